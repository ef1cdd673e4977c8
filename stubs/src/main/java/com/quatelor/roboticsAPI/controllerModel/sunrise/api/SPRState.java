// Stand-in for the Sunrise runtime: the states of a running SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public enum SPRState {
    Created, PreActive, Active, Finished, Cancelled
}
