// Stand-in for the Sunrise runtime: an input of a module.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class InPort {
    private final Module _module;
    private final String _name;

    InPort(Module module, String name) {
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

    @Override
    public String toString() {
        return getFullName();
    }
}
