/*
 * Tests the Cartesian velocity limiter. Its OperatingMode parameter is taken from the controller's
 * safety state each time the SPR is serialized, not only once at mapping. The test also checks how
 * CartesianLimiterMappingHelper wires a limiter and a monitor into one SPR. Both limiters share a
 * single safety observer and a single GenericIO module for their tool index inputs.
 */
package com.quatelor.serialkinematics.sunrise.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.quatelor.device.common.JointPosition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GenericIOModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SafetySignalObs;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.safetyModel.ControllerSafetyState;
import com.quatelor.serialkinematics.SunriseFixture;
import com.quatelor.serialkinematics.sunrise.mapper.CartesianLimiterMappingHelper;

import org.junit.jupiter.api.Test;

class CartesianVelocityLimiterTest {
    private final SunriseFixture _fixture = new SunriseFixture();

    @Test
    void setsTheOperatingModeFromTheSafetyStateWhenSerialized() {
        final SPR spr = _fixture.map(new PTP(new JointPosition(new double[7])));
        final CartesianVelocityLimiter limiter = spr.getModule(CartesianVelocityLimiter.class);
        // With the fixture's default safety state the mode is 1, which the assertion message names
        // T1.
        assertEquals(1, limiter.getParameter("OperatingMode").getValue(), "T1");

        _fixture.controller.setSafetyState(new ControllerSafetyState(OperationMode.AUT, -1));
        // Serializing again after the safety state changes rewrites the parameter, so AUT and T2
        // both give -1.
        spr.serialize();
        assertEquals(-1, limiter.getParameter("OperatingMode").getValue());
        _fixture.controller.setSafetyState(new ControllerSafetyState(OperationMode.T2, -1));
        spr.serialize();
        assertEquals(-1, limiter.getParameter("OperatingMode").getValue());
    }

    @Test
    void wiresTheLimiterToTheSafetyObserverAndBothLimitersToOneToolIndexModule() {
        final SPR spr = new SPR("Limiters");
        // The limiter is built with false and the monitor with true as the second argument; only
        // the limiter receives a velocity limit below.
        final CartesianVelocityLimiter limiter = new CartesianVelocityLimiter(_fixture.robot, false,
                _fixture.token().getLoadData());
        final CartesianVelocityLimiter monitor = new CartesianVelocityLimiter(_fixture.robot, true,
                _fixture.token().getLoadData());

        // The helper is called once per module on the same SPR, and modules it needs are added
        // only once, so the second call reuses the observer and the I/O module.
        CartesianLimiterMappingHelper.setCartesianVelocityAssignments(spr, limiter);
        CartesianLimiterMappingHelper.setCartesianVelocityAssignments(spr, monitor);

        assertEquals(spr.getModule(SafetySignalObs.class).getAggregatedCartesianVelocityLimitOutPort(),
                spr.getAssignmentByInPort(limiter.getCartesianVeloctiyLimit()).getOutPort());
        assertNull(spr.getAssignmentByInPort(monitor.getCartesianVeloctiyLimit()), "a monitor has no limit");
        // The SPR holds just the two shared helper modules, so the helper does not add the
        // limiters themselves to it.
        assertEquals(2, spr.getModules().size(), "one observer and one I/O module");
        final GenericIOModule io = spr.getModule(GenericIOModule.class);
        assertEquals(io, spr.getAssignmentByInPort(monitor.getFirstSelectedTool()).getOutPort().getModule());
        // The second selected tool input is fed from a named output of the GenericIO module.
        assertEquals("GenericIO.SAMSunriseGroup.Sam_kinematicsLayerOutData_selectedToolIndex_1__0_",
                spr.getAssignmentByInPort(limiter.getSecondSelectedTool()).getOutPort().getFullName());
    }
}
