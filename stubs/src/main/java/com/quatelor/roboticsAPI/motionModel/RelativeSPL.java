// Stand-in for the Sunrise runtime: a spline motion by an offset.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.math.geometry.ITransformation;

public class RelativeSPL extends RelativeSplineMotionCP<RelativeSPL> {
    public RelativeSPL(ITransformation offset) {
        super(SplineType.RelativeSPL, offset);
    }
}
