/*
 * Tests how PTP, LIN and spline motions are mapped into a single "Spline Motion SPR". A
 * SplineMotionModule holds the encoded segment data, and its axis command feeds the axis validator
 * or, with ECO on, an elasticity compensation module. Other tests cover the stop condition
 * combined from a token tag, and the refusal of bad segments, nested splines and wrong joint
 * counts. One test maps a task frame that moves with its parent frame. Segment data is checked by
 * reading the buffer from segmentsOf: one leading int, then the target values as doubles.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import static com.quatelor.serialkinematics.SunriseFixture.doubles;
import static com.quatelor.serialkinematics.SunriseFixture.segments;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.device.common.JointPosition;
import com.quatelor.geometry.Frame;
import com.quatelor.math.geometry.XyzAbcTransformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SplineMotionMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.AxisValidatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.motionModel.LIN;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.SPL;
import com.quatelor.roboticsAPI.motionModel.Spline;
import com.quatelor.roboticsAPI.motionModel.SplineJP;
import com.quatelor.roboticsAPI.params.IParameterSet;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.serialkinematics.SunriseFixture;
import com.quatelor.serialkinematics.sunrise.SplineData;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;
import com.quatelor.serialkinematics.sunrise.module.ElasticityCompensationModule;
import com.quatelor.serialkinematics.sunrise.module.SplineMotionModule;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class SplineMapperTest {
    private final SunriseFixture _fixture = new SunriseFixture();
    private final Frame _world = _fixture.world.getRootFrame();
    /**
     * Target frame under the world root at x=0.5, y=0.1, z=0.6 with no rotation; the LIN tests
     * expect exactly these six values in the segment data.
     */
    private final Frame _target = new Frame("P1", _world, XyzAbcTransformation.ofRad(0.5, 0.1, 0.6, 0, 0, 0), true);

    /**
     * Reads the SplineData parameter of the SPR's SplineMotionModule and turns it into a buffer
     * through the fixture's segments helper; callers read the leading int and then the target
     * doubles.
     */
    private static ByteBuffer segmentsOf(SPR spr) {
        return segments((SplineData) spr.getModule(SplineMotionModule.class).getParameter("Data").getValue());
    }

    @Test
    void mapsAPtpIntoASplineMotionSpr() {
        final SPR spr = _fixture.map(new PTP(new JointPosition(1, 2, 3, 4, 5, 6, 7)));

        assertEquals("Spline Motion SPR", spr.getName());
        final ByteBuffer b = segmentsOf(spr);
        // A PTP segment is expected to start with 16, followed by the seven joint values in order.
        assertEquals(16, b.getInt());
        assertArrayEquals(new double[] { 1, 2, 3, 4, 5, 6, 7 }, doubles(b, 7));
        assertNotNull(spr.getModule(StopEvaluatorModule.class));
        assertNotNull(spr.getModule(CartesianVelocityLimiter.class));
        assertNotNull(spr.getModule(RobotObserver.class));
        assertEquals("PositionControlModePipe", spr.getActiveDevice().getParameter("PipeName").getValue());
        // The spline module's axis command output is assigned straight to the validator's
        // new-values input, so nothing sits between them in this case.
        assertSame(spr.getModule(SplineMotionModule.class).getAxCmdOut(),
                spr.getAssignmentByInPort(spr.getModule(AxisValidatorModule.class).getNewValuesInPort()).getOutPort());
    }

    @Test
    void mapsALinIntoASplineMotionSprInTheWorldTaskFrame() {
        final SPR spr = _fixture.map(new LIN(_target));

        assertEquals("Spline Motion SPR", spr.getName());
        final ByteBuffer b = segmentsOf(spr);
        // A LIN segment starts with 4, followed by x, y, z and the three angles; these are
        // compared with a 1e-9 tolerance because they come from a frame transformation, not
        // directly from given numbers.
        assertEquals(4, b.getInt());
        assertArrayEquals(new double[] { 0.5, 0.1, 0.6, 0, 0, 0 }, doubles(b, 6), 1e-9);
        final SplineMotionModule spline = spr.getModule(SplineMotionModule.class);
        // The spline's base input is fed from the frame graph's transformation from the robot base
        // to the task frame.
        assertEquals("FrameGraph.RobotBaseFrame->TaskFrame",
                spr.getAssignmentByInPort(spline.getBaseIn()).getOutPort().getFullName());
        // For a target frame that does not move, the module gets no NoDynamicModel parameter at
        // all.
        assertNull(spline.tryGetParameter("NoDynamicModel"));
    }

    @Test
    void wiresElasticityCompensationWhenTheRobotAsksForIt() {
        final ParameterSet robotParameters = new ParameterSet();
        robotParameters.setParameter(SplineMotionMapper.ECO_PARAM, true);
        _fixture.robot.addCapability(IParameterSet.class, robotParameters);

        final SPR spr = _fixture.map(new LIN(_target));

        final ElasticityCompensationModule eco = spr.getModule(ElasticityCompensationModule.class);
        final SplineMotionModule spline = spr.getModule(SplineMotionModule.class);
        // With ECO on, the compensation module sits between the spline output and the pipe: it
        // takes the spline's axis command and its compensated output feeds the pipe's "axisQCmd"
        // input.
        assertSame(spline.getAxCmdOut(), spr.getAssignmentByInPort(eco.getAxisQCmd()).getOutPort());
        assertTrue(spr.getAssignments().stream().anyMatch(assignment -> assignment.getOutPort() == eco
                .getAxisQCmdEKOAb() && assignment.getInPort() == spr.getActiveDevice().addInPort("axisQCmd")));
    }

    @Test
    void endsAtTheMotionStopConditionOrTheMotionsEnd() {
        final SunriseMappingToken token = _fixture.token();
        // The two tags ask the mapping to end the motion on an extra condition; the resulting stop
        // expression ORs the spline's MotionFinished with the tag's expression.
        token.setTag("MOTION_STOP_CONDITION", "Sensor.Touched ==b true");
        token.setTag("DEACTIVATE_MOTION_STOP_COMMAND", true);

        final SPR spr = _fixture.map(token, new LIN(_target));

        assertTrue(spr.getStopConditions().stream().anyMatch(condition -> condition.getExpression()
                .equals("SplineMotion.MotionFinished ==b true || Sensor.Touched ==b true")));
    }

    @Test
    void refusesSegmentsWithModeBlendingConditionsOrTriggers() {
        // Each variant from faultySegments must be refused with IllegalArgumentException, for
        // Cartesian and for joint splines alike.
        for (LIN segment : SunriseFixture.faultySegments(() -> new LIN(_target))) {
            assertThrows(IllegalArgumentException.class, () -> _fixture.map(new Spline(segment)));
        }
        // A spline nested in a spline is refused with IllegalStateException instead, so callers
        // can tell it apart from a bad segment.
        assertThrows(IllegalStateException.class, () -> _fixture.map(new Spline(new Spline(new LIN(_target)))));

        for (PTP segment : SunriseFixture.faultySegments(() -> new PTP(new JointPosition(new double[7])))) {
            assertThrows(IllegalArgumentException.class, () -> _fixture.map(new SplineJP(segment)));
        }
        assertThrows(IllegalStateException.class, () -> _fixture.map(new SplineJP(new SplineJP())));
    }

    @Test
    void refusesJointTargetsForAnotherJointCount() {
        // A six-joint target is refused for both PTP and SplineJP on the seven-joint robot of the
        // fixture.
        final PTP sixJoints = new PTP(new JointPosition(new double[6]));

        assertThrows(IllegalArgumentException.class, () -> _fixture.map(sixJoints));
        assertThrows(IllegalArgumentException.class, () -> _fixture.map(new SplineJP(sixJoints)));
    }

    @Test
    void mapsADynamicTaskFrameOnlyWithoutAControlModeChange() {
        final Frame conveyor = new Frame("Conveyor", _world, XyzAbcTransformation.ofRad(1, 0, 0, 0, 0, 0), false);
        final Frame onConveyor = new Frame("OnConveyor", conveyor, XyzAbcTransformation.ofRad(0, 0, 0.2, 0, 0, 0), true);
        final SunriseMappingToken token = _fixture.token();

        // The spline goes first to a frame under "Conveyor" and then to "Conveyor" itself; the
        // snapshot's task frame becomes "Conveyor".
        final SPR spr = _fixture.map(token, new Spline(new SPL(onConveyor), new LIN(conveyor)));

        assertSame(conveyor, token.getDeviceMappingSnapshot().getTaskFrame());
        // With this task frame the module gets NoDynamicModel = 1 and the pipe gets
        // MAINTAINTIMEOUT = 1.0.
        assertEquals(1, spr.getModule(SplineMotionModule.class).getParameter("NoDynamicModel").getValue());
        assertEquals(1.0, spr.getActiveDevice().getParameter("MAINTAINTIMEOUT").getValue());

        final SunriseMappingToken afterModeChange = _fixture.token();
        // Marking the control mode as changed makes the same kind of target be refused with
        // IllegalArgumentException.
        afterModeChange.getDeviceMappingSnapshot().setControlModeChanged(true);
        assertThrows(IllegalArgumentException.class, () -> _fixture.map(afterModeChange, new LIN(onConveyor)));
    }
}
