/*
 * Handles PositionControlMode for robot mapping. Normalizing wraps the original mode in a new
 * PositionControlMode built from it. Mapping then sets the device mapping's pipe name to whatever
 * the device's ISunriseRobot capability reports for that mode. If the device reports no pipe name,
 * mapping fails with an IllegalStateException naming the device and the mode.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.PipeWithControlMode;
import com.quatelor.roboticsAPI.deviceModel.IControllerDevice;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;

import java.util.Collection;
import java.util.Collections;

/**
 * The Class PositionControlModeMapper.
 */
public class PositionControlModeMapper extends RobotMapper {

    @Override
    public Collection<Class<?>> getMappingTypes() {
        // A singleton collection, so this mapper is chosen only for PositionControlMode.
        return Collections.<Class<?>> singleton(PositionControlMode.class);
    }

    @Override
    protected PositionControlMode normalizeControlMode(final SunriseMappingToken info,
            final IMotionControlMode originalMode) {
        // The cast assumes the incoming mode is a PositionControlMode, matching the single mapping
        // type above.
        return new PositionControlMode((PositionControlMode) originalMode);
    }

    @Override
    protected void mapControlMode(final SunriseMappingToken info, final IMotionControlMode mode,
            final DeviceMappingResult mapResult) {
        final PipeWithControlMode pipe = mapResult.getPipe();
        final ISunriseRobot device = info.getCurrentDevice().getCapability(ISunriseRobot.class);

        final String pipeName = device.getPipeName(mode);
        // A null pipe name means the device has no pipe for this mode, and the pipe is left
        // unnamed while the exception is raised.
        if (pipeName != null) {
            pipe.setPipeName(pipeName);
        } else {
            throw new IllegalStateException("No pipe-name supplied by device '"
                    + info.getCurrentDevice().getCapability(IControllerDevice.class).getName()
                    + "' for control mode '" + mode + "'");
        }
    }
}
