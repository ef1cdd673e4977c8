// Stand-in for the Sunrise runtime: reads the space mouse.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class SpaceMouseModule extends Module {
    public SpaceMouseModule() {
        super("SpaceMouse");
    }

    public OutPort getSpaceMouseAnalogValuesOutPort() {
        return addOutPort("AnalogValues");
    }

    public OutPort getSpaceMouseReleased() {
        return addOutPort("Released");
    }
}
