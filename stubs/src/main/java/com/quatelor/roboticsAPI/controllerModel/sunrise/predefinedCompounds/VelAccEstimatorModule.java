// Stand-in for the Sunrise runtime: estimates velocity and acceleration of commanded positions.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class VelAccEstimatorModule extends Module {
    public VelAccEstimatorModule() {
        super("VelAccEstimator");
    }

    public InPort getPositionIn() {
        return addInPort("Position");
    }
}
