// Stand-in for the Sunrise runtime: a point-to-point motion to a frame.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.geometry.Frame;

public class CartesianPTP extends SplineMotionJP<CartesianPTP> {
    private final Frame _destination;

    public CartesianPTP(Frame destination) {
        super(SplineType.CartesianPTP);
        _destination = destination;
    }

    public Frame getDestination() {
        return _destination;
    }
}
