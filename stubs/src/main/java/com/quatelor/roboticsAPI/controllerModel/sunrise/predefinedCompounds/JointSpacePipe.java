// Stand-in for the Sunrise runtime: the pipe that takes commanded joint values.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

public class JointSpacePipe extends PipeWithControlMode {
    public JointSpacePipe() {
        super("JointSpacePipe");
    }

    public void setControlMode(IMotionControlMode mode) {
        addParameter("ControlMode", mode);
    }

    public InPort getAxisQCmdInPort() {
        return addInPort("axisQCmd");
    }
}
