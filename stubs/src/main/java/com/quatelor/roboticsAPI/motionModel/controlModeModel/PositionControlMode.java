// Stand-in for the Sunrise runtime: position control; it has no parameters, so all are equal.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public class PositionControlMode implements IMotionControlMode {
    public PositionControlMode() {
    }

    public PositionControlMode(PositionControlMode other) {
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public String toString() {
        return "PositionControlMode";
    }
}
