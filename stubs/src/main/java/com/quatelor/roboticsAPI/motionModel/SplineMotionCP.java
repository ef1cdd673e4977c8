// Stand-in for the Sunrise runtime: a motion on a cartesian path.
package com.quatelor.roboticsAPI.motionModel;

public abstract class SplineMotionCP<T> extends SplineMotion<T> {
    protected SplineMotionCP(SplineType type) {
        super(type);
    }
}
