/*
 * Declares a module with two inputs and eight outputs, all added by field initializers right after
 * the module name is set. The constructor adds no parameters, so configure must be called to add
 * the device name and the load parameters. configure validates all its arguments before adding
 * anything, so a rejected call leaves the module unchanged.
 */
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.geometry.LoadData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConversionUtils;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.util.CommonUtil;

public class ElasticityCompensationModule extends Module {

    /**
     * Field initializers run in declaration order after super, so the ports are added in the order
     * listed.
     */
    private final InPort _axisQCmd = addInPort("axisQCmd");
    private final InPort _loadParams = addInPort("load_params");
    private final OutPort _axisQCmdEKOAn = addOutPort("axisQCmdEKOAn");
    private final OutPort _axisQSpeedCmdEKOAn = addOutPort("axisQSpeedCmdEKOAn");
    private final OutPort _axisQCmdEKOAb = addOutPort("axisQCmdEKOAb");
    private final OutPort _axisQSpeedCmdEKOAb = addOutPort("axisQSpeedCmdEKOAb");
    private final OutPort _axisQAccCmdEKOAb = addOutPort("axisQAccCmdEKOAb");
    private final OutPort _axisQCmdEKODelta = addOutPort("axisQCmdEKODelta");
    private final OutPort _axisTorqueCmd = addOutPort("axisTorqueCmd");
    private final OutPort _stiffness = addOutPort("stiffness");

    public ElasticityCompensationModule() {
        super("EKO");
    }

    /**
     * Throws IllegalArgumentException for a null device, a null or empty device name, or null load
     * data.
     */
    public void configure(Robot device, LoadData loadData) {

        if (device == null) {
            throw new IllegalArgumentException("device is null");
        }
        if (CommonUtil.isNullOrEmpty(device.getName())) {
            throw new IllegalArgumentException("DeviceName is null or empty");
        }
        if (loadData == null) {
            throw new IllegalArgumentException("loadData is null");
        }

        addParameter("DeviceName", device.getName());
        // Uses the same parameter names as CartesianVelocityLimiter (LoadJ, LoadCM_ABC, LoadMass).
        // Here the center of mass goes straight to toArrayRad, without XyzAbcTransformation.
        addParameter("LoadJ", new SerializableDoubleArray(loadData.getInertia()));
        addParameter("LoadCM_ABC",
                new SerializableDoubleArray(SunriseConversionUtils.toArrayRad(loadData.getCenterOfMass())));
        addParameter("LoadMass", loadData.getMass());
    }

    public InPort getAxisQCmd() {
        return _axisQCmd;
    }

    public InPort getLoadParams() {
        return _loadParams;
    }

    public OutPort getAxisQCmdEKOAn() {
        return _axisQCmdEKOAn;
    }

    public OutPort getAxisQSpeedCmdEKOAn() {
        return _axisQSpeedCmdEKOAn;
    }

    public OutPort getAxisQCmdEKOAb() {
        return _axisQCmdEKOAb;
    }

    public OutPort getAxisQSpeedCmdEKOAb() {
        return _axisQSpeedCmdEKOAb;
    }

    public OutPort getAxisQAccCmdEKOAb() {
        return _axisQAccCmdEKOAb;
    }

    public OutPort getAxisQCmdEKODelta() {
        return _axisQCmdEKODelta;
    }

    public OutPort getAxisTorqueCmd() {
        return _axisTorqueCmd;
    }

    public OutPort getStiffness() {
        return _stiffness;
    }
}
