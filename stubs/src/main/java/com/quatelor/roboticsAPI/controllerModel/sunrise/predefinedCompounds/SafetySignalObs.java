// Stand-in for the Sunrise runtime: observes the safety signals of a robot; it adds itself to the SPR it is given.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class SafetySignalObs extends Module {
    public SafetySignalObs(String deviceName, SPR spr) {
        super("SafetySignalObs");
        addParameter("DeviceName", deviceName);
        spr.addModule(this);
    }

    public OutPort getAggregatedCartesianVelocityLimitOutPort() {
        return addOutPort("AggregatedCartesianVelocityLimit");
    }
}
