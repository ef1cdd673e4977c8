// Stand-in for the Sunrise runtime: what a command runs in; it carries the command's runtime data.
package com.quatelor.roboticsAPI.controllerModel.sunrise.execution;

public class SunriseExecutionContainer {
    private final Object _runtimeData;

    public SunriseExecutionContainer(Object runtimeData) {
        _runtimeData = runtimeData;
    }

    public Object getRuntimeData() {
        return _runtimeData;
    }
}
