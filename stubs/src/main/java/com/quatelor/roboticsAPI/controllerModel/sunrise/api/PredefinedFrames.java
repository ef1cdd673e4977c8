// Stand-in for the Sunrise runtime: the frames the controller's frame graph knows.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public enum PredefinedFrames {
    RobotBaseFrame, TaskFrame, TaskFrame_Msr, AlignmentFrame_CmdT1m, AlignmentFrame_Msr;

    public String getName() {
        return name();
    }
}
