// Stand-in for the Sunrise runtime: an LBR. It names its pipes, observer and axis validator, has its home position at all
// joints zero and keeps a device-specific cartesian velocity limit.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.device.common.JointPosition;
import com.quatelor.geometry.LoadData;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConversionUtils;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.safetyModel.ControllerSafetyState;
import com.quatelor.roboticsAPI.safetyModel.IControllerSafety;
import com.quatelor.serialkinematics.cartesianlimiter.CartVelocityLimitSourceType;
import com.quatelor.serialkinematics.cartesianlimiter.CartesianVelocityLimitInfo;
import com.quatelor.serialkinematics.cartesianlimiter.ICartesianVelocityLimiter;

import java.util.EnumMap;
import java.util.Map;

public class LBR extends Robot implements ISunriseRobot, IHomePosition, ICartesianVelocityLimiter {
    /** The cartesian velocity limit of operation mode T1, in mm/s. */
    private static final int T1_CARTESIAN_VELOCITY_LIMIT = 250;

    private int _deviceCartesianVelocityLimit = CartesianVelocityLimitInfo.INVALID_CARTESIAN_VELOCITYVALUE;

    public LBR(String name, int jointCount, Controller controller, SpatialObject parent) {
        super(name, jointCount, controller, parent);
    }

    public double[] getTorqueSensorLimits() {
        return new double[getJointCount()];
    }

    @Override
    public String getPipeName(IMotionControlMode mode) {
        return mode.getClass().getSimpleName() + "Pipe";
    }

    @Override
    public void configure(JointSpacePipe pipe, LoadData loadData) {
        pipe.addParameter("DeviceName", getName());
        pipe.addParameter("Load", SunriseConversionUtils.toArrayRad(loadData));
    }

    @Override
    public String getValidatorModuleName() {
        return "AxisValidator";
    }

    @Override
    public String getObserverName() {
        return "LBRObserver";
    }

    @Override
    public JointPosition getHomePosition() {
        return new JointPosition(new double[getJointCount()]);
    }

    @Override
    public void setDeviceCartesianVelocityLimit(int velocity) {
        _deviceCartesianVelocityLimit = velocity;
    }

    @Override
    public void deactivateDeviceCartesianVelocityLimit() {
        _deviceCartesianVelocityLimit = CartesianVelocityLimitInfo.INVALID_CARTESIAN_VELOCITYVALUE;
    }

    /** The aggregated limit is the smallest valid value of the three sources. */
    @Override
    public CartesianVelocityLimitInfo getCartesianVelocityLimitInfo() {
        final ControllerSafetyState safetyState = getControllerCapabilities().getCapability(IControllerSafety.class)
                .getSafetyState();
        final Map<CartVelocityLimitSourceType, Integer> limits = new EnumMap<>(CartVelocityLimitSourceType.class);
        limits.put(CartVelocityLimitSourceType.OPERATIONMODE, safetyState.getOperationMode() == OperationMode.T1
                ? T1_CARTESIAN_VELOCITY_LIMIT : CartesianVelocityLimitInfo.INVALID_CARTESIAN_VELOCITYVALUE);
        limits.put(CartVelocityLimitSourceType.DEVICE, _deviceCartesianVelocityLimit);
        limits.put(CartVelocityLimitSourceType.SAFETY, safetyState.getCartesianVelocityLimit());
        int aggregated = CartesianVelocityLimitInfo.INVALID_CARTESIAN_VELOCITYVALUE;
        for (int limit : limits.values()) {
            if (limit != CartesianVelocityLimitInfo.INVALID_CARTESIAN_VELOCITYVALUE
                    && (aggregated == CartesianVelocityLimitInfo.INVALID_CARTESIAN_VELOCITYVALUE || limit < aggregated)) {
                aggregated = limit;
            }
        }
        return new CartesianVelocityLimitInfo(limits, aggregated);
    }
}
