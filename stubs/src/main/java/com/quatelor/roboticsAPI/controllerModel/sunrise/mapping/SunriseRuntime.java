// Stand-in for the Sunrise runtime: the part of the runtime that maps. It holds the registered mappers, maps an object with the
// mapper whose getMappingTypes() holds its exact class, and keeps one DeviceMappingSnapshot per robot and
// the application's state module.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SunriseRuntime {
    private final List<SunriseMapper> _mappers = new ArrayList<>();
    private final Map<String, DeviceMappingSnapshot> _snapshots = new HashMap<>();
    private final ApplicationStateModule _applicationStateModule = new ApplicationStateModule();

    public SunriseRuntime() {
        new SPR("Application").addModule(_applicationStateModule);
    }

    public void register(SunriseMapper... mappers) {
        for (SunriseMapper mapper : mappers) {
            mapper._runtime = this;
            _mappers.add(mapper);
        }
    }

    /** @return the mapper for objects of exactly that class, or null */
    public SunriseMapper getMapper(Class<?> type) {
        for (SunriseMapper mapper : _mappers) {
            if (mapper.getMappingTypes().contains(type)) {
                return mapper;
            }
        }
        return null;
    }

    /** @return a token for one command on the robot */
    public SunriseMappingToken createToken(SunriseExecutionContainer container, Robot robot) {
        final DeviceMappingSnapshot snapshot = _snapshots.computeIfAbsent(robot.getName(),
                name -> new DeviceMappingSnapshot());
        return new SunriseMappingToken(container, robot, snapshot, _applicationStateModule);
    }

    public void map(SunriseMappingToken token, Object objectToMap) {
        final SunriseMapper mapper = getMapper(objectToMap.getClass());
        if (mapper == null) {
            throw new IllegalArgumentException("No mapper registered for " + objectToMap.getClass().getName());
        }
        token.setObjectToMap(objectToMap);
        if (mapper instanceof CommandMapper) {
            ((CommandMapper) mapper).beforeMap(token);
        }
        mapper.map(token);
    }
}
