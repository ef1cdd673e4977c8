// Stand-in for the Sunrise runtime: the container of a motion command; it learns the ID of the motion's running SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

public class SunriseMotionExecutionContainer extends SunriseExecutionContainer {
    private long _motionID;

    public SunriseMotionExecutionContainer(Object runtimeData) {
        super(runtimeData);
    }

    public long getMotionID() {
        return _motionID;
    }

    public void setMotionID(long motionID) {
        _motionID = motionID;
    }
}
