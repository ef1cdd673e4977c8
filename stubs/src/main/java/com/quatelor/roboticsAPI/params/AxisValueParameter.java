// Stand-in for the Sunrise runtime: one value per axis, NaN where an axis has none.
package com.quatelor.roboticsAPI.params;

import java.util.Arrays;

public class AxisValueParameter {
    private final double[] _values;

    public AxisValueParameter(double... values) {
        _values = values.clone();
    }

    public boolean isAxisValueSet(int axis) {
        return axis < _values.length && !Double.isNaN(_values[axis]);
    }

    public double getAxisValue(int axis) {
        return _values[axis];
    }

    @Override
    public String toString() {
        return Arrays.toString(_values);
    }
}
