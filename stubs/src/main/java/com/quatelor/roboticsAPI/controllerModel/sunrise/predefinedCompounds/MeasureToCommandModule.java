// Stand-in for the Sunrise runtime: holds the robot where it is by commanding what it measures.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class MeasureToCommandModule extends Module {
    public MeasureToCommandModule() {
        super("MeasureToCommand");
    }

    public OutPort getAxisQCmd() {
        return addOutPort("AxisQCmd");
    }

    public InPort getAxisQMsr() {
        return addInPort("AxisQMsr");
    }

    public InPort getAxisQCmdT1m() {
        return addInPort("AxisQCmdT1m");
    }

    public InPort getStopMotionRequestIn() {
        return addInPort("StopMotionRequest");
    }

    public OutPort getIpoStopped() {
        return addOutPort("IpoStopped");
    }

    public OutPort getTimeInActive() {
        return addOutPort("TimeInActive");
    }

    public OutPort getTool() {
        return addOutPort("Tool");
    }
}
