// Stand-in for the Sunrise runtime: a mapper of spline motions: it checks the spline, combines the parameters, builds the SPR and
// hands it on as a primitive.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.geometry.SpatialObject;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SplineMotionSprPrimitive;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.IParameterSet;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

public abstract class SplineMotionMapper extends CommandMapper {
    /** The robot's parameter that switches elasticity compensation on (a Boolean). */
    public static final String ECO_PARAM = "ElasticityCompensation";

    protected abstract SplineMotion<?> createAndCheckSpline(SunriseMappingToken info);

    protected abstract SPR createMotionSpr(SunriseMappingToken info, SplineMotion<?> spline, SpatialObject currentDevice,
            ParameterSet commandParams, IMotionControlMode mode);

    @Override
    protected void map(SunriseMappingToken info) {
        final SplineMotion<?> spline = createAndCheckSpline(info);
        final ParameterSet commandParams = info.getCombinedParameters(spline.getParams());
        final IMotionControlMode mode = commandParams.optionalValue(RobotParameterSet.CONTROL_MODE_PARAM,
                new PositionControlMode());
        checkControlModeValid(mode, info.getCurrentDevice(), spline);
        final SpatialObject device = info.getCurrentDeviceGeometry();
        final SPR spr = createMotionSpr(info, spline, device, commandParams, mode);
        info.addPrimitive(new SplineMotionSprPrimitive(info.getContainer(), spr));
        info.getDeviceMappingSnapshot().setLastMappedMotion(true,
                hasEKO(spline, device.getCapability(IParameterSet.class)));
    }

    protected boolean hasEKO(SplineMotion<?> spline, IParameterSet robotParameters) {
        return Boolean.TRUE.equals(robotParameters.optionalParameter(ECO_PARAM));
    }
}
