// Stand-in for the Sunrise runtime: the global data service of an SPR: system time, override and safety stop request.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class GlobalDataServiceModule extends Module {
    public GlobalDataServiceModule() {
        super("GlobalDataService");
    }

    public OutPort getOverrideCmdOutport() {
        return addOutPort("OverrideCmd");
    }

    public OutPort getSafetyStopRequest() {
        return addOutPort("SafetyStopRequest");
    }
}
