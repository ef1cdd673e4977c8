/*
 * Wires a cartesian velocity limiter module into an SPR. Unless the limiter already feeds a
 * velocity monitor module, a safety signal observer is created for the limiter's robot, and its
 * aggregated cartesian velocity limit drives the limiter's limit input. In every case, the
 * limiter's two selected-tool inputs are fed from two integer virtual I/O values on the SPR's
 * generic I/O module. That module is created only when the SPR lacks one, so repeated calls share
 * a single module. All members are static and the constructor is private.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GenericIOModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SafetySignalObs;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;

/**
 * The Class CartesianLimiterMappingHelper.
 */
public final class CartesianLimiterMappingHelper {

    private CartesianLimiterMappingHelper() {
        // default
    }

    /** The Constant VIOSIGNALNAME_SELECTED_TOOL_INDEX_0. */
    private static final String VIOSIGNALNAME_SELECTED_TOOL_INDEX_0 =
            "SAMSunriseGroup.Sam_kinematicsLayerOutData_selectedToolIndex_0__0_";

    /** The Constant VIOSIGNALNAME_SELECTED_TOOL_INDEX_1. */
    private static final String VIOSIGNALNAME_SELECTED_TOOL_INDEX_1 =
            "SAMSunriseGroup.Sam_kinematicsLayerOutData_selectedToolIndex_1__0_";

    /**
     * Sets the cartesian velocity assignments.
     * 
     * @param sprToAdd
     *            the spr to compose
     * @param cartVelocityLimiterModule
     *            the cart velocity limiter module
     */
    public static void setCartesianVelocityAssignments(final SPR sprToAdd,
            final CartesianVelocityLimiter cartVelocityLimiterModule) {

        // The observer and the limit assignment are skipped when the limiter is used in a velocity
        // monitor module; the tool-index wiring below still runs.
        if (!cartVelocityLimiterModule.isUsedInVelocityMonitorMod()) {
            final SafetySignalObs safetySignalObs =
                    new SafetySignalObs(cartVelocityLimiterModule.getRobotName(), sprToAdd);

            sprToAdd.addAssignment(cartVelocityLimiterModule.getCartesianVeloctiyLimit(),
                    safetySignalObs.getAggregatedCartesianVelocityLimitOutPort());
        }

        configureGenericIOModule(sprToAdd, cartVelocityLimiterModule);
    }

    private static void configureGenericIOModule(final SPR sprToAdd,
            final CartesianVelocityLimiter cartVelocityLimiterModule) {

        GenericIOModule genericIoModule = sprToAdd.getModule(GenericIOModule.class);

        // If a generic I/O module is already present it is reused, so both tool signals of every
        // limiter end up on the same module.
        if (genericIoModule == null) {
            genericIoModule = new GenericIOModule();
            sprToAdd.addModule(genericIoModule);
        }

        // Each signal is configured with a fresh SerializableInteger and false. The returned out
        // port for index 0 feeds the first selected tool and the one for index 1 feeds the second.
        final OutPort portForFirstSafetyDevice =
                genericIoModule.configureIoValue(VIOSIGNALNAME_SELECTED_TOOL_INDEX_0,
                        new SerializableInteger(), false);
        final OutPort portForSecondSafetyDevice =
                genericIoModule.configureIoValue(VIOSIGNALNAME_SELECTED_TOOL_INDEX_1,
                        new SerializableInteger(), false);

        sprToAdd.addAssignment(cartVelocityLimiterModule.getFirstSelectedTool(),
                portForFirstSafetyDevice);
        sprToAdd.addAssignment(cartVelocityLimiterModule.getSecondSelectedTool(),
                portForSecondSafetyDevice);
    }
}
