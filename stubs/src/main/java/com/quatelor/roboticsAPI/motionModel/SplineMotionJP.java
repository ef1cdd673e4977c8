// Stand-in for the Sunrise runtime: a motion in joint space.
package com.quatelor.roboticsAPI.motionModel;

public abstract class SplineMotionJP<T> extends SplineMotion<T> {
    protected SplineMotionJP(SplineType type) {
        super(type);
    }
}
