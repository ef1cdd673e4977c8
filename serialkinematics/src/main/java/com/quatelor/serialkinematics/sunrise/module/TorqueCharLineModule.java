/*
 * Wires up a TorqueCharLine module for one LBR: joint velocity and torque arrays come in, and a
 * limit-exceeded mask and an array of torque limits go out. The device name, joint count and
 * sensor torque limits are read from the LBR once and passed as parameters.
 */
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.deviceModel.LBR;

/**
 * Module for the torque characteristic line of an LBR.
 *
 */
public class TorqueCharLineModule extends Module {

    private final InPort _axisVelArr;
    private final InPort _axisTorqueArr;
    private final OutPort _torqueLimitExceededMask;
    private final OutPort _axisGmsTorqueLimitsArr;

    /**
     * Ports are created before the parameters; all three parameter values come from the given LBR
     * at construction.
     */
    public TorqueCharLineModule(LBR lbr) {
        super("TorqueCharLine");

        _axisVelArr = addInPort("axisVelocityArr");
        _axisTorqueArr = addInPort("axisTorqueArr");
        _torqueLimitExceededMask = addOutPort("torqueLimitExceededMask");
        _axisGmsTorqueLimitsArr = addOutPort("axisGmsTorqueLimits");
        addParameter("DeviceName", lbr.getName());
        addParameter("NumDof", lbr.getJointCount());
        addParameter("SensorTorqueLimits", lbr.getTorqueSensorLimits());
    }

    public InPort getAxisVelArr() {
        return _axisVelArr;
    }

    public InPort getAxisTorqueArr() {
        return _axisTorqueArr;
    }

    public OutPort getTorqueLimitExceededMask() {
        return _torqueLimitExceededMask;
    }

    public OutPort getAxisGmsTorqueLimitsArr() {
        return _axisGmsTorqueLimitsArr;
    }
}
