// Stand-in for the Sunrise runtime: checks commanded joint values before they reach the pipe.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

public class AxisValidatorModule extends Module {
    public AxisValidatorModule(String name) {
        super(name);
    }

    public void configure(int jointCount, String deviceName, IMotionControlMode mode, SPR spr, boolean useAxisLimit) {
        addParameter("NumDOF", jointCount);
        addParameter("DeviceName", deviceName);
        addParameter("ControlMode", mode);
        addParameter("UseAxisLimit", useAxisLimit ? 1 : 0);
    }

    public InPort getNewValuesInPort() {
        return addInPort("NewValues");
    }

    public OutPort getValidatedValuesOutPort() {
        return addOutPort("ValidatedValues");
    }
}
