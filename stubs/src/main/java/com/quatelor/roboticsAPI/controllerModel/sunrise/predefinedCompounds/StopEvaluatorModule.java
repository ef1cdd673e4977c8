// Stand-in for the Sunrise runtime: decides when a stopping motion may close the brakes.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class StopEvaluatorModule extends Module {
    public StopEvaluatorModule(int jointCount) {
        super("StopEvaluator");
        addParameter("NumDOF", jointCount);
    }

    public StopEvaluatorModule(int jointCount, boolean checkVelocity, int stopCategory, int delayCycles) {
        this(jointCount);
        addParameter("CheckVelocity", checkVelocity ? 1 : 0);
        addParameter("StopCategory", stopCategory);
        addParameter("DelayCycles", delayCycles);
    }

    public OutPort getCloseBrakesOut() {
        return addOutPort("CloseBrakes");
    }
}
