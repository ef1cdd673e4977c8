// Stand-in for the Sunrise runtime: a joint-space spline of segments.
package com.quatelor.roboticsAPI.motionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplineJP extends SplineMotionJP<SplineJP> {
    private final List<SplineMotion<?>> _motions;

    public SplineJP(SplineMotionJP<?>... motions) {
        super(SplineType.SplineJP);
        _motions = new ArrayList<>(Arrays.asList(motions));
    }

    @Override
    public List<SplineMotion<?>> getMotions() {
        return _motions;
    }
}
