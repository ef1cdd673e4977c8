// Stand-in for the Sunrise runtime: the orientation blending of a motion.
package com.quatelor.roboticsAPI.params;

public class BlendingOriParameter extends ValueParameter<Double> {
    public BlendingOriParameter(double value) {
        super(value);
    }

    public double doubleValue() {
        return value();
    }
}
