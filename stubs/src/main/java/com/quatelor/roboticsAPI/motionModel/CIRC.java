// Stand-in for the Sunrise runtime: a circular motion through an auxiliary frame to a frame.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.geometry.Frame;

public class CIRC extends AbsoluteSplineMotionCP<CIRC> {
    private final Frame _auxiliaryFrame;

    public CIRC(Frame auxiliaryFrame, Frame destination) {
        super(SplineType.CIRC, destination);
        _auxiliaryFrame = auxiliaryFrame;
    }

    public Frame getAuxiliaryFrame() {
        return _auxiliaryFrame;
    }
}
