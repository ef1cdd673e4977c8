// Stand-in for the Sunrise runtime: a linear motion to a frame.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.geometry.Frame;

public class LIN extends AbsoluteSplineMotionCP<LIN> {
    public LIN(Frame destination) {
        super(SplineType.LIN, destination);
    }
}
