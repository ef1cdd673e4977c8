// Stand-in for the Sunrise runtime: base of the motions: parameters set by key, the control mode among them.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.motion.IMotion;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.IParameterSet;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

public abstract class AbstractSunriseMotion<T> implements IAction, ISunriseMotion, IMotion {
    private final ParameterSet _params = new ParameterSet();

    public IParameterSet getParams() {
        return _params;
    }

    @SuppressWarnings("unchecked")
    public T setParameter(String key, Object value) {
        _params.setParameter(key, value);
        return (T) this;
    }

    public void addParams(IParameterSet params) {
        _params.addAll(params);
    }

    /** @return the control mode, or null when the motion names none */
    public IMotionControlMode getMode() {
        return _params.optionalParameter(RobotParameterSet.CONTROL_MODE_PARAM);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
