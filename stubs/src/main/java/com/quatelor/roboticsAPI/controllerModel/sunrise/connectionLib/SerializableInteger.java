// Stand-in for the Sunrise runtime: an integer parameter, named or unnamed.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public class SerializableInteger implements ISerializableType {
    private final String _parameterName;
    private final Integer _value;

    public SerializableInteger(Integer value) {
        this(value, null);
    }

    public SerializableInteger(Integer value, String parameterName) {
        _value = value;
        _parameterName = parameterName;
    }

    /** An integer holder whose value the controller fills in. */
    public SerializableInteger() {
        this(0);
    }

    @Override
    public String getParameterName() {
        return _parameterName;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
