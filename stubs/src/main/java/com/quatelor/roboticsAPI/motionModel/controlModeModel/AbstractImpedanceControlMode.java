// Stand-in for the Sunrise runtime: base of the impedance control modes.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public abstract class AbstractImpedanceControlMode implements IMotionControlMode {
}
