/*
 * Declares a forward kinematics module for a named device, with one input, axisQ, and five
 * outputs: axisQOut, cartPoseFrm, cartPoseArray, cartStatus and cartNullSpace. The device name is
 * added as a parameter at construction.
 */
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.device.common.JointPosition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class ForwardKinematicsModule extends Module {

    private final OutPort _jointOutport;
    private final OutPort _frameOutport;
    private final OutPort _frameAsArrayOutport;
    private final OutPort _statusOutport;
    private final OutPort _alphaOutport;
    private final InPort _axisQInport;
    private final static String PARAM_DEVICENAME = "DeviceName";

    public ForwardKinematicsModule(String deviceName) {
        super("ForwardKinematics");
        _jointOutport = addOutPort("axisQOut");
        _frameOutport = addOutPort("cartPoseFrm");
        _frameAsArrayOutport = addOutPort("cartPoseArray");
        _statusOutport = addOutPort("cartStatus");
        _alphaOutport = addOutPort("cartNullSpace");
        _axisQInport = addInPort("axisQ");
        addParameter(PARAM_DEVICENAME, deviceName);
    }

    public OutPort getFrameOutport() {
        return _frameOutport;
    }

    public OutPort getFrameAsArrayOutport() {
        return _frameAsArrayOutport;
    }

    public OutPort getStatusOutport() {
        return _statusOutport;
    }

    public void setJointConfiguration(JointPosition joints) {
        // This parameter has the same name, axisQ, as the input port declared in the constructor.
        addParameter("axisQ", joints);
    }

    public OutPort getAlphaOutport() {
        return _alphaOutport;
    }

    public OutPort getJointOutport() {
        return _jointOutport;
    }

    public InPort getAxisQInport() {
        return _axisQInport;
    }
}
