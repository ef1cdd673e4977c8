// Stand-in for the Sunrise runtime: the controller's safety state, its operation mode and the cartesian
// velocity limit its safety configuration sets (-1 for none).
package com.quatelor.roboticsAPI.safetyModel;

import com.quatelor.roboticsAPI.deviceModel.OperationMode;

public class ControllerSafetyState {
    private final OperationMode _operationMode;
    private final int _cartesianVelocityLimit;

    public ControllerSafetyState(OperationMode operationMode, int cartesianVelocityLimit) {
        _operationMode = operationMode;
        _cartesianVelocityLimit = cartesianVelocityLimit;
    }

    public OperationMode getOperationMode() {
        return _operationMode;
    }

    public int getCartesianVelocityLimit() {
        return _cartesianVelocityLimit;
    }
}
