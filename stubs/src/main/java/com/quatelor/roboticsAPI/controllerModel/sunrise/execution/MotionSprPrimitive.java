// Stand-in for the Sunrise runtime: a primitive that moves the robot; an internal one, such as a Cmd2Msr, is none the user asked for.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class MotionSprPrimitive extends SPRPrimitive {
    private final boolean _internal;

    public MotionSprPrimitive(SunriseExecutionContainer container, SPR spr, boolean internal) {
        super(container, spr);
        _internal = internal;
    }

    public boolean isInternal() {
        return _internal;
    }
}
