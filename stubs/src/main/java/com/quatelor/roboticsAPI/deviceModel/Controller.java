// Stand-in for the Sunrise runtime: the robot controller: it keeps and logs each SSR it is sent and holds the safety state,
// which a run may set.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.capabilities.ICapabilityContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISSRExecutor;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.safetyModel.ControllerSafetyState;
import com.quatelor.roboticsAPI.safetyModel.IControllerSafety;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Controller implements ICapabilityContainer, ISSRExecutor, IControllerSafety {
    private static final Logger LOG = LoggerFactory.getLogger(Controller.class);

    private final String _name;
    private final List<SSR> _sentSSRs = new ArrayList<>();
    private ControllerSafetyState _safetyState;

    public Controller(String name, ControllerSafetyState safetyState) {
        _name = name;
        _safetyState = safetyState;
    }

    public String getName() {
        return _name;
    }

    @Override
    public ControllerSafetyState getSafetyState() {
        return _safetyState;
    }

    public void setSafetyState(ControllerSafetyState safetyState) {
        _safetyState = safetyState;
    }

    @Override
    public void sendAsynchronousSSR(SSR ssr) {
        LOG.info("Controller {} received {}", _name, ssr);
        _sentSSRs.add(ssr);
    }

    public List<SSR> getSentSSRs() {
        return _sentSSRs;
    }

    @Override
    public <T> T getCapability(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    @Override
    public boolean hasCapability(Class<?> type) {
        return type.isInstance(this);
    }
}
