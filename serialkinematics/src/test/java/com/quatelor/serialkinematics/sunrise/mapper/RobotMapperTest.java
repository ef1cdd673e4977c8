/*
 * Tests the robot's device mapping. It checks the position-control pipe and the axis validator in
 * front of it, and the mastering stop condition and how it is skipped. It covers when an internal
 * "Cmd2Msr" SPR is placed ahead of the motion and how a cancelled start pends it again. It also
 * checks the inverse kinematics chain added for Cartesian commands. Most tests call
 * startDeviceMapping directly on a token that already holds an SPR and then check the ports and
 * assignments it left in that SPR.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.jogging.provider.motions.JointJoggingMotion;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.MotionSprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.AxisValidatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.FreezeModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.serialkinematics.SunriseFixture;
import com.quatelor.serialkinematics.sunrise.module.InverseKinematicsModule;

import org.junit.jupiter.api.Test;

class RobotMapperTest {
    private final SunriseFixture _fixture = new SunriseFixture();
    /**
     * The mapper registered for PositionHold is cast to CommandMapper so the tests can call
     * startDeviceMapping on their own, without mapping a whole motion.
     */
    private final CommandMapper _mapper = (CommandMapper) _fixture.runtime.getMapper(PositionHold.class);

    /**
     * startDeviceMapping adds its modules to the token's current SPR, so the token is given an
     * empty "Motion" SPR first and the tests inspect that same object afterwards.
     */
    private SunriseMappingToken tokenWithSpr() {
        final SunriseMappingToken token = _fixture.token();
        token.setCurrentSPR(new SPR("Motion"));
        return token;
    }

    @Test
    void mapsTheRobotInPositionControl() {
        final SunriseMappingToken token = tokenWithSpr();
        final SPR spr = token.getCurrentSPR();

        final DeviceMappingResult ports = _mapper.startDeviceMapping(token, DeviceMappingType.Joint, null);

        assertSame(spr.getActiveDevice(), ports.getPipe());
        assertEquals("PositionControlModePipe", ports.getPipe().getParameter("PipeName").getValue());
        assertSame(spr.getModule(RobotObserver.class), ports.getObserver());
        final AxisValidatorModule validator = spr.getModule(AxisValidatorModule.class);
        assertSame(validator.getNewValuesInPort(), ports.getCommandInPort());
        // The pipe's "axisQCmd" port is fetched through addInPort by name; the assertion holds
        // only if that port is the one already wired to the validator's output.
        assertSame(validator.getValidatedValuesOutPort(),
                spr.getAssignmentByInPort(ports.getPipe().addInPort("axisQCmd")).getOutPort());
        final SunriseStopCondition notMastered = SunriseFixture.stopCondition(spr, "LBRObserver.areAllAxesMastered == 0");
        assertEquals("Robot not mastered.", notMastered.getErrorMessage());
        // On a fresh token the first primitive is the "Cmd2Msr" SPR, placed before the motion's
        // own SPR.
        assertEquals("Cmd2Msr", token.getPrimitives().get(0).getSPR().getName());
    }

    @Test
    void leavesTheMasteringStopOutWhenTheStateIsIgnored() {
        final SunriseMappingToken token = tokenWithSpr();
        // Only the presence of this tag matters here; any non-null object is used as its value.
        token.setTag(RobotMapper.IGNORE_MASTERING_STATE, new Object());

        _mapper.startDeviceMapping(token, DeviceMappingType.Joint, null);

        assertNull(SunriseFixture.stopCondition(token.getCurrentSPR(), "areAllAxesMastered"));
    }

    @Test
    void putsTheCmd2MsrSprFirstOnlyWhenMeasuredValuesAreNeeded() {
        final SunriseMappingToken first = _fixture.token();
        // The first token from this fixture gets two primitives: an internal "Cmd2Msr" SPR
        // followed by the hold itself.
        _fixture.map(first, new PositionHold(null, 100, 100, true));
        assertEquals(2, first.getPrimitives().size());
        assertTrue(((MotionSprPrimitive) first.getPrimitives().get(0)).isInternal());
        assertEquals("Cmd2Msr", first.getPrimitives().get(0).getSPR().getName());

        final SunriseMappingToken sameMode = _fixture.token();
        // A second token from the same fixture maps the same kind of hold and gets only the hold's
        // SPR, so Cmd2Msr is not repeated once it has run for this robot.
        _fixture.map(sameMode, new PositionHold(null, 100, 100, true));
        assertEquals(1, sameMode.getPrimitives().size());

        // Forcing the measured command brings Cmd2Msr back for the next mapping even though the
        // mode is unchanged.
        RobotMapper.forceMeasuredCommand(_fixture.robot);
        final SunriseMappingToken forced = _fixture.token();
        _fixture.map(forced, new PositionHold(null, 100, 100, true));
        assertEquals("Cmd2Msr", forced.getPrimitives().get(0).getSPR().getName());

        // The force is set again before this case, and the snapshot's suppression flag still wins:
        // only one primitive is produced.
        RobotMapper.forceMeasuredCommand(_fixture.robot);
        final SunriseMappingToken suppressed = _fixture.token();
        suppressed.getDeviceMappingSnapshot().setCmd2MsrSPRSuppressed(true);
        _fixture.map(suppressed, new PositionHold(null, 100, 100, true));
        assertEquals(1, suppressed.getPrimitives().size());
    }

    @Test
    void pendsTheInitialCmd2MsrAgainWhenItsSprIsCancelledBeforePreActive() {
        // The container carries jogging data with seven zero values in BASE mode, which the joint
        // jogging motion mapped below uses.
        final SunriseMappingToken token = _fixture.token(new SunriseExecutionContainer(
                new JoggingRuntimeData(new double[7], JoggingRuntimeData.CartesianJoggingMode.BASE)));
        final DeviceMappingSnapshot snapshot = token.getDeviceMappingSnapshot();
        snapshot.setPerformInitialCmd2Msr(true);

        _fixture.runtime.map(token, new JointJoggingMotion());
        // Mapping consumes the pending flag from the snapshot.
        assertFalse(snapshot.isPerformInitialCmd2Msr());

        // Starting the first primitive and cancelling it before it reaches pre-active sets the
        // flag again, so the next mapping performs the initial Cmd2Msr again.
        token.getPrimitives().get(0).start().cancel();
        assertTrue(snapshot.isPerformInitialCmd2Msr());
    }

    @Test
    void addsInverseKinematicsWithFrozenAlphaForCartesianMapping() {
        final SunriseMappingToken token = tokenWithSpr();
        final SPR spr = token.getCurrentSPR();

        // With the Cartesian type the command input becomes a frame input, and inverse kinematics
        // turns frames into joints before the validator.
        final DeviceMappingResult ports = _mapper.startDeviceMapping(token, DeviceMappingType.Cartesian, null);

        final InverseKinematicsModule invKin = spr.getModule(InverseKinematicsModule.class);
        assertSame(invKin.getFrameInPort(), ports.getCommandInPort());
        assertSame(invKin.getJointOutPort(), spr.getAssignmentByInPort(spr.getModule(AxisValidatorModule.class)
                .getNewValuesInPort()).getOutPort());
        final FreezeModule freezer = spr.getModule(FreezeModule.class);
        assertNotNull(freezer);
        // The nullspace input of the inverse kinematics is fed by a FreezeModule, whose first
        // input is the observer's measured Cartesian nullspace value.
        assertSame(freezer, spr.getAssignmentByInPort(invKin.getAlphaInport()).getOutPort().getModule());
        assertEquals("LBRObserver.cartNullSpaceMsr",
                spr.getAssignmentByInPort(freezer.addInPort("DoubleIn1")).getOutPort().getFullName());
        assertEquals("Speed limit detected.",
                SunriseFixture.stopCondition(spr, "illegalSpeedLimitDetected").getErrorMessage());
        assertEquals("Inverse kinematics produced an invalid solution.",
                SunriseFixture.stopCondition(spr, "isSolutionValid == 0").getErrorMessage());
    }
}
