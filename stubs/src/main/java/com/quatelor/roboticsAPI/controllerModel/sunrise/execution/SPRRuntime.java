// Stand-in for the Sunrise runtime: an SPR running on the controller. State changes reach the state listeners and the
// modules, the end each module's onFinished, and compound events the event listeners and motion modules.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.IMotionModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SPRRuntime {
    private final SPR _spr;
    private final long _id;
    private final List<ISPRStateListener> _stateListeners = new CopyOnWriteArrayList<>();
    private final List<ICompoundEventListener> _compoundEventListeners = new CopyOnWriteArrayList<>();
    private SPRState _state = SPRState.Created;
    private boolean _cancelledBeforePreActive;

    SPRRuntime(SPR spr, long id) {
        _spr = spr;
        _id = id;
    }

    public SPR getSPR() {
        return _spr;
    }

    public long getId() {
        return _id;
    }

    public String getSPRIdString() {
        return SPRUtilities.sprIdToString(_id);
    }

    public SPRState getState() {
        return _state;
    }

    public void addStateListener(ISPRStateListener listener) {
        _stateListeners.add(listener);
    }

    public void removeStateListener(ISPRStateListener listener) {
        _stateListeners.remove(listener);
    }

    public void addCompoundEventListener(ICompoundEventListener listener) {
        _compoundEventListeners.add(listener);
    }

    /** The controller reports a new state. */
    public void setState(SPRState state) {
        _state = state;
        for (ISPRStateListener listener : _stateListeners) {
            listener.onSPRStateChanged(this, state);
        }
        for (Module module : _spr.getModules()) {
            module.onSPRStateChanged(state);
        }
        if (state == SPRState.Finished || state == SPRState.Cancelled) {
            _spr.onFinished();
        }
    }

    /** The controller sends a compound event. */
    public void onCompoundEvent(Message msg) {
        for (ICompoundEventListener listener : _compoundEventListeners) {
            listener.onCompoundEvent(this, msg);
        }
        for (Module module : _spr.getModules()) {
            if (module instanceof IMotionModule) {
                ((IMotionModule) module).onCompoundEvent(msg);
            }
        }
    }

    public void cancel() {
        _cancelledBeforePreActive = _state == SPRState.Created;
        setState(SPRState.Cancelled);
    }

    public boolean isCancelledBeforePreActive() {
        return _cancelledBeforePreActive;
    }
}
