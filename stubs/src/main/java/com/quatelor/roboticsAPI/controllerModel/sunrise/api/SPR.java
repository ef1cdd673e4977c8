// Stand-in for the Sunrise runtime: an SPR, the module graph the controller runs. It keeps its modules,
// active device, assignments, stop conditions, return-value registrations and runtime-created hooks;
// serialize() stands in for what goes to the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class SPR {
    private final String _name;
    private final int _priority;
    private final String _deviceName;
    private final List<Module> _modules = new ArrayList<>();
    private ActiveDevice _activeDevice;
    private final List<Assignment> _assignments = new ArrayList<>();
    private final List<SunriseStopCondition> _stopConditions = new ArrayList<>();
    private final Map<OutPort, Object> _returnValues = new LinkedHashMap<>();
    private final List<Consumer<SPRRuntime>> _runtimeCreatedHooks = new ArrayList<>();
    private final FrameDefinitionList _frameDefinitions = new FrameDefinitionList();
    private final GlobalDataServiceModule _globalDataServiceModule = new GlobalDataServiceModule();
    private boolean _canHandleSafetyStopRequest;

    public SPR(String name) {
        this(name, 0, null);
    }

    public SPR(String name, int priority, String deviceName) {
        _name = name;
        _priority = priority;
        _deviceName = deviceName;
        _frameDefinitions.setSPR(this);
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _name + (_deviceName != null ? " on " + _deviceName : "");
    }

    public void addModule(Module module) {
        _modules.add(module);
        module.setSPR(this);
    }

    public List<Module> getModules() {
        return _modules;
    }

    /** @return the first module of that type, or null */
    public <T extends Module> T getModule(Class<T> type) {
        for (Module module : _modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public void setActiveDevice(ActiveDevice device) {
        _activeDevice = device;
        device.setSPR(this);
    }

    public ActiveDevice getActiveDevice() {
        return _activeDevice;
    }

    public Assignment addAssignment(InPort inPort, OutPort outPort) {
        return add(new Assignment(inPort, outPort, ""));
    }

    public Assignment addAssignment(Module inModule, String inPortName, Module outModule, String outPortName) {
        return addAssignment(inModule.addInPort(inPortName), outModule.addOutPort(outPortName));
    }

    /** Feeds the in ports of one module from the out ports of another, as the controller joins them. */
    public Assignment addAssignment(Module inModule, Module outModule) {
        return add(new Assignment(inModule, outModule));
    }

    /** An assignment that the controller may leave out when one of its modules is missing. */
    public Assignment addLooseAssignment(InPort inPort, OutPort outPort) {
        return add(new Assignment(inPort, outPort, "loose"));
    }

    /** An assignment from a module of another SPR. */
    public Assignment addInterSprAssignment(InPort inPort, OutPort outPort) {
        return add(new Assignment(inPort, outPort, "inter-SPR"));
    }

    private Assignment add(Assignment assignment) {
        _assignments.add(assignment);
        return assignment;
    }

    public List<Assignment> getAssignments() {
        return _assignments;
    }

    /** @return the assignment that feeds the port, or null */
    public Assignment getAssignmentByInPort(InPort inPort) {
        for (Assignment assignment : _assignments) {
            if (assignment.getInPort() == inPort) {
                return assignment;
            }
        }
        return null;
    }

    public void removeAssignment(Assignment assignment) {
        _assignments.remove(assignment);
    }

    public SunriseStopCondition addStopCondition(String expression) {
        return addStopCondition(new SunriseStopCondition(expression));
    }

    public SunriseStopCondition addStopCondition(SunriseStopCondition stopCondition) {
        _stopConditions.add(stopCondition);
        return stopCondition;
    }

    public List<SunriseStopCondition> getStopConditions() {
        return _stopConditions;
    }

    public void registerForReturnValues(OutPort port) {
        registerForReturnValues(port, null);
    }

    /** @param buffer what the controller fills with the port's last value */
    public void registerForReturnValues(OutPort port, Object buffer) {
        _returnValues.put(port, buffer);
    }

    public Map<OutPort, Object> getReturnValues() {
        return _returnValues;
    }

    public void addRuntimeCreatedHook(Consumer<SPRRuntime> hook) {
        _runtimeCreatedHooks.add(hook);
    }

    public List<Consumer<SPRRuntime>> getRuntimeCreatedHooks() {
        return _runtimeCreatedHooks;
    }

    public FrameDefinitionList getFrameDefinitions() {
        return _frameDefinitions;
    }

    public GlobalDataServiceModule getGlobalDataServiceModule() {
        return _globalDataServiceModule;
    }

    public void setCanHandleSafetyStopRequest(boolean canHandle) {
        _canHandleSafetyStopRequest = canHandle;
    }

    /** Tells each module that the SPR has ended. */
    public void onFinished() {
        for (Module module : _modules) {
            module.onFinished();
        }
    }

    /** Runs each module's onSerialization() and gives the SPR as text. */
    public String serialize() {
        final StringBuilder sb = new StringBuilder("SPR \"").append(getDescription()).append("\" priority ")
                .append(_priority).append(_canHandleSafetyStopRequest ? ", handles safety stop requests" : "")
                .append('\n');
        if (_activeDevice != null) {
            _activeDevice.onSerialization();
            sb.append("  active device ").append(_activeDevice.getName()).append('[')
                    .append(_activeDevice.getInstanceName()).append("] ")
                    .append(_activeDevice.getParameterList()).append('\n');
        }
        for (Module module : _modules) {
            module.onSerialization();
            sb.append("  module ").append(module.getName()).append('[').append(module.getInstanceName()).append("] ")
                    .append(module.getParameterList()).append('\n');
        }
        for (Assignment assignment : _assignments) {
            sb.append("  assignment ").append(assignment).append('\n');
        }
        for (SunriseStopCondition stopCondition : _stopConditions) {
            sb.append("  stop condition ").append(stopCondition)
                    .append(stopCondition.getErrorMessage() != null ? " [error: " + stopCondition.getErrorMessage() + "]" : "")
                    .append(stopCondition.isStop1StopCondition() ? " [Stop1]" : "").append('\n');
        }
        for (OutPort port : _returnValues.keySet()) {
            sb.append("  return value ").append(port).append('\n');
        }
        return sb.toString();
    }
}
