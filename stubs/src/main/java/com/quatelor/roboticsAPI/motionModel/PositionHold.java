// Stand-in for the Sunrise runtime: holds the robot at its position, until the timeout when it is not negative.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

public class PositionHold extends AbstractSunriseMotion<PositionHold> {
    private final long _timeoutMillis;
    private final long _rampTimeMs;
    private final boolean _waitForStop;

    public PositionHold(IMotionControlMode mode, long timeoutMillis, long rampTimeMs, boolean waitForStop) {
        setParameter(RobotParameterSet.CONTROL_MODE_PARAM, mode);
        _timeoutMillis = timeoutMillis;
        _rampTimeMs = rampTimeMs;
        _waitForStop = waitForStop;
    }

    public long getTimeoutMillis() {
        return _timeoutMillis;
    }

    public long getRampTimeMs() {
        return _rampTimeMs;
    }

    public boolean getWaitForStop() {
        return _waitForStop;
    }
}
