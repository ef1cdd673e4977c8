// Stand-in for the Sunrise runtime: filters commanded joint values in the interpolator.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class IpoFilter extends Module {
    public IpoFilter(String deviceName) {
        super("IpoFilter");
        addParameter("DeviceName", deviceName);
    }

    public void disableInTuning() {
        addParameter("InTuning", 0);
    }

    public OutPort getAxCmd() {
        return addOutPort("AxCmd");
    }

    public InPort getAxMsr() {
        return addInPort("AxMsr");
    }
}
