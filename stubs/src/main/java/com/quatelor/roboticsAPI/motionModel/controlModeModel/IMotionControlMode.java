// Stand-in for the Sunrise runtime: how the robot is controlled during a motion.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public interface IMotionControlMode {
    /** @return whether a motion in this mode must start from measured values after the previous mode */
    default boolean needsMeasuredValues(IMotionControlMode previousMode) {
        return previousMode == null || previousMode.getClass() != getClass();
    }
}
