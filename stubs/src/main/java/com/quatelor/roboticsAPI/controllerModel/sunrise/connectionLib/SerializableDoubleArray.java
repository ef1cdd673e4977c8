// Stand-in for the Sunrise runtime: a double array parameter, named or unnamed.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;

public class SerializableDoubleArray implements ISerializableType {
    private final String _parameterName;
    private final double[] _value;

    public SerializableDoubleArray(double[] value) {
        this(value, null);
    }

    public SerializableDoubleArray(double[] value, String parameterName) {
        _value = value;
        _parameterName = parameterName;
    }

    @Override
    public String getParameterName() {
        return _parameterName;
    }

    @Override
    public double[] getValue() {
        return _value;
    }

    @Override
    public String toString() {
        return Arrays.toString(_value);
    }
}
