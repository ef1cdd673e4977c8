// Stand-in for the Sunrise runtime: a runtime-created hook that gives a motion module the ID of its running SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;

import java.util.function.Consumer;

public class MotionIDSetter implements Consumer<SPRRuntime> {
    private final SunriseMotionExecutionContainer _container;
    private final Module _motionModule;

    public MotionIDSetter(SunriseMotionExecutionContainer container, Module motionModule) {
        _container = container;
        _motionModule = motionModule;
    }

    @Override
    public void accept(SPRRuntime runtime) {
        _motionModule.addParameter("MotionID", SerializableBLOB.createFromLongInteger(runtime.getId()));
        _container.setMotionID(runtime.getId());
    }
}
