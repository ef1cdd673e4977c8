// Stand-in for the Sunrise runtime: a mapper of commands. It maps the robot device through the robot mapper registered for the
// control mode, and notes in the snapshot what it maps.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.motion.IMotion;
import com.quatelor.resource.IResource;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;

public abstract class CommandMapper extends SunriseMapper {
    private static final String DEVICE_MAPPING_TYPE_KEY = "DeviceMappingTypeKey";
    private static final String DEVICE_MAPPING_PORTS_KEY = "DeviceMappingPorts";

    /** Runs before map; the motion being mapped is no spline unless its mapper says so. */
    protected void beforeMap(SunriseMappingToken info) {
        info.getDeviceMappingSnapshot().setLastMappedMotion(false, false);
    }

    protected void checkControlModeValid(IMotionControlMode mode, IResource robot, IMotion motion) {
        if (mode != null && _runtime.getMapper(mode.getClass()) == null) {
            throw new IllegalArgumentException("Control mode " + mode + " of " + motion
                    + " is not supported by " + robot.getName());
        }
    }

    /**
     * Maps the robot device in the control mode (position control when none is given) into the token's
     * current SPR.
     *
     * @return the ports the robot mapper left under the tag "DeviceMappingPorts"
     */
    public DeviceMappingResult startDeviceMapping(SunriseMappingToken info, DeviceMappingType type,
            IMotionControlMode mode) {
        final IMotionControlMode controlMode = mode != null ? mode : new PositionControlMode();
        final Object motion = info.getObjectToMap();
        info.setTag(DEVICE_MAPPING_TYPE_KEY, type);
        info.setObjectToMap(controlMode);
        try {
            _runtime.getMapper(controlMode.getClass()).map(info);
        } finally {
            info.setObjectToMap(motion);
        }
        return (DeviceMappingResult) info.getTag(DEVICE_MAPPING_PORTS_KEY);
    }

    public void finishDeviceMapping(SunriseMappingToken info, IMotionControlMode mode) {
        info.setTag(DEVICE_MAPPING_TYPE_KEY, null);
        info.setTag(DEVICE_MAPPING_PORTS_KEY, null);
    }
}
