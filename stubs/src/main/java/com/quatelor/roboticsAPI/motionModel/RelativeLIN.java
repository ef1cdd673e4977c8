// Stand-in for the Sunrise runtime: a linear motion by an offset.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.math.geometry.ITransformation;

public class RelativeLIN extends RelativeSplineMotionCP<RelativeLIN> {
    public RelativeLIN(ITransformation offset) {
        super(SplineType.RelativeLIN, offset);
    }
}
