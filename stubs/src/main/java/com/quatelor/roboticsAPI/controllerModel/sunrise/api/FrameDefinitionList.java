// Stand-in for the Sunrise runtime: the frame graph of an SPR. Each edge "From->To" is defined by a static
// transformation or by a port of the controller, and offers an out port of that name. The graph joins the
// SPR's modules at its first definition.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.math.geometry.ITransformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConversionUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class FrameDefinitionList extends Module {
    private final Map<String, OutPort> _graphOutports = new LinkedHashMap<>();

    public FrameDefinitionList() {
        super("FrameGraph");
    }

    public OutPort defineStatic(PredefinedFrames from, PredefinedFrames to, ITransformation transformation) {
        final String edge = from.getName() + "->" + to.getName();
        addParameter(edge, SunriseConversionUtils.toArrayRad(transformation));
        return define(edge);
    }

    public OutPort defineFromPort(PredefinedFrames from, PredefinedFrames to, OutPort source) {
        final String edge = from.getName() + "->" + to.getName();
        getSPR().addAssignment(addInPort(edge), source);
        return define(edge);
    }

    private OutPort define(String edge) {
        if (!getSPR().getModules().contains(this)) {
            getSPR().addModule(this);
        }
        return _graphOutports.computeIfAbsent(edge, this::addOutPort);
    }

    public OutPort getGraphOutport(String edge) {
        final OutPort port = _graphOutports.get(edge);
        if (port == null) {
            throw new IllegalArgumentException("Frame graph edge " + edge + " is not defined");
        }
        return port;
    }
}
