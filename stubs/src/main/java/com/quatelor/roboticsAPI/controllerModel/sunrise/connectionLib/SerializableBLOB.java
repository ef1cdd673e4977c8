// Stand-in for the Sunrise runtime: a binary block; here the eight bytes of a long, such as a motion ID.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public class SerializableBLOB implements ISerializableType {
    private final String _parameterName;
    private final Long _value;

    public SerializableBLOB(Long value) {
        this(value, null);
    }

    public SerializableBLOB(Long value, String parameterName) {
        _value = value;
        _parameterName = parameterName;
    }

    @Override
    public String getParameterName() {
        return _parameterName;
    }

    @Override
    public Long getValue() {
        return _value;
    }

    public static SerializableBLOB createFromLongInteger(long value) {
        return new SerializableBLOB(value);
    }

    public long longValue() {
        return _value;
    }

    @Override
    public String toString() {
        return String.valueOf(_value);
    }
}
