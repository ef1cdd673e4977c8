// Stand-in for the Sunrise runtime: stops a mastering jog when a joint leaves its range; a null range
// leaves that joint free. The ranges are clamped to the feasible range.
package com.quatelor.mastering.provider.motions;

public class JointStopCondition {
    private final DoubleRange[] _ranges;
    private final double _feasibleMin;
    private final double _feasibleMax;

    public JointStopCondition(double feasibleMin, double feasibleMax, DoubleRange... ranges) {
        _ranges = ranges.clone();
        _feasibleMin = feasibleMin;
        _feasibleMax = feasibleMax;
    }

    public DoubleRange[] getRanges() {
        return _ranges.clone();
    }

    public double getFeasibleMin() {
        return _feasibleMin;
    }

    public double getFeasibleMax() {
        return _feasibleMax;
    }
}
