// Stand-in for the Sunrise runtime: an int array parameter, named or unnamed.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;

public class SerializableIntegerArray implements ISerializableType {
    private final String _parameterName;
    private final int[] _value;

    public SerializableIntegerArray(int[] value) {
        this(value, null);
    }

    public SerializableIntegerArray(int[] value, String parameterName) {
        _value = value;
        _parameterName = parameterName;
    }

    @Override
    public String getParameterName() {
        return _parameterName;
    }

    @Override
    public int[] getValue() {
        return _value;
    }

    @Override
    public String toString() {
        return Arrays.toString(_value);
    }
}
