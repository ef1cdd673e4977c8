// Stand-in for the Sunrise runtime: reports what the controller measures and commands for one robot in one SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class RobotObserver extends Module {
    public RobotObserver(String observerName, String deviceName, SPR spr) {
        super(observerName);
        addParameter("DeviceName", deviceName);
    }

    public OutPort getMeasuredJointOutport() {
        return addOutPort("axisQMsr");
    }

    public OutPort getCommandedJointOutport() {
        return addOutPort("axisQCmdT1m");
    }

    public OutPort getAxisQSpeedMsr() {
        return addOutPort("axisQSpeedMsr");
    }

    public OutPort getMeasuredAlphaOutport() {
        return addOutPort("cartNullSpaceMsr");
    }

    public OutPort getCommandedAlphaOutport() {
        return addOutPort("cartNullSpaceCmdT1m");
    }

    public OutPort getMeasuredCartPositionOutport() {
        return addOutPort("cartPosMsr");
    }

    public OutPort getCommandedCartPositionOutport() {
        return addOutPort("cartPosCmdT1m");
    }

    public OutPort getAreAllAxesMastered() {
        return addOutPort("areAllAxesMastered");
    }

    public OutPort getAreAxesMastered() {
        return addOutPort("areAxesMastered");
    }

    public OutPort getFeedlockState() {
        return addOutPort("feedlockState");
    }
}
