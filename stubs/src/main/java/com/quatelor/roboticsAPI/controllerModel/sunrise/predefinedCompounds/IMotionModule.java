// Stand-in for the Sunrise runtime: a module that moves the robot; the runtime hands it the controller's compound events.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

public interface IMotionModule {
    OutPort getToolOut();

    void onCompoundEvent(Message msg);
}
