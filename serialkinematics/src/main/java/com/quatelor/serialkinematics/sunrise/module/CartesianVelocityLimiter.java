/*
 * Configures a controller-side Cartesian velocity module for one robot, in either limiter or
 * monitor mode, fixed at construction. The constructor stores the mode, the device name, the load
 * data and an operating mode value as module parameters, then declares the ports that callers wire
 * through the getters. The operating mode value comes from the controller safety state and is
 * recomputed in onSerialization. It therefore reflects the operation mode at serialization time,
 * not at construction.
 */
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.capabilities.ICapabilityContainer;
import com.quatelor.geometry.LoadData;
import com.quatelor.math.geometry.XyzAbcTransformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConversionUtils;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.deviceModel.IControllerDevice;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.safetyModel.ControllerSafetyState;
import com.quatelor.roboticsAPI.safetyModel.IControllerSafety;

public final class CartesianVelocityLimiter extends Module {

    private static final String IN_PORT_NAME_TOOL_INDEX_0 = "SelectedToolIndexFirstTool";
    private static final String IN_PORT_NAME_TOOL_INDEX_1 = "SelectedToolIndexSecondTool";
    private static final String PARAMETERNAME_OPERATINGMODE = "OperatingMode";
    /**
     * Values of the OperatingMode parameter: -1 in auto or T2, 1 in any other mode.
     */
    private static final int REDUCED_VELOCITY_OPERATINGMODE = 1;
    private static final int HIGH_VELOCITY_OPERATINGMODE = -1;
    private static final String PARAMETERNAME_MODULEMODE = "CartVelocityLimiterMode";
    /**
     * Values of the CartVelocityLimiterMode parameter: 100 for limiter, -100 for monitor.
     */
    private static final int MODULEMODE_VELOCITYLIMITER = 100;
    private static final int MODULEMODE_VELOCITYMONITOR = -100;

    private final InPort _firstSelectedTool;
    private final InPort _secondSelectedTool;
    private final InPort _cartesianVeloctiyLimit;
    private final InPort _axIn;
    private final InPort _tool;
    private final OutPort _ovCmd;
    private final InPort _ovAct;
    private final InPort _ovDes;
    private final InPort _extFinishNow;
    private final OutPort _speedExceeded;
    private final OutPort _finishNow;
    private final InPort _ipoActive;

    private final Parameter<Integer> _activateLimiterParameter;
    /**
     * Taken once from the device's controller capabilities, then queried again on every
     * serialization.
     */
    private final IControllerSafety _controllerSafety;

    private final String _robotName;
    private final boolean _isVelocityMonitorMode;

    public CartesianVelocityLimiter(IControllerDevice contrDevice, boolean isVelocityMonitorMode, LoadData loadData) {
        super("CartLimiter");

        // Must be assigned before setLimiterMode runs, since that method reads it to choose the
        // mode parameter and the instance name.
        _isVelocityMonitorMode = isVelocityMonitorMode;
        setLimiterMode();

        _robotName = contrDevice.getName();
        final ICapabilityContainer controllerCapabilities = contrDevice.getControllerCapabilities();
        // Must be fetched before the OperatingMode parameter is added, because
        // createOperatingModeValue reads it.
        _controllerSafety = controllerCapabilities.getCapability(IControllerSafety.class);

        // loadData must not be null, since its getters are called directly.
        setLoadData(loadData);

        addParameter("DeviceName", _robotName);
        _activateLimiterParameter = addParameter(PARAMETERNAME_OPERATINGMODE, createOperatingModeValue());

        _firstSelectedTool = addInPort(IN_PORT_NAME_TOOL_INDEX_0);
        _secondSelectedTool = addInPort(IN_PORT_NAME_TOOL_INDEX_1);
        _axIn = addInPort("AxMsr");
        _tool = addInPort("Tool");
        _ovCmd = addOutPort("OvCmd");
        _ovAct = addInPort("OvAct");
        _ovDes = addInPort("OvDes");
        _ipoActive = addInPort("IpoActive");
        _extFinishNow = addInPort("ExtFinishNow");
        _finishNow = addOutPort("FinishNow");
        _speedExceeded = addOutPort("cartSpeedLimitExceeded");
        _cartesianVeloctiyLimit = addInPort("CartesianVelocityLimit");

    }

    private void setLoadData(LoadData loadData) {
        addParameter("LoadJ", new SerializableDoubleArray(loadData.getInertia()));
        addParameter("LoadCM_ABC",
                new SerializableDoubleArray(SunriseConversionUtils.toArrayRad(XyzAbcTransformation.of(loadData
                        .getCenterOfMass()))));
        addParameter("LoadMass", loadData.getMass());
    }

    private void setLimiterMode() {
        if (_isVelocityMonitorMode) {
            addParameter(PARAMETERNAME_MODULEMODE, MODULEMODE_VELOCITYMONITOR);
            setInstanceName("CartesianVelocityMonitorModule");
        } else {
            addParameter(PARAMETERNAME_MODULEMODE, MODULEMODE_VELOCITYLIMITER);
            setInstanceName("CartesianVelocityLimiterModule");
        }
    }

    private int createOperatingModeValue() {
        // Throws ClassCastException if the safety state is not a ControllerSafetyState.
        final OperationMode operationMode = ((ControllerSafetyState) _controllerSafety.getSafetyState())
                .getOperationMode();
        // Example: in auto or T2 this yields -1 (HIGH_VELOCITY_OPERATINGMODE), and in any other
        // mode it yields 1.
        final boolean isRedOps = operationMode.isModeAuto() || operationMode.isModeT2();
        return isRedOps ? HIGH_VELOCITY_OPERATINGMODE : REDUCED_VELOCITY_OPERATINGMODE;
    }

    @Override
    protected void onSerialization() {
        // Reads the current safety state again, so a mode change between construction and
        // serialization is picked up.
        _activateLimiterParameter.setValue(createOperatingModeValue());
    }

    public InPort getFirstSelectedTool() {
        return _firstSelectedTool;
    }

    public InPort getSecondSelectedTool() {
        return _secondSelectedTool;
    }

    public InPort getAxIn() {
        return _axIn;
    }

    public InPort getTool() {
        return _tool;
    }

    /**
     * Returns the port named OvCmd; SplineMotionMappingHelper assigns it to the motion module's
     * override command input.
     */
    public OutPort getOvOut() {
        return _ovCmd;
    }

    public InPort getIpoActiveIn() {
        return _ipoActive;
    }

    public InPort getOvAct() {
        return _ovAct;
    }

    public InPort getOvDes() {
        return _ovDes;
    }

    /**
     * Returns the port named ExtFinishNow.
     */
    public InPort getExtFinishedNow() {
        return _extFinishNow;
    }

    public OutPort getSpeedExceeded() {
        return _speedExceeded;
    }

    public OutPort getFinishNowOut() {
        return _finishNow;
    }

    public InPort getCartesianVeloctiyLimit() {
        return _cartesianVeloctiyLimit;
    }

    /**
     * True only for a module built in monitor mode.
     */
    public boolean isUsedInVelocityMonitorMod() {
        return _isVelocityMonitorMode;
    }

    public String getRobotName() {
        return _robotName;
    }

}
