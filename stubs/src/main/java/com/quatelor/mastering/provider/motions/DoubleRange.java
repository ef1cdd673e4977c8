// Stand-in for the Sunrise runtime: a range of doubles.
package com.quatelor.mastering.provider.motions;

public class DoubleRange {
    private final double _min;
    private final double _max;

    public DoubleRange(double min, double max) {
        _min = min;
        _max = max;
    }

    public double getMin() {
        return _min;
    }

    public double getMax() {
        return _max;
    }
}
