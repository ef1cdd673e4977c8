// Stand-in for the Sunrise runtime: a device that can correct its kinematics for absolute accuracy.
package com.quatelor.roboticsAPI.deviceModel;

public interface IAbsoluteAccuracy {
    boolean isAbsoluteAccuracyEnabled();
}
