// Stand-in for the Sunrise runtime: one value per joint.
package com.quatelor.device.common;

import java.util.Arrays;

public class JointPosition {
    private final double[] _values;

    public JointPosition(double... values) {
        _values = values.clone();
    }

    public int getJointCount() {
        return _values.length;
    }

    public double get(int joint) {
        return _values[joint];
    }

    @Override
    public String toString() {
        return Arrays.toString(_values);
    }
}
