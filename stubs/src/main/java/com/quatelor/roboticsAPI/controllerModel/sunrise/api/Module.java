// Stand-in for the Sunrise runtime: a real-time module with a name, an instance name, parameters, ports
// (looked up or added by name) and the SPR it was added to.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Module {
    private final String _name;
    private String _instanceName;
    private final Map<String, Parameter<?>> _parameters = new LinkedHashMap<>();
    private final Map<String, InPort> _inPorts = new LinkedHashMap<>();
    private final Map<String, OutPort> _outPorts = new LinkedHashMap<>();
    private SPR _spr;

    public Module(String name) {
        _name = name;
        _instanceName = name;
    }

    public String getName() {
        return _name;
    }

    public String getInstanceName() {
        return _instanceName;
    }

    public void setInstanceName(String instanceName) {
        _instanceName = instanceName;
    }

    /** Adds the parameter, replacing one of the same name. */
    public <T> Parameter<T> addParameter(String name, T value) {
        final Parameter<T> parameter = new Parameter<>(name, value);
        _parameters.put(name, parameter);
        return parameter;
    }

    public Parameter<?> getParameter(String name) {
        final Parameter<?> parameter = _parameters.get(name);
        if (parameter == null) {
            throw new IllegalArgumentException("No parameter " + name + " in " + _instanceName);
        }
        return parameter;
    }

    public Parameter<?> tryGetParameter(String name) {
        return _parameters.get(name);
    }

    public String getParameterList() {
        final StringBuilder sb = new StringBuilder();
        for (Parameter<?> parameter : _parameters.values()) {
            final String value = Arrays.deepToString(new Object[] { parameter.getValue() });
            sb.append(sb.length() == 0 ? "" : ", ").append(parameter.getName()).append('=')
                    .append(value, 1, value.length() - 1);
        }
        return sb.toString();
    }

    public InPort addInPort(String name) {
        return _inPorts.computeIfAbsent(name, portName -> new InPort(this, portName));
    }

    public OutPort addOutPort(String name) {
        return _outPorts.computeIfAbsent(name, portName -> new OutPort(this, portName));
    }

    public SPR getSPR() {
        return _spr;
    }

    void setSPR(SPR spr) {
        _spr = spr;
    }

    /** Called just before the module is sent to the controller. */
    protected void onSerialization() {
    }

    protected void onFinished() {
    }

    public void onSPRStateChanged(SPRState state) {
    }

    @Override
    public String toString() {
        return _name + "[" + _instanceName + "]";
    }
}
