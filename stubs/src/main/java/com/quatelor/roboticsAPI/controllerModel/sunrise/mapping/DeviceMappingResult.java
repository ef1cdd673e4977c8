// Stand-in for the Sunrise runtime: the ports the robot mapping hands back to the motion's mapper.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.PipeWithControlMode;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;

public class DeviceMappingResult {
    private final PipeWithControlMode _pipe;
    private final InPort _commandInPort;
    private final RobotObserver _observer;

    public DeviceMappingResult(PipeWithControlMode pipe, InPort commandInPort, RobotObserver observer) {
        _pipe = pipe;
        _commandInPort = commandInPort;
        _observer = observer;
    }

    public PipeWithControlMode getPipe() {
        return _pipe;
    }

    public InPort getCommandInPort() {
        return _commandInPort;
    }

    public RobotObserver getObserver() {
        return _observer;
    }
}
