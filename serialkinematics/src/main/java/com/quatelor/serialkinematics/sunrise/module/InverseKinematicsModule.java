/*
 * Declares an inverse kinematics module with three inputs (cartFrmCmd, axisQMsr, cartNullParCmd),
 * two outputs (axisQCmd, isSolutionValid) and STOPONOVERRUN set to 0.
 */
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class InverseKinematicsModule extends Module {

    private final InPort _inFrame = addInPort("cartFrmCmd");
    private final InPort _inJointPos = addInPort("axisQMsr");
    private final InPort _inAlpha;
    private final OutPort _outJointPos = addOutPort("axisQCmd");
    private final OutPort _isValidOutPort;

    public InverseKinematicsModule() {
        // The ports made by field initializers are added after super and before this body, so they
        // come before cartNullParCmd and isSolutionValid.
        super("LBRInvKinAlpha");

        _inAlpha = addInPort("cartNullParCmd");
        _isValidOutPort = addOutPort("isSolutionValid");

        addParameter("STOPONOVERRUN", 0);
    }

    public InPort getFrameInPort() {
        return _inFrame;
    }

    public OutPort getJointOutPort() {
        return _outJointPos;
    }

    public InPort getAlphaInport() {
        return _inAlpha;
    }

    public InPort getJointInPort() {
        return _inJointPos;
    }

    public OutPort getIsValidOutPort() {
        return _isValidOutPort;
    }
}
