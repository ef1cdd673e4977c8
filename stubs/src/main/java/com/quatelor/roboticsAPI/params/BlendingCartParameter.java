// Stand-in for the Sunrise runtime: the cartesian blending of a motion.
package com.quatelor.roboticsAPI.params;

public class BlendingCartParameter extends ValueParameter<Double> {
    public BlendingCartParameter(double value) {
        super(value);
    }

    public double doubleValue() {
        return value();
    }
}
