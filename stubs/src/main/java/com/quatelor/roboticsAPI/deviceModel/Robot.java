// Stand-in for the Sunrise runtime: a robot: a serial kinematics with joints, run by a controller, holding its parameter set.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.capabilities.ICapabilityContainer;
import com.quatelor.geometry.SerialKinematics;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.resource.IResource;
import com.quatelor.roboticsAPI.params.IParameterSet;
import com.quatelor.roboticsAPI.params.ParameterSet;

public abstract class Robot extends SerialKinematics implements IResource, IJointDevice, IControllerDevice {
    private final int _jointCount;
    private final Controller _controller;

    protected Robot(String name, int jointCount, Controller controller, SpatialObject parent) {
        super(name, parent);
        _jointCount = jointCount;
        _controller = controller;
        addCapability(IParameterSet.class, new ParameterSet());
    }

    @Override
    public int getJointCount() {
        return _jointCount;
    }

    @Override
    public String getControllerName() {
        return _controller.getName();
    }

    @Override
    public ICapabilityContainer getControllerCapabilities() {
        return _controller;
    }
}
