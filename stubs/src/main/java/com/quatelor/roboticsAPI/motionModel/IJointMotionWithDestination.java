// Stand-in for the Sunrise runtime: a joint motion to a joint position.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.device.common.JointPosition;

public interface IJointMotionWithDestination {
    JointPosition getDestination();
}
