/*
 * Does the host's part, as the Sunrise runtime would: it creates an LBR on a controller, registers the
 * plug-in's mappers, maps a PTP, a LIN, a PositionHold and an axis jog, and prints each SPR. It then starts
 * the jog, hands it an axis-limit event from the controller, cancels it and prints the SSR that went out.
 */
package com.quatelor.serialkinematics.example;

import com.quatelor.device.common.JointPosition;
import com.quatelor.geometry.Frame;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.jogging.provider.motions.JointJoggingMotion;
import com.quatelor.math.geometry.XyzAbcTransformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseRuntime;
import com.quatelor.roboticsAPI.deviceModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;
import com.quatelor.roboticsAPI.motionModel.LIN;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.safetyModel.ControllerSafetyState;
import com.quatelor.serialkinematics.jogging.mapper.JoggingMapper;
import com.quatelor.serialkinematics.jogging.mapper.MasteringJointJoggingMotionMapper;
import com.quatelor.serialkinematics.jogging.mapper.MasteringPtpMapper;
import com.quatelor.serialkinematics.sunrise.mapper.MotionMapper;
import com.quatelor.serialkinematics.sunrise.mapper.PositionControlModeMapper;
import com.quatelor.serialkinematics.sunrise.mapper.SplineMapperCP;
import com.quatelor.serialkinematics.sunrise.mapper.SplineMapperJP;

public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) {
        // The controller records the SSRs sent to it, which the last line of main prints.
        final Controller controller = new Controller("Controller", new ControllerSafetyState(OperationMode.T1, -1));
        final SpatialObject world = new SpatialObject("World");
        // The robot has seven joints, so the jog data below carries seven values; the jogging
        // mapper refuses an axis jog whose array length differs from the joint count.
        final LBR lbr = new LBR("LBR_iiwa_7", 7, controller, world);

        final SunriseRuntime runtime = new SunriseRuntime();
        // Registers the plug-in's mappers with the runtime before any motion is mapped. This is
        // the same set the test fixture registers.
        runtime.register(new SplineMapperJP(), new SplineMapperCP(), new MotionMapper(), new JoggingMapper(),
                new MasteringJointJoggingMotionMapper(), new MasteringPtpMapper(), new PositionControlModeMapper());

        // Each motion gets its own container and token from map, so the SPRs printed for one
        // motion carry no primitives of an earlier one.
        map(runtime, lbr, new SunriseMotionExecutionContainer(null),
                new PTP(new JointPosition(0, 0.5, 0, -1.2, 0, 1.0, 0)));

        // The LIN target is a frame under the world's root frame, given as X, Y, Z and A, B, C in
        // radians.
        final Frame target = new Frame("P1", world.getRootFrame(),
                XyzAbcTransformation.ofRad(0.5, 0.1, 0.6, Math.PI, 0, Math.PI), true);
        map(runtime, lbr, new SunriseMotionExecutionContainer(null), new LIN(target));

        map(runtime, lbr, new SunriseMotionExecutionContainer(null),
                new PositionHold(new PositionControlMode(), 2500, 500, true));

        // Holds one value per joint: 0.1 for the first joint and zero for the rest. While mapping,
        // the jogging mapper writes its jogging module and the controller back into this object.
        final JoggingRuntimeData jogData = new JoggingRuntimeData(new double[] { 0.1, 0, 0, 0, 0, 0, 0 },
                JoggingRuntimeData.CartesianJoggingMode.BASE);
        // A jog is mapped with a plain execution container that holds the jog data, not with the
        // motion container used for the motions above.
        final SunriseMappingToken jogToken = map(runtime, lbr, new SunriseExecutionContainer(jogData),
                new JointJoggingMotion());

        // The jog's primitive is the last one on its token.
        final SPRPrimitive jog = jogToken.getPrimitives().get(jogToken.getPrimitives().size() - 1);
        final SPRRuntime jogRuntime = jog.start();
        // The state is set by hand here. Cancelling an Active jog sends a stop request to the Ipo
        // compound, while a jog in another state is cancelled locally and sends nothing.
        jogRuntime.setState(SPRState.Active);
        // An IPO_INFO event from the Ipo instance for axis id 3 with AX_LIMIT_POS; the jogging
        // module answers it by printing a positive axis-limit warning to System.err.
        jogRuntime.onCompoundEvent(new Message(new SerializableString("Ipo"), new SerializableString("IPO_INFO"),
                new SerializableInteger(3, "AX_LIMIT_POS")));
        // After this the runtime stays Active, and only the stop request has gone to the
        // controller.
        jog.cancel();
        System.out.println("Sent to the controller: " + controller.getSentSSRs());
    }

    /**
     * Prints the motion, maps it on a new token and prints the serialized SPR of each primitive
     * the mapping produced. It returns the token so the caller can reach those primitives.
     */
    private static SunriseMappingToken map(SunriseRuntime runtime, LBR lbr, SunriseExecutionContainer container,
            Object motion) {
        System.out.println("== " + motion);
        final SunriseMappingToken token = runtime.createToken(container, lbr);
        runtime.map(token, motion);
        for (SPRPrimitive primitive : token.getPrimitives()) {
            System.out.print(primitive.getSPR().serialize());
        }
        return token;
    }
}
