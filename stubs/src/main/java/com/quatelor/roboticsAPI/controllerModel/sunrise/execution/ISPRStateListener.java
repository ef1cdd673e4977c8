// Stand-in for the Sunrise runtime: told of each state change of a running SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;

public interface ISPRStateListener {
    void onSPRStateChanged(SPRRuntime sprRuntime, SPRState newState);
}
