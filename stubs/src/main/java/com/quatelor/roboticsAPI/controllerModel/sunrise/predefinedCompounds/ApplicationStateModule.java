// Stand-in for the Sunrise runtime: the application's state module, in the application's own SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class ApplicationStateModule extends Module {
    public ApplicationStateModule() {
        super("ApplicationState");
    }

    public OutPort getStopMotionRequestOut() {
        return addOutPort("StopMotionRequest");
    }

    public OutPort getEffectiveOverrideOut() {
        return addOutPort("EffectiveOverride");
    }
}
