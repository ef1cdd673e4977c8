// Stand-in for the Sunrise runtime: the ports a module offers to the override (velocity) limiting.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public interface OverrideMappingHelper {
    OutPort getOverrideActOut();

    OutPort getAxCmdOut();

    InPort getOverrideCmdIn();
}
