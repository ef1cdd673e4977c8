// Stand-in for the Sunrise runtime: an in port fed from an out port, or a module fed from another module.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class Assignment {
    private final InPort _inPort;
    private final OutPort _outPort;
    private final Module _inModule;
    private final Module _outModule;
    private final String _kind;

    Assignment(InPort inPort, OutPort outPort, String kind) {
        this(inPort, outPort, inPort.getModule(), outPort.getModule(), kind);
    }

    Assignment(Module inModule, Module outModule) {
        this(null, null, inModule, outModule, "module");
    }

    private Assignment(InPort inPort, OutPort outPort, Module inModule, Module outModule, String kind) {
        _inPort = inPort;
        _outPort = outPort;
        _inModule = inModule;
        _outModule = outModule;
        _kind = kind;
    }

    public InPort getInPort() {
        return _inPort;
    }

    public OutPort getOutPort() {
        return _outPort;
    }

    @Override
    public String toString() {
        final String target = _inPort != null ? _inPort.getFullName() : _inModule.getInstanceName();
        final String source = _outPort != null ? _outPort.getFullName() : _outModule.getInstanceName();
        return target + " <- " + source + (_kind.isEmpty() ? "" : " (" + _kind + ")");
    }
}
