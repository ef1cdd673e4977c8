// Stand-in for the Sunrise runtime: the primitive of a spline motion.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class SplineMotionSprPrimitive extends MotionSprPrimitive {
    public SplineMotionSprPrimitive(SunriseExecutionContainer container, SPR spr) {
        super(container, spr, false);
    }
}
