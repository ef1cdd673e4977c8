// Stand-in for the Sunrise runtime: a device with a home position.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.device.common.JointPosition;

public interface IHomePosition {
    JointPosition getHomePosition();
}
