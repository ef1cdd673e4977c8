// Stand-in for the Sunrise runtime: what the mapping of one command works on: the container, the device and its geometry, the
// object to map, tags, the current SPR, the primitives to run, load data, default motion frame, execution
// mode, the robot's snapshot, the application state module and one observer per robot and SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.geometry.Frame;
import com.quatelor.geometry.LoadData;
import com.quatelor.geometry.PhysicalObjectUtils;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.resource.IResource;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;
import com.quatelor.roboticsAPI.params.IParameterSet;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SunriseMappingToken {
    private final SunriseExecutionContainer _container;
    private final Robot _robot;
    private final DeviceMappingSnapshot _deviceMappingSnapshot;
    private final ApplicationStateModule _applicationStateModule;
    private final Map<String, Object> _tags = new HashMap<>();
    private final List<SPRPrimitive> _primitives = new ArrayList<>();
    private final Map<Pair<String, SPR>, RobotObserver> _observers = new HashMap<>();
    private final ParameterSet _defaultParameters = new ParameterSet();
    private Object _objectToMap;
    private SPR _currentSPR;
    private LoadData _loadData;
    private Frame _defaultMotionFrame;
    private ExecutionMode _executionMode = ExecutionMode.CONTINUOUS;

    SunriseMappingToken(SunriseExecutionContainer container, Robot robot, DeviceMappingSnapshot snapshot,
            ApplicationStateModule applicationStateModule) {
        _container = container;
        _robot = robot;
        _deviceMappingSnapshot = snapshot;
        _applicationStateModule = applicationStateModule;
        _defaultMotionFrame = robot.getFlange();
        _loadData = PhysicalObjectUtils.calculateLoadDataOnFrame(robot.getFlange());
    }

    public SunriseExecutionContainer getContainer() {
        return _container;
    }

    public IResource getCurrentDevice() {
        return _robot;
    }

    public SpatialObject getCurrentDeviceGeometry() {
        return _robot;
    }

    public Object getObjectToMap() {
        return _objectToMap;
    }

    public void setObjectToMap(Object objectToMap) {
        _objectToMap = objectToMap;
    }

    /** @return the tag's value, or null when it is not set */
    public Object getTag(String name) {
        return _tags.get(name);
    }

    public void setTag(String name, Object value) {
        _tags.put(name, value);
    }

    public SPR getCurrentSPR() {
        return _currentSPR;
    }

    public void setCurrentSPR(SPR spr) {
        _currentSPR = spr;
    }

    public void addPrimitive(SPRPrimitive primitive) {
        _primitives.add(primitive);
    }

    public void addAsFirstPrimitive(SPRPrimitive primitive) {
        _primitives.add(0, primitive);
    }

    public List<SPRPrimitive> getPrimitives() {
        return _primitives;
    }

    public LoadData getLoadData() {
        return _loadData;
    }

    public void setLoadData(LoadData loadData) {
        _loadData = loadData;
    }

    public Frame getDefaultMotionFrame() {
        return _defaultMotionFrame;
    }

    public void setDefaultMotionFrame(Frame frame) {
        _defaultMotionFrame = frame;
    }

    public ExecutionMode getExecutionMode() {
        return _executionMode;
    }

    public void setExecutionMode(ExecutionMode mode) {
        _executionMode = mode;
    }

    public DeviceMappingSnapshot getDeviceMappingSnapshot() {
        return _deviceMappingSnapshot;
    }

    public ApplicationStateModule getApplicationStateModule() {
        return _applicationStateModule;
    }

    public RobotObserver getUniqueRobotObserverInstance(IResource robot, SPR spr) {
        return _observers.computeIfAbsent(new Pair<>(robot.getName(), spr), key -> new RobotObserver(
                robot.getCapability(ISunriseRobot.class).getObserverName(), robot.getName(), spr));
    }

    public ParameterSet getDefaultParameters() {
        return _defaultParameters;
    }

    /** @return the motion's parameters over the token's defaults */
    public ParameterSet getCombinedParameters(IParameterSet motionParameters) {
        final ParameterSet combined = new ParameterSet();
        combined.addAll(_defaultParameters);
        combined.addAll(motionParameters);
        return combined;
    }
}
