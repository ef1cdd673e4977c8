// Stand-in for the Sunrise runtime: an active device driven in a control mode; the robot names its pipe.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;

public class PipeWithControlMode extends ActiveDevice {
    public PipeWithControlMode(String name) {
        super(name);
    }

    public void setPipeName(String pipeName) {
        addParameter("PipeName", pipeName);
    }
}
