/*
 * Builds SplineData straight from spline motions, together with the fixture's token, its robot,
 * the combined parameters and a task frame. It then reads the little-endian bytes back field by
 * field. The layout is the 212-byte header, then an int of profile bits (0 when no profile
 * follows), then each segment as a type int with its targets. Cartesian targets are followed by a
 * redundancy block, or by -1 when there is none. The tests cover joint and Cartesian targets,
 * task-frame checks, CIRC fields, relative offsets, profiles, step mode and a long spline.
 */
package com.quatelor.serialkinematics.sunrise;

import static com.quatelor.serialkinematics.SunriseFixture.HEADER_BYTES;
import static com.quatelor.serialkinematics.SunriseFixture.bytes;
import static com.quatelor.serialkinematics.SunriseFixture.doubles;
import static com.quatelor.serialkinematics.SunriseFixture.segments;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatelor.device.common.JointPosition;
import com.quatelor.geometry.Frame;
import com.quatelor.geometry.LoadData;
import com.quatelor.math.geometry.XyzAbcTransformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.LBRAlphaRedundancy;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.StatusTurnRedundancy;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;
import com.quatelor.roboticsAPI.motionModel.CIRC;
import com.quatelor.roboticsAPI.motionModel.CartesianPTP;
import com.quatelor.roboticsAPI.motionModel.LIN;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.PTPHome;
import com.quatelor.roboticsAPI.motionModel.RelativeCIRC;
import com.quatelor.roboticsAPI.motionModel.RelativeLIN;
import com.quatelor.roboticsAPI.motionModel.RelativeSPL;
import com.quatelor.roboticsAPI.motionModel.SPL;
import com.quatelor.roboticsAPI.motionModel.Spline;
import com.quatelor.roboticsAPI.motionModel.SplineJP;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotionJP;
import com.quatelor.roboticsAPI.params.AxisValueParameter;
import com.quatelor.roboticsAPI.params.BlendingCartParameter;
import com.quatelor.roboticsAPI.params.BlendingOriParameter;
import com.quatelor.roboticsAPI.params.BlendingRelParameter;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.roboticsAPI.params.ValueParameter;
import com.quatelor.serialkinematics.SunriseFixture;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SplineDataTest {
    private static final double EPS = 1e-9;
    private static final double NAN = Double.NaN;

    private final SunriseFixture _fixture = new SunriseFixture();
    /**
     * Built from the fixture's robot, so redundancy set under that robot's name belongs to this
     * token.
     */
    private final SunriseMappingToken _token = _fixture.token();
    private final Frame _world = _fixture.world.getRootFrame();

    private SplineData data(SplineMotion<?> spline, Frame taskFrame) {
        // The token merges the spline's own parameters into the ones passed on. The last argument
        // is true exactly when the task frame is the world root.
        return new SplineData(spline, _token, _fixture.robot, _token.getCombinedParameters(spline.getParams()),
                taskFrame, taskFrame == _world);
    }

    /**
     * The six values are X, Y, Z and A, B, C in radians.
     */
    private Frame frame(String name, Frame parent, double... xyzabc) {
        return new Frame(name, parent,
                XyzAbcTransformation.ofRad(xyzabc[0], xyzabc[1], xyzabc[2], xyzabc[3], xyzabc[4], xyzabc[5]), true);
    }

    @Test
    void writesTheHeaderAndThePtpJointTargets() {
        // The TCP sits 0.1 along the flange's Z, which appears as the tool offset 0, 0, 0.1.
        _token.setDefaultMotionFrame(frame("TCP", _fixture.robot.getFlange(), 0, 0, 0.1, 0, 0, 0));
        // Written as ten doubles: the mass 2, the six values of the centre of mass, then the three
        // inertia values.
        _fixture.robot.getFlange().setLoadData(new LoadData(2.0, XyzAbcTransformation.ofRad(0, 0, 0.05, 0, 0, 0),
                new double[] { 0.01, 0.02, 0.03 }));

        final ByteBuffer b = bytes(data(new SplineJP(new PTP(new JointPosition(1, 2, 3, 4, 5, 6, 7)), new PTPHome(),
                new CartesianPTP(frame("P", _world, 0.4, 0.5, 0.6, 0, 0, 0))), _world));

        assertArrayEquals(new double[3], doubles(b, 3), "blendings");
        assertEquals(7, b.getInt());
        assertEquals(0, b.getInt());
        assertArrayEquals(new double[] { 0, 0, 0.1, 0, 0, 0 }, doubles(b, 6), EPS, "tool offset");
        // The spline base is all zero because the task frame is the world.
        assertArrayEquals(new double[6], doubles(b, 6), "spline base");
        assertEquals(0, b.getInt(), "ipo mode");
        assertArrayEquals(new double[] { 2, 0, 0, 0.05, 0, 0, 0, 0.01, 0.02, 0.03 }, doubles(b, 10), EPS, "load");
        assertEquals(0, b.getInt(), "no profile");
        assertEquals(16, b.getInt(), "PTP");
        // Joint targets are followed directly by the next segment, with no redundancy int; only
        // Cartesian targets carry one.
        assertArrayEquals(new double[] { 1, 2, 3, 4, 5, 6, 7 }, doubles(b, 7));
        assertEquals(16, b.getInt(), "PTPHome");
        assertArrayEquals(new double[7], doubles(b, 7), "home position");
        assertEquals(128, b.getInt(), "CartesianPTP");
        assertArrayEquals(new double[] { 0.4, 0.5, 0.6, 0, 0, 0 }, doubles(b, 6), EPS);
        // A CartesianPTP with no redundancy ends with -1, and then the buffer is used up.
        assertEquals(-1, b.getInt());
        assertFalse(b.hasRemaining());
    }

    @Test
    void writesCartesianTargetsInTheTaskFrameWithTheirRedundancy() {
        // The base lies 0.2 along the world X and is turned by A = π/2.
        final Frame base = frame("Base", _world, 0.2, 0, 0, Math.PI / 2, 0, 0);
        final double[] xyzabc = { 0.1, 0.2, 0.3, 0.1, 0.2, 0.3 };
        final Frame e1 = frame("E1", base, xyzabc);
        e1.setRedundancyInformation(_fixture.robot.getName(), new LBRE1Redundancy(0.7, 2, 5));
        final Frame statusTurn = frame("StatusTurn", base, xyzabc);
        statusTurn.setRedundancyInformation(_fixture.robot.getName(), new StatusTurnRedundancy(6, 10));
        final Frame alpha = frame("Alpha", base, xyzabc);
        alpha.setRedundancyInformation(_fixture.robot.getName(), new LBRAlphaRedundancy(0.4, 1, 3));

        // With the base as task frame, each target is written with its own X, Y, Z, A, B, C
        // relative to the base.
        final ByteBuffer b = segments(data(new Spline(new LIN(e1), new LIN(statusTurn), new SPL(alpha),
                new LIN(frame("None", base, xyzabc))), base));

        assertEquals(4, b.getInt(), "LIN");
        assertArrayEquals(xyzabc, doubles(b, 6), EPS);
        // LBRE1Redundancy(0.7, 2, 5) is written as the ints 1, 2, 5, 1 and then the double 0.7.
        // The status-turn block below has four ints and no double, so how far a reader must skip
        // depends on the kind of redundancy.
        assertArrayEquals(new int[] { 1, 2, 5, 1 }, new int[] { b.getInt(), b.getInt(), b.getInt(), b.getInt() });
        assertEquals(0.7, b.getDouble());
        assertEquals(4, b.getInt());
        doubles(b, 6);
        assertArrayEquals(new int[] { 0, 6, 10, 0 }, new int[] { b.getInt(), b.getInt(), b.getInt(), b.getInt() });
        assertEquals(2, b.getInt(), "SPL");
        doubles(b, 6);
        // LBRAlphaRedundancy(0.4, 1, 3) is written as the ints 2, 1, 3, 1 and then the double 0.4.
        assertArrayEquals(new int[] { 2, 1, 3, 1 }, new int[] { b.getInt(), b.getInt(), b.getInt(), b.getInt() });
        assertEquals(0.4, b.getDouble());
        assertEquals(4, b.getInt());
        doubles(b, 6);
        assertEquals(-1, b.getInt(), "no redundancy");
        assertFalse(b.hasRemaining());
    }

    @Test
    void refusesTargetsThatDoNotShareTheTaskFrame() {
        final Frame onFlange = frame("OnFlange", _fixture.robot.getFlange(), 0, 0, 0.1, 0, 0, 0);
        // A target under the flange is refused when the task frame is the world.
        assertThrows(IllegalArgumentException.class, () -> data(new Spline(new LIN(onFlange)), _world));

        final Frame base = frame("Base", _world, 1, 0, 0, 0, 0, 0);
        final SplineJP cartesianPtp = new SplineJP(new CartesianPTP(frame("P", base, 0, 0, 0, 0, 0, 0)));
        // A CartesianPTP target is refused when the task frame is not the world, even though the
        // target hangs under that frame.
        assertThrows(IllegalArgumentException.class, () -> data(cartesianPtp, base), "not the world");
    }

    @Test
    void writesTheCircAuxiliaryPointAndBehaviours() {
        final double[] aux = { 0.1, 0.2, 0.3, 0, 0, 0 };
        final double[] dest = { 0.4, 0.5, 0.6, 0, 0, 0 };
        final CIRC withBehaviours = new CIRC(frame("Aux", _world, aux), frame("Dest", _world, dest))
                .setParameter(RobotParameterSet.CIRC_ANGLE_PARAM, 1.5)
                .setParameter(RobotParameterSet.CIRC_AUX_POINT_BEHAVIOR_PARAM,
                        new ValueParameter<>(RobotParameterSet.CircAuxPointBehavior.CONSIDER))
                .setParameter(RobotParameterSet.CIRC_END_POINT_BEHAVIOR_PARAM,
                        new ValueParameter<>(RobotParameterSet.CircEndPointBehavior.EXTRAPOLATE));
        final CIRC plain = new CIRC(frame("Aux2", _world, aux), frame("Dest2", _world, dest));

        final ByteBuffer b = segments(data(new Spline(withBehaviours, plain), _world));

        // A CIRC is written as its type, the auxiliary point and its redundancy int, the target
        // and its redundancy int, a used flag with the angle, then the two behaviour ints: 4 + 52
        // + 52 + 12 + 8 = 128 bytes.
        assertEquals(8, b.getInt(), "CIRC");
        assertArrayEquals(aux, doubles(b, 6), EPS);
        assertEquals(-1, b.getInt());
        assertArrayEquals(dest, doubles(b, 6), EPS);
        assertEquals(-1, b.getInt());
        assertEquals(1, b.getInt(), "angle used");
        assertEquals(1.5, b.getDouble());
        assertEquals(2, b.getInt(), "aux point considered");
        assertEquals(3, b.getInt(), "end point extrapolated");
        assertEquals(8, b.getInt());
        doubles(b, 6);
        b.getInt();
        doubles(b, 6);
        b.getInt();
        // Without the parameters the CIRC writes a 0 flag, an angle of 0.0 and -1 for both
        // behaviours.
        assertEquals(0, b.getInt());
        assertEquals(0.0, b.getDouble());
        assertEquals(-1, b.getInt());
        assertEquals(-1, b.getInt());
        assertFalse(b.hasRemaining());
    }

    @Test
    void writesRelativeOffsetsAndTheReferenceFrameOnlyForRelativeLin() {
        final Frame reference = frame("Ref", _world, 1, 2, 3, Math.PI / 2, 0, 0);
        final RelativeLIN lin = new RelativeLIN(XyzAbcTransformation.ofRad(0.1, 0, 0, 0, 0, 0.2))
                .setReferenceFrame(reference);
        final RelativeCIRC circ = new RelativeCIRC(XyzAbcTransformation.ofRad(0.1, 0.1, 0, 0, 0, 0),
                XyzAbcTransformation.ofRad(0.2, 0, 0, 0, 0, 0));

        final ByteBuffer b = segments(data(new Spline(lin, circ,
                new RelativeSPL(XyzAbcTransformation.ofRad(0, 0, 0.3, 0, 0, 0))), _world));

        // The flags add up: 4 marks LIN, 32 relative and 64 a reference frame.
        assertEquals(4 | 32 | 64, b.getInt(), "LIN, relative, to a base");
        // The reference frame's A = π/2 turns the offset's X of 0.1 into a Y of 0.1 and its C of
        // 0.2 into a B of 0.2. The frame's translation 1, 2, 3 does not enter the offset.
        assertArrayEquals(new double[] { 0, 0.1, 0, 0, 0.2, 0 }, doubles(b, 6), EPS, "offset seen from the world");
        assertEquals(-1, b.getInt());
        // Without a reference frame, bit 64 stays clear, and the offsets are written as given.
        assertEquals(8 | 32, b.getInt(), "CIRC, relative");
        assertArrayEquals(new double[] { 0.1, 0.1, 0, 0, 0, 0 }, doubles(b, 6), EPS, "auxiliary offset");
        assertEquals(-1, b.getInt());
        assertArrayEquals(new double[] { 0.2, 0, 0, 0, 0, 0 }, doubles(b, 6), EPS, "target offset");
        assertEquals(-1, b.getInt());
        assertEquals(0, b.getInt());
        assertEquals(0.0, b.getDouble());
        assertEquals(-1, b.getInt());
        assertEquals(-1, b.getInt());
        assertEquals(2 | 32, b.getInt(), "SPL, relative");
        assertArrayEquals(new double[] { 0, 0, 0.3, 0, 0, 0 }, doubles(b, 6), EPS);
        assertEquals(-1, b.getInt());
        assertFalse(b.hasRemaining());

        circ.setReferenceFrame(reference);
        // Only RelativeLIN may carry a reference frame; a RelativeCIRC with one is refused with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> data(new Spline(circ), _world));
    }

    @Test
    void writesTheProfileWithItsValidityBits() {
        final LIN lin = new LIN(frame("P", _world, 0.1, 0.2, 0.3, 0, 0, 0))
                .setParameter(RobotParameterSet.CART_VELOCITY_PARAM, 0.5)
                .setParameter(RobotParameterSet.JOINT_VELOCITY_PARAM,
                        new AxisValueParameter(1, NAN, NAN, NAN, NAN, NAN, NAN))
                .setParameter(RobotParameterSet.ORI_TYPE_PARAM,
                        new ValueParameter<>(RobotParameterSet.OrientationType.VARIABLE))
                .setParameter(RobotParameterSet.ORI_REFERENCE_SYSTEM_PARAM,
                        new ValueParameter<>(RobotParameterSet.OrientationReferenceSystem.BASE));
        final Spline spline = new Spline(lin);
        // The spline gets the LIN's parameters too, so one profile follows the header and another
        // follows the LIN's target, which is why the loop below runs twice.
        spline.addParams(lin.getParams());

        final SplineData data = data(spline, _world);
        final ByteBuffer b = bytes(data);
        b.position(HEADER_BYTES);

        // NaN joint velocities come out as -1. The only set value, 1, stays at index 0 of the 21
        // doubles.
        final double[] joints = new double[21];
        Arrays.fill(joints, -1);
        joints[0] = 1;
        for (int profile = 0; profile < 2; profile++) {
            assertEquals(1 | 64 | 512 | 1024, b.getInt(), "cart velocity, joint velocity, ori type, ori base");
            assertArrayEquals(new double[] { 0.5, -1, -1, -1, -1, -1 }, doubles(b, 6));
            assertArrayEquals(joints, doubles(b, 21));
            assertEquals(2, b.getInt(), "variable");
            assertEquals(1, b.getInt(), "base");
            if (profile == 0) {
                // Bit 1 in the segment type says that a profile follows this segment's target and
                // redundancy int.
                assertEquals(4 | 1, b.getInt(), "LIN with profile");
                doubles(b, 6);
                b.getInt();
            }
        }
        assertFalse(b.hasRemaining());
        // The getter gives the same NaN-to--1 replacement as the bytes.
        assertArrayEquals(new double[] { 1, -1, -1, -1, -1, -1, -1 }, data.getJointVelocity());
    }

    @Test
    void dropsBlendingInStepMode() {
        // The blendings are set on this parameter set, and the set is passed straight to the
        // constructor.
        final ParameterSet params = new ParameterSet();
        params.setParameter(RobotParameterSet.BLENDING_REL_PARAM, new BlendingRelParameter(0.3));
        params.setParameter(RobotParameterSet.BLENDING_CART_PARAM, new BlendingCartParameter(0.02));
        params.setParameter(RobotParameterSet.BLENDING_ORI_PARAM, new BlendingOriParameter(0.1));
        final SplineJP spline = new SplineJP(new PTP(new JointPosition(new double[7])));

        final SplineData continuous = new SplineData(spline, _token, _fixture.robot, params, _world, true);
        // The header writes the blendings in the order relative, Cartesian, orientation.
        assertArrayEquals(new double[] { 0.3, 0.02, 0.1 }, doubles(bytes(continuous), 3));

        // SplineData built after the token switches to STEP has zero blendings, both in its
        // getters and in its bytes.
        _token.setExecutionMode(ExecutionMode.STEP);
        final SplineData step = new SplineData(spline, _token, _fixture.robot, params, _world, true);
        assertArrayEquals(new double[] { 0, 0, 0 }, new double[] { step.getBlendRelative(), step.getBlendCart(),
                step.getBlendOri() });
        assertArrayEquals(new double[3], doubles(bytes(step), 3));
    }

    @Test
    void keepsASplineLongerThanTheFirstBufferWhole() {
        final SplineMotionJP<?>[] ptps = new SplineMotionJP<?>[300];
        for (int i = 0; i < ptps.length; i++) {
            // Joint 0 is set to i and joint 6 to -i, so the last segment can be told from the
            // others.
            ptps[i] = new PTP(new JointPosition(i, 0, 0, 0, 0, 0, -i));
        }

        final SplineData data = data(new SplineJP(ptps), _world);

        // A PTP segment is a 4-byte type plus seven doubles, 60 bytes, so 300 segments plus the
        // header and profile int give 212 + 4 + 18000 = 18216 bytes.
        final int segmentBytes = 4 + 7 * 8;
        assertEquals(HEADER_BYTES + 4 + 300 * segmentBytes, data.getLength());
        final ByteBuffer b = bytes(data);
        // Position 216 + 299 × 60 = 18156 is the start of the last segment.
        b.position(HEADER_BYTES + 4 + 299 * segmentBytes);
        assertEquals(16, b.getInt());
        assertArrayEquals(new double[] { 299, 0, 0, 0, 0, 0, -299 }, doubles(b, 7));
    }
}
