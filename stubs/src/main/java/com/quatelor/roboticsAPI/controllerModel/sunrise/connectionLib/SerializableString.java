// Stand-in for the Sunrise runtime: a string parameter, named or unnamed.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public class SerializableString implements ISerializableType {
    private final String _parameterName;
    private final String _value;

    public SerializableString(String value) {
        this(value, null);
    }

    public SerializableString(String value, String parameterName) {
        _value = value;
        _parameterName = parameterName;
    }

    @Override
    public String getParameterName() {
        return _parameterName;
    }

    @Override
    public String getValue() {
        return _value;
    }
}
