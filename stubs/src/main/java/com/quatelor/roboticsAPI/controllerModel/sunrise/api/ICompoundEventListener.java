// Stand-in for the Sunrise runtime: receives the compound events the controller sends for a running SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;

public interface ICompoundEventListener {
    void onCompoundEvent(SPRRuntime sprRuntime, Message msg);
}
