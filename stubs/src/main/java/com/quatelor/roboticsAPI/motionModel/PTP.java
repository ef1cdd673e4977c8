// Stand-in for the Sunrise runtime: a point-to-point motion to a joint position.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.device.common.JointPosition;

public class PTP extends SplineMotionJP<PTP> implements IJointMotionWithDestination {
    private final JointPosition _destination;

    public PTP(JointPosition destination) {
        super(SplineType.PTP);
        _destination = destination;
    }

    @Override
    public JointPosition getDestination() {
        return _destination;
    }
}
