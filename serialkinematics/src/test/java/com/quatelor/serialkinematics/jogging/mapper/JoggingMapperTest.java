/*
 * Maps jog motions on the fixture robot, each with an execution container that holds
 * JoggingRuntimeData, and inspects the resulting SPR. Wiring is checked backwards: an in-port's
 * assignment gives the out-port that feeds it, and assertSame tells which module drives which. The
 * tests cover an axis jog, a joint-count mismatch, a Cartesian jog with and without absolute
 * accuracy, a space-mouse jog, and a jog started from an application with a timeout and a base.
 * They also check what the mapper writes back into the jog data.
 */
package com.quatelor.serialkinematics.jogging.mapper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatelor.jogging.provider.CartesianMouseJoggingData;
import com.quatelor.jogging.provider.motions.CartesianJoggingMotion;
import com.quatelor.jogging.provider.motions.CartesianMouseJoggingMotion;
import com.quatelor.jogging.provider.motions.JointJoggingMotion;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.AxisValidatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.IpoFilter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SpaceMouseModule;
import com.quatelor.roboticsAPI.deviceModel.IAbsoluteAccuracy;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData.CartesianJoggingMode;
import com.quatelor.serialkinematics.SunriseFixture;
import com.quatelor.serialkinematics.jogging.module.JoggingIpoModule;
import com.quatelor.serialkinematics.sunrise.JoggingPrimitive;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;
import com.quatelor.serialkinematics.sunrise.module.StepFilter;

import org.junit.jupiter.api.Test;

class JoggingMapperTest {
    /**
     * JUnit creates a new test instance per test method, so the capability added in one test never
     * reaches another.
     */
    private final SunriseFixture _fixture = new SunriseFixture();
    /**
     * Seven values match the fixture robot's seven joints.
     */
    private final JoggingRuntimeData _data = new JoggingRuntimeData(new double[] { 0.1, 0, 0, 0, 0, 0, 0 },
            CartesianJoggingMode.TOOL);

    /**
     * A new token for each call, but the same data object, into which the mapper writes its module
     * and the controller.
     */
    private SunriseMappingToken jog(JoggingRuntimeData data, Object motion) {
        final SunriseMappingToken token = _fixture.token(new SunriseExecutionContainer(data));
        _fixture.runtime.map(token, motion);
        return token;
    }

    /** The out port that feeds the robot's commanded joint values. */
    private static OutPort command(SPR spr) {
        // Finds the AxisValidatorModule's new-values in-port and returns the out-port assigned to
        // it, which is whatever produces the commanded joints.
        return spr.getAssignmentByInPort(spr.getModule(AxisValidatorModule.class).getNewValuesInPort()).getOutPort();
    }

    @Test
    void mapsAnAxisJogThroughTheIpoFilterAndVelocityLimiter() {
        final SunriseMappingToken token = jog(_data, new JointJoggingMotion());

        final JoggingPrimitive primitive = (JoggingPrimitive) token.getPrimitives().get(token.getPrimitives().size() - 1);
        final SPR spr = primitive.getSPR();
        assertEquals("Jogging SPR", spr.getName());
        final JoggingIpoModule ipo = spr.getModule(JoggingIpoModule.class);
        assertEquals(2, ipo.getParameter("CartJogMode").getValue());
        final IpoFilter filter = spr.getModule(IpoFilter.class);
        // For an axis jog the chain runs from the Ipo module through the IpoFilter to the
        // validator.
        assertSame(filter.getAxCmd(), command(spr));
        assertSame(ipo.getAxCmd(), spr.getAssignmentByInPort(filter.getAxMsr()).getOutPort());
        final CartesianVelocityLimiter limiter = spr.getModule(CartesianVelocityLimiter.class);
        assertEquals("Jogging", limiter.getParameter("ContextID").getValue());
        // The Ipo's override input comes from the Cartesian velocity limiter, whose context is
        // Jogging.
        assertSame(limiter.getOvOut(), spr.getAssignmentByInPort(ipo.getOverrideCmdIn()).getOutPort());
        assertNotNull(SunriseFixture.stopCondition(spr, "Ipo.IpoActive == 0"));
        // An axis jog carries no mastering check, while its stop on an inactive Ipo is present.
        assertNull(SunriseFixture.stopCondition(spr, "areAllAxesMastered"), "axis jogging ignores mastering");
        // The mapper stores the SPR's own Ipo module and the fixture's controller in the jog data.
        assertSame(ipo, _data.getJoggingModule());
        assertSame(_fixture.controller, _data.getSSRExecutor());
    }

