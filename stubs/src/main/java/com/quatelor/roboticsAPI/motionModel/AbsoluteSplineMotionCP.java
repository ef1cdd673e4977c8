// Stand-in for the Sunrise runtime: a cartesian motion to a frame.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.geometry.Frame;

public abstract class AbsoluteSplineMotionCP<T> extends SplineMotionCP<T> {
    private final Frame _destination;

    protected AbsoluteSplineMotionCP(SplineType type, Frame destination) {
        super(type);
        _destination = destination;
    }

    public Frame getDestination() {
        return _destination;
    }
}
