// Stand-in for the Sunrise runtime: what a jog runs with: the velocities, the cartesian jogging mode, the base frame and, for
// a jog from an application, its timeout, no-motion stop and the buffer of the stop condition that fired.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISSRExecutor;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class JoggingRuntimeData {
    public enum CartesianJoggingMode {
        WORLD, BASE, TOOL;

        public int getJoggingModeParameter() {
            return ordinal();
        }
    }

    private final double[] _velocities;
    private final CartesianJoggingMode _cartesianJoggingMode;
    private final int[] _firedStopCondition = new int[1];
    private double[] _baseFrameTransformation;
    private boolean _joggingFromApplication;
    private long _timeoutJogging;
    private boolean _noMotionStopCondition;
    private Module _joggingModule;
    private ISSRExecutor _ssrExecutor;

    public JoggingRuntimeData(double[] velocities, CartesianJoggingMode cartesianJoggingMode) {
        _velocities = velocities.clone();
        _cartesianJoggingMode = cartesianJoggingMode;
    }

    public double[] getVelocities() {
        return _velocities.clone();
    }

    public CartesianJoggingMode getCartesianJoggingMode() {
        return _cartesianJoggingMode;
    }

    /** @return the base frame as x, y, z, a, b, c, or null for none */
    public double[] getBaseFrameTransformation() {
        return _baseFrameTransformation;
    }

    public void setBaseFrameTransformation(double[] baseFrameTransformation) {
        _baseFrameTransformation = baseFrameTransformation;
    }

    public boolean isJoggingFromApplication() {
        return _joggingFromApplication;
    }

    public void setJoggingFromApplication(long timeoutJogging, boolean noMotionStopCondition) {
        _joggingFromApplication = true;
        _timeoutJogging = timeoutJogging;
        _noMotionStopCondition = noMotionStopCondition;
    }

    public long getTimeoutJogging() {
        return _timeoutJogging;
    }

    public boolean getNoMotionStopCondition() {
        return _noMotionStopCondition;
    }

    public int[] getFiredStopCondition() {
        return _firedStopCondition;
    }

    /** Called once the jog is mapped, with its interpolator module and the controller's SSR executor. */
    public void initialize(Module joggingModule, ISSRExecutor ssrExecutor) {
        _joggingModule = joggingModule;
        _ssrExecutor = ssrExecutor;
    }

    public Module getJoggingModule() {
        return _joggingModule;
    }

    public ISSRExecutor getSSRExecutor() {
        return _ssrExecutor;
    }
}
