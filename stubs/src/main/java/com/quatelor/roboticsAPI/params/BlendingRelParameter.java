// Stand-in for the Sunrise runtime: the relative blending of a motion.
package com.quatelor.roboticsAPI.params;

public class BlendingRelParameter extends ValueParameter<Double> {
    public BlendingRelParameter(double value) {
        super(value);
    }

    public double doubleValue() {
        return value();
    }
}
