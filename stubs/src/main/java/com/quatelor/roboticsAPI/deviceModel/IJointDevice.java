// Stand-in for the Sunrise runtime: a device with joints.
package com.quatelor.roboticsAPI.deviceModel;

public interface IJointDevice {
    int getJointCount();
}
