// Stand-in for the Sunrise runtime: a binary block; here the eight bytes of a long, such as a motion ID.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public class SerializableBLOB implements ISerializableType {
    private final long _value;

    private SerializableBLOB(long value) {
        _value = value;
    }

    public static SerializableBLOB createFromLongInteger(long value) {
        return new SerializableBLOB(value);
    }

    public long longValue() {
        return _value;
    }

    /** @return null: the block is unnamed */
    @Override
    public String getParameterName() {
        return null;
    }

    @Override
    public Long getValue() {
        return _value;
    }

    @Override
    public String toString() {
        return String.valueOf(_value);
    }
}
