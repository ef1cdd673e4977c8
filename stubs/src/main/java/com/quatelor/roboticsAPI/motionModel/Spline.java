// Stand-in for the Sunrise runtime: a cartesian spline of segments.
package com.quatelor.roboticsAPI.motionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Spline extends SplineMotionCP<Spline> {
    private final List<SplineMotion<?>> _motions;

    public Spline(SplineMotionCP<?>... motions) {
        super(SplineType.Spline);
        _motions = new ArrayList<>(Arrays.asList(motions));
    }

    @Override
    public List<SplineMotion<?>> getMotions() {
        return _motions;
    }
}
