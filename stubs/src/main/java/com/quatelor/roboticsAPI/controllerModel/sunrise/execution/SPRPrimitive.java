// Stand-in for the Sunrise runtime: a primitive the runtime executes: starting it creates the SPRRuntime of its SPR and runs the SPR's
// runtime-created hooks on it.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public class SPRPrimitive {
    private static final AtomicLong NEXT_SPR_ID = new AtomicLong(1);

    private final SunriseExecutionContainer _container;
    private final SPR _spr;
    private SPRRuntime _sprRuntime;

    public SPRPrimitive(SunriseExecutionContainer container, SPR spr) {
        _container = container;
        _spr = spr;
    }

    public SunriseExecutionContainer getContainer() {
        return _container;
    }

    public SPR getSPR() {
        return _spr;
    }

    public SPRRuntime start() {
        _sprRuntime = new SPRRuntime(_spr, NEXT_SPR_ID.getAndIncrement());
        for (Consumer<SPRRuntime> hook : _spr.getRuntimeCreatedHooks()) {
            hook.accept(_sprRuntime);
        }
        return _sprRuntime;
    }

    /** @return the runtime, or null before the start */
    public SPRRuntime getSprRuntime() {
        return _sprRuntime;
    }

    public void cancel() {
        if (_sprRuntime != null) {
            _sprRuntime.cancel();
        }
    }
}
