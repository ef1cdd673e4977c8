/*
 * Gives each test a robot, a controller and a runtime with every mapper registered, all fresh per
 * fixture instance. Tests get tokens from it and map objects through the runtime. The
 * single-argument map returns the SPR of the last primitive the mapping produced. The static
 * helpers read the bytes of a SplineData back: bytes gives the whole little-endian buffer,
 * segments skips the header and checks that no profile follows it, and doubles reads values in
 * sequence. Spline tests use the header size, which is 24 + 8 + 96 + 4 + 80 = 212 bytes.
 */
package com.quatelor.serialkinematics;

import com.quatelor.geometry.SpatialObject;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseRuntime;
import com.quatelor.roboticsAPI.deviceModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.BlendingRelParameter;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.roboticsAPI.safetyModel.ControllerSafetyState;
import com.quatelor.serialkinematics.jogging.mapper.JoggingMapper;
import com.quatelor.serialkinematics.jogging.mapper.MasteringJointJoggingMotionMapper;
import com.quatelor.serialkinematics.jogging.mapper.MasteringPtpMapper;
import com.quatelor.serialkinematics.sunrise.SplineData;
import com.quatelor.serialkinematics.sunrise.mapper.MotionMapper;
import com.quatelor.serialkinematics.sunrise.mapper.PositionControlModeMapper;
import com.quatelor.serialkinematics.sunrise.mapper.SplineMapperCP;
import com.quatelor.serialkinematics.sunrise.mapper.SplineMapperJP;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/** The host's part for the tests: an LBR with 7 joints on a controller and the runtime with all mappers. */
public final class SunriseFixture {
    /**
     * Shared by every fixture in the JVM, so the robots are named LBR1, LBR2 and so on. The atomic
     * increment keeps the names distinct even when fixtures are built on several threads.
     */
    private static final AtomicInteger ROBOT_COUNT = new AtomicInteger();

    /** blendings, joint counts, tool offset, spline base, ipo mode and load data */
    public static final int HEADER_BYTES = 3 * 8 + 2 * 4 + 12 * 8 + 4 + 10 * 8;

    /**
     * A controller of its own per fixture, so its list of sent SSRs starts empty in each test.
     */
    public final Controller controller = new Controller("Controller", new ControllerSafetyState(OperationMode.T1, -1));
    public final SpatialObject world = new SpatialObject("World");
    /** A new name for each fixture, as the robot mapper remembers the last control mode per robot. */
    public final LBR robot = new LBR("LBR" + ROBOT_COUNT.incrementAndGet(), 7, controller, world);
    public final SunriseRuntime runtime = new SunriseRuntime();

    /**
     * Registers the same mapper set that the example host registers.
     */
    public SunriseFixture() {
        runtime.register(new SplineMapperJP(), new SplineMapperCP(), new MotionMapper(), new JoggingMapper(),
                new MasteringJointJoggingMotionMapper(), new MasteringPtpMapper(), new PositionControlModeMapper());
    }

    public SunriseMappingToken token() {
        // The default container is a motion container built with null, as the spline tests use.
        return token(new SunriseMotionExecutionContainer(null));
    }

    public SunriseMappingToken token(SunriseExecutionContainer container) {
        // Mapping further objects on one token adds to it; MasteringMapperTest maps a stop
        // condition onto the token of a jog this way.
        return runtime.createToken(container, robot);
    }

    /** Maps the object with a new token and gives the SPR of the last primitive. */
    public SPR map(Object objectToMap) {
        // A new token for each call, so two calls share no primitives.
        return map(token(), objectToMap);
    }

    public SPR map(SunriseMappingToken token, Object objectToMap) {
        runtime.map(token, objectToMap);
        return token.getPrimitives().get(token.getPrimitives().size() - 1).getSPR();
    }

    /** Segments that each carry one thing a spline segment must not have. */
    public static <T extends SplineMotion<?>> List<T> faultySegments(Supplier<T> segment) {
        // Each call to the supplier yields a separate segment, and each segment gets exactly one
        // fault. Keep the order: MasteringMapperTest expects the first three (control mode,
        // relative blending of 0.2, condition) to be refused and the fourth (trigger) to be
        // accepted.
        final T mode = segment.get();
        mode.setParameter(RobotParameterSet.CONTROL_MODE_PARAM, new PositionControlMode());
        final T blending = segment.get();
        blending.setParameter(RobotParameterSet.BLENDING_REL_PARAM, new BlendingRelParameter(0.2));
        final T condition = segment.get();
        condition.addCondition("a condition");
        final T trigger = segment.get();
        trigger.addTrigger("a trigger");
        return Arrays.asList(mode, blending, condition, trigger);
    }

    public static SunriseStopCondition stopCondition(SPR spr, String text) {
        // Returns the first stop condition whose expression contains the text, or null when none
        // does; tests use the null to assert that a condition is absent.
        for (SunriseStopCondition condition : spr.getStopConditions()) {
            if (condition.getExpression().contains(text)) {
                return condition;
            }
        }
        return null;
    }

    /** The bytes SplineData sends, little-endian as the stand-in writes them. */
    public static ByteBuffer bytes(SplineData data) {
        // Sized to exactly getLength bytes; the long-spline test checks that length against the
        // segment count.
        final FastByteBuffer out = FastByteBuffer.allocate(data.getLength());
        data.toByteBuffer(out, 0);
        // ByteBuffer reads big-endian by default, so without the little-endian order every int and
        // double would come out byte-swapped.
        return ByteBuffer.wrap(out.getBackingArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The bytes after the header and its empty profile: the segments. */
    public static ByteBuffer segments(SplineData data) {
        final ByteBuffer buffer = bytes(data);
        // Skips the 212 header bytes.
        buffer.position(HEADER_BYTES);
        // A nonzero int here is the validity bits of a spline profile. Reading on would misread
        // profile bytes as segments, so the method throws instead.
        if (buffer.getInt() != 0) {
            throw new IllegalStateException("the spline has a profile");
        }
        return buffer;
    }

    public static double[] doubles(ByteBuffer buffer, int count) {
        final double[] values = new double[count];
        // Each read advances the buffer by 8 bytes, so consecutive calls continue where the last
        // one stopped.
        for (int i = 0; i < count; i++) {
            values[i] = buffer.getDouble();
        }
        return values;
    }
}
