// Stand-in for the Sunrise runtime: what the mapping of one robot carries from one motion to the next.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.geometry.Frame;

public class DeviceMappingSnapshot {
    private Frame _taskFrame;
    private boolean _controlModeChanged;
    private boolean _controlModeParametersChanged;
    private boolean _reset = true;
    private boolean _firstMotion = true;
    private boolean _needImpedanceSpeedLimitDetection;
    private boolean _performInitialCmd2Msr;
    private boolean _enforceMsr2Cmd;
    private boolean _cmd2MsrSPRSuppressed;
    private boolean _validateInitialCmd2Msr;
    private boolean _lastMappedMotionSplineMotion;
    private boolean _lastSplineMotionWithECO;
    private long _pauseGenerationID;

    public Frame getTaskFrame() {
        return _taskFrame;
    }

    public void setTaskFrame(Frame taskFrame) {
        _taskFrame = taskFrame;
    }

    public boolean isControlModeChanged() {
        return _controlModeChanged;
    }

    public void setControlModeChanged(boolean changed) {
        _controlModeChanged = changed;
    }

    public void setControlModeParametersChanged(boolean changed) {
        _controlModeParametersChanged = changed;
    }

    public boolean isReset() {
        return _reset;
    }

    public boolean isFirstMotion() {
        return _firstMotion;
    }

    /** Drops the reset and first-motion flags once a motion has taken them. */
    public void clear() {
        _reset = false;
        _firstMotion = false;
    }

    public boolean isImpedanceSpeedLimitDetectionNeeded() {
        return _needImpedanceSpeedLimitDetection;
    }

    public void setNeedImpedanceSpeedLimitDetection(boolean needed) {
        _needImpedanceSpeedLimitDetection = needed;
    }

    public boolean isPerformInitialCmd2Msr() {
        return _performInitialCmd2Msr;
    }

    public void setPerformInitialCmd2Msr(boolean perform) {
        _performInitialCmd2Msr = perform;
    }

    public boolean isEnforceMsr2Cmd() {
        return _enforceMsr2Cmd;
    }

    public void setEnforceMsr2Cmd(boolean enforce) {
        _enforceMsr2Cmd = enforce;
    }

    public boolean isCmd2MsrSPRSuppressed() {
        return _cmd2MsrSPRSuppressed;
    }

    public void setCmd2MsrSPRSuppressed(boolean suppressed) {
        _cmd2MsrSPRSuppressed = suppressed;
    }

    public boolean isValidateInitialCmd2Msr() {
        return _validateInitialCmd2Msr;
    }

    public void setValidateInitialCmd2Msr(boolean validate) {
        _validateInitialCmd2Msr = validate;
    }

    public boolean wasLastMappedMotionSplineMotion() {
        return _lastMappedMotionSplineMotion;
    }

    public boolean wasLastSplineMotionWithECO() {
        return _lastSplineMotionWithECO;
    }

    public void setLastMappedMotion(boolean splineMotion, boolean withECO) {
        _lastMappedMotionSplineMotion = splineMotion;
        _lastSplineMotionWithECO = withECO;
    }

    public long getPauseGenerationID() {
        return _pauseGenerationID;
    }
}
