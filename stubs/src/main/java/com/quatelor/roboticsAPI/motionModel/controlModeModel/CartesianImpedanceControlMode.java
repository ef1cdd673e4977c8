// Stand-in for the Sunrise runtime: cartesian impedance control.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public class CartesianImpedanceControlMode extends AbstractImpedanceControlMode {
}
