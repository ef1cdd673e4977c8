// Stand-in for the Sunrise runtime: what a space-mouse jog runs with, its override among it.
package com.quatelor.jogging.provider;

import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;

public class CartesianMouseJoggingData extends JoggingRuntimeData {
    private final double _override;

    public CartesianMouseJoggingData(double[] velocities, CartesianJoggingMode mode, double override) {
        super(velocities, mode);
        _override = override;
    }

    public double getOverride() {
        return _override;
    }
}
