/*
 * Tests that mapping a PositionHold through the fixture builds an SPR named "PositionHold" with a
 * measure-to-command module, a stop evaluator, a timeout stop condition and a ramp time. It also
 * tests that a hold without wait-for-stop is refused in position control mode, and after a spline
 * mapped with ECO switched on. Each test maps motion objects with _fixture.map and reads modules,
 * parameters and stop conditions back from the returned SPR.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.device.common.JointPosition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SplineMotionMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.IParameterSet;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.serialkinematics.SunriseFixture;

import java.util.List;

import org.junit.jupiter.api.Test;

class MotionMapperTest {
    /**
     * JUnit 5 creates a new test instance per method by default, so each test gets its own fixture
     * and robot capabilities added in one test do not reach another.
     */
    private final SunriseFixture _fixture = new SunriseFixture();

    @Test
    void mapsAPositionHoldWithItsTimeoutAndRampTime() {
        // The test expects the 2500 to appear as a 2.500 time limit and the 500 as a rampTime of
        // 0.5, so both integers are divided by 1000 on the way into the SPR.
        final SPR spr = _fixture.map(new PositionHold(new PositionControlMode(), 2500, 500, true));

        assertEquals("PositionHold", spr.getName());
        final MeasureToCommandModule cmd2msr = spr.getModule(MeasureToCommandModule.class);
        assertEquals(1, cmd2msr.getParameter("CmdT1m2Cmd").getValue());
        assertEquals(7, cmd2msr.getParameter("NumDOF").getValue());
        assertNotNull(spr.getModule(StopEvaluatorModule.class));
        assertTrue(SunriseFixture.stopCondition(spr, "StopEvaluator.CloseBrakes").isStop1StopCondition());
        final List<?> stopConditions = spr.getStopConditions();
        // Only the last stop condition is checked, so this relies on the timeout condition being
        // added after every other stop condition.
        assertEquals("MeasureToCommand.TimeInActive > 2.500", stopConditions.get(stopConditions.size() - 1).toString());
        assertEquals(0.5, spr.getActiveDevice().getParameter("rampTime").getValue());
        assertTrue(spr.getReturnValues().containsKey(cmd2msr.getAxisQCmd()));

        // A timeout of -1 adds no timeout, and the 800 ramp still comes out as 0.8; the assertion
        // message ties this unchanged value to the missing timeout.
        final SPR noTimeout = _fixture.map(new PositionHold(new PositionControlMode(), -1, 800, true));
        assertEquals(0.8, noTimeout.getActiveDevice().getParameter("rampTime").getValue(), "no timeout, no cap");
    }

    @Test
    void refusesAHoldWithoutWaitForStopInPositionControlOrAfterASplineWithEco() {
        final PositionHold noWait = new PositionHold(new PositionControlMode(), 1000, 100, false);
        assertEquals("Position hold with WaitForStop == false is not possible in position control mode. "
                + "Use an impedance control mode.",
                assertThrows(IllegalStateException.class, () -> _fixture.map(noWait)).getMessage());

        // Giving the robot a parameter set with the ECO flag makes the following PTP map as a
        // spline with ECO, which changes why the same non-waiting hold is refused.
        final ParameterSet robotParameters = new ParameterSet();
        robotParameters.setParameter(SplineMotionMapper.ECO_PARAM, true);
        _fixture.robot.addCapability(IParameterSet.class, robotParameters);
        _fixture.map(new PTP(new JointPosition(new double[7])));
        assertEquals("spline w. ECO -> position hold without wait for stop not possible",
                assertThrows(IllegalStateException.class, () -> _fixture.map(noWait)).getMessage());
        // A hold that does wait for stop still maps after that ECO spline, so the refusal applies
        // only to the non-waiting case.
        _fixture.map(new PositionHold(new PositionControlMode(), 1000, 100, true));
    }
}
