// Stand-in for the Sunrise runtime: the events and event parameters of motion modules.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

public final class MotionEvents {
    private MotionEvents() {
    }

    public enum MotionEvent {
        NO_EVENT, MOTION_INFO, MOTION_ERROR, MOTION_BCO_INVALID
    }

    public enum MotionInfoParams {
        AXIS_ACT, SEGMENT_START, SEGMENT_END, TimeStamp
    }
}
