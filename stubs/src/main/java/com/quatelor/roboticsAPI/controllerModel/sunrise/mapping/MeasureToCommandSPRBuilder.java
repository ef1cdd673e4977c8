// Stand-in for the Sunrise runtime: builds the Cmd2Msr SPR that sets the commanded joint values to the measured ones.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.geometry.LoadData;
import com.quatelor.resource.IResource;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConversionUtils;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.deviceModel.IJointDevice;

public final class MeasureToCommandSPRBuilder {
    private IResource _robot;
    private ApplicationStateModule _applicationStateModule;
    private LoadData _loadData;

    private MeasureToCommandSPRBuilder() {
    }

    public static MeasureToCommandSPRBuilder builder() {
        return new MeasureToCommandSPRBuilder();
    }

    public MeasureToCommandSPRBuilder withRobot(IResource robot) {
        _robot = robot;
        return this;
    }

    public MeasureToCommandSPRBuilder withApplicationStateModule(ApplicationStateModule applicationStateModule) {
        _applicationStateModule = applicationStateModule;
        return this;
    }

    public MeasureToCommandSPRBuilder withLoadData(LoadData loadData) {
        _loadData = loadData;
        return this;
    }

    public SPR build() {
        final SPR spr = new SPR("Cmd2Msr", 1, _robot.getName());
        final MeasureToCommandModule module = new MeasureToCommandModule();
        module.addParameter("DeviceName", _robot.getName());
        module.addParameter("NumDOF", _robot.getCapability(IJointDevice.class).getJointCount());
        module.addParameter("Load", SunriseConversionUtils.toArrayRad(_loadData));
        spr.addModule(module);
        StopMotionMappingHelper.assignStopMotionRequestTo(module.getStopMotionRequestIn(), _applicationStateModule);
        spr.addStopCondition(module.getIpoStopped().getFullName() + " ==b true");
        return spr;
    }
}
