// Stand-in for the Sunrise runtime: the module of an SPR that drives the device.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class ActiveDevice extends Module {
    public ActiveDevice(String name) {
        super(name);
    }

    public InPort getFinishMaintainingInport() {
        return addInPort("FinishMaintaining");
    }

    public InPort getStopRequest() {
        return addInPort("StopRequest");
    }
}
