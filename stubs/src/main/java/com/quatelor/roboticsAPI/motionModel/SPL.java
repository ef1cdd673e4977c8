// Stand-in for the Sunrise runtime: a spline motion to a frame.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.geometry.Frame;

public class SPL extends AbsoluteSplineMotionCP<SPL> {
    public SPL(Frame destination) {
        super(SplineType.SPL, destination);
    }
}
