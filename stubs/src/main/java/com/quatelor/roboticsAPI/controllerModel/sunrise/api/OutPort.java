// Stand-in for the Sunrise runtime: an output of a module with the last value the controller reported.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class OutPort {
    private final Module _module;
    private final String _name;
    private Object _value;

    OutPort(Module module, String name) {
        _module = module;
        _name = name;
    }

    public Module getModule() {
        return _module;
    }

    public String getName() {
        return _name;
    }

    public String getFullName() {
        return _module.getInstanceName() + "." + _name;
    }

    public Object getValue() {
        return _value;
    }

    public void setValue(Object value) {
        _value = value;
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
