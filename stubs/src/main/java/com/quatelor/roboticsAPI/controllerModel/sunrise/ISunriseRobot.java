// Stand-in for the Sunrise runtime: what a robot tells the mapping about its modules on the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.geometry.LoadData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

public interface ISunriseRobot {
    /** @return the pipe for the control mode, or null when the robot has none */
    String getPipeName(IMotionControlMode mode);

    void configure(JointSpacePipe pipe, LoadData loadData);

    /** @return the axis validator module, or null when the robot needs none */
    String getValidatorModuleName();

    String getObserverName();
}