    @Test
    void refusesAnAxisJogWithAnotherJointCount() {
        // Six values against seven joints makes mapping throw IllegalStateException.
        final JoggingRuntimeData sixJoints = new JoggingRuntimeData(new double[6], CartesianJoggingMode.BASE);

        assertThrows(IllegalStateException.class, () -> jog(sixJoints, new JointJoggingMotion()));
    }

    @Test
    void filtersACartesianJogWithAbsoluteAccuracyOnly() {
        final SPR plain = jog(_data, new CartesianJoggingMotion()).getCurrentSPR();
        // Without absolute accuracy, the Ipo feeds the validator directly and no IpoFilter exists.
        assertSame(plain.getModule(JoggingIpoModule.class).getAxCmd(), command(plain));
        assertNull(plain.getModule(IpoFilter.class));

        // From here on, the robot reports absolute accuracy, which puts a StepFilter between the
        // Ipo and the validator.
        _fixture.robot.addCapability(IAbsoluteAccuracy.class, () -> true);
        final SPR spr = jog(_data, new CartesianJoggingMotion()).getCurrentSPR();

        final StepFilter stepFilter = spr.getModule(StepFilter.class);
        // The filter's element count equals the robot's joint count of 7.
        assertEquals(7, stepFilter.getParameter("NumberOfElements").getValue());
        assertSame(stepFilter.getFilteredValuesOutport(), command(spr));
        assertSame(spr.getModule(JoggingIpoModule.class).getAxCmd(),
                spr.getAssignmentByInPort(stepFilter.getTargetValuesInport()).getOutPort());
    }

    @Test
    void wiresTheSpaceMouseForAMouseJog() {
        // A mouse jog carries six Cartesian values, the BASE mode and an override of 0.3.
        final CartesianMouseJoggingData data = new CartesianMouseJoggingData(new double[6], CartesianJoggingMode.BASE, 0.3);

        final SPR spr = jog(data, new CartesianMouseJoggingMotion()).getCurrentSPR();

        final SpaceMouseModule mouse = spr.getModule(SpaceMouseModule.class);
        assertEquals(0.3, mouse.getParameter("Override").getValue());
        final JoggingIpoModule ipo = spr.getModule(JoggingIpoModule.class);
        // The Ipo takes its Cartesian command from the mouse's analog values, so it has no
        // JogCommand parameter.
        assertSame(mouse.getSpaceMouseAnalogValuesOutPort(),
                spr.getAssignmentByInPort(ipo.getCartJogCommandAnalogData()).getOutPort());
        assertNull(ipo.tryGetParameter("JogCommand"), "the mouse gives the velocities");
    }

    @Test
    void stopsAJogFromAnApplicationAfterItsTimeoutInItsBase() {
        // 1500 milliseconds becomes a Timeout of 1.5 seconds and the stop expression
        // "Ipo.TimeInActive > 1.5". The flag shows up as NoMotionStop 1.
        _data.setJoggingFromApplication(1500, true);
        // The base transformation reaches the Ipo's Base parameter unchanged.
        _data.setBaseFrameTransformation(new double[] { 0.1, 0, 0, 0, 0, 0 });

        final SPR spr = jog(_data, new JointJoggingMotion()).getCurrentSPR();

        final SunriseStopCondition timeout = SunriseFixture.stopCondition(spr, "Ipo.TimeInActive > 1.5");
        assertEquals("1500 milliseconds timeout for jogging is exceeded.", timeout.getErrorMessage());
        final JoggingIpoModule ipo = spr.getModule(JoggingIpoModule.class);
        assertEquals(1.5, ipo.getParameter("Timeout").getValue());
        assertEquals(1, ipo.getParameter("NoMotionStop").getValue());
        assertArrayEquals(new double[] { 0.1, 0, 0, 0, 0, 0 }, (double[]) ipo.getParameter("Base").getValue());
        // The data's fired stop condition is the return value bound to the Ipo's
        // fired-stop-condition port.
        assertSame(_data.getFiredStopCondition(), spr.getReturnValues().get(ipo.getFiredStopCondition()));
    }
}
