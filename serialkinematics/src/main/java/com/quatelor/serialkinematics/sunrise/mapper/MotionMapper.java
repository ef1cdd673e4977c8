/*
 * Maps PositionHold actions into a single SPR that keeps a joint device at its position. Before
 * mapping, it rejects a PositionHold that follows a spline motion with ECO unless the hold waits
 * for stop. Mapping then runs these steps in order: it registers the SPR as a primitive and makes
 * it current, and it builds a MeasureToCommandModule and a StopEvaluatorModule. It wires them to
 * the ports returned by startDeviceMapping and adds the stop conditions. When the snapshot asks
 * for it, a cartesian speed limiter is also spliced into the finish-maintaining signal. Finally,
 * it registers the commanded joint position for return values.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import com.quatelor.geometry.LoadData;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.math.geometry.ITransformation;
import com.quatelor.resource.IResource;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConversionUtils;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SplineMotionSprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.StopMotionMappingHelper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.IControllerDevice;
import com.quatelor.roboticsAPI.deviceModel.IJointDevice;
import com.quatelor.roboticsAPI.motionModel.ISunriseMotion;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.AbstractImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MotionMapper extends CommandMapper {


    private static final Logger LOG = LoggerFactory.getLogger(MotionMapper.class);

	/**
	 * Appended to a port's full name to form a stop-condition expression that fires when that
	 * boolean port is true.
	 */
	private static final String B_TRUE_CONSTANT = " ==b true";
    /**
     * Parameter of the MeasureToCommandModule. addCmd2Msr sets it to 0 or 1, and the runtime hook
     * in mapPositionHold sets it to 1 once the SPR is active.
     */
    private static final String CMD_T1M2_CMD = "CmdT1m2Cmd";


    /**
     * Only PositionHold is registered, so map handles nothing else; any other action reaching map
     * is ignored.
     */
    @Override
	public Collection<Class<?>> getMappingTypes() {
	    final Collection<Class<?>> c = new ArrayList<>();
		c.add(PositionHold.class);

		return c;
	}

	@Override
	protected void map(final SunriseMappingToken info) {
	    final IAction action = (IAction) info.getObjectToMap();
        if (action instanceof PositionHold) {
	        mapPositionHold(info);
		}
	}

	/**
	 * The transition check runs only for ISunriseMotion objects with a snapshot present, and it
	 * runs before the superclass step. An IllegalStateException therefore stops mapping before any
	 * SPR is built.
	 */
	@Override
    protected void beforeMap(final SunriseMappingToken info) {
        if (info.getObjectToMap() instanceof ISunriseMotion) {
            final ISunriseMotion motion = (ISunriseMotion) info.getObjectToMap();
            final DeviceMappingSnapshot snapshot = info.getDeviceMappingSnapshot();

            if (snapshot != null) {
                // Both must hold: the last mapped motion was a spline motion, and that spline used
                // ECO.
                final boolean wasLastMotionSplineWithECO = snapshot//
                        .wasLastMappedMotionSplineMotion()//
                        && snapshot.wasLastSplineMotionWithECO();

                checkValidMotionTransitionRegardingECO(motion, wasLastMotionSplineWithECO);
            }
        }
        super.beforeMap(info);
    }

    /**
     * Example: the last motion was a spline with ECO and the next is a PositionHold with
     * getWaitForStop false, which throws. With wait-for-stop true, or any non-PositionHold motion,
     * the check passes.
     */
    private void checkValidMotionTransitionRegardingECO(final ISunriseMotion motion,
            final boolean wasLastMotionWithECO) {

        final boolean isPositionHold = motion instanceof PositionHold;
        if (wasLastMotionWithECO && isPositionHold) {
            final PositionHold positionHold = (PositionHold) motion;
            if (!positionHold.getWaitForStop()) {
                throw new IllegalStateException(
                        "spline w. ECO -> position hold without wait for stop not possible");
            }
        }
    }

    private void mapPositionHold(final SunriseMappingToken info) {
        final PositionHold hold = (PositionHold) info.getObjectToMap();

        final SPR positionHoldSPR = new SPR("PositionHold");

        // The primitive is added and the SPR is made current first, so the later helpers on the
        // token work against this SPR.
        addPositionHoldPrimitiveToToken(info, positionHoldSPR);

        // the default stop strategy is not used; stopping is handled by the stop evaluator below
        info.setTag("NO_DEFAULT_STOP_STRATEGY", new Object());

        final IResource robot = info.getCurrentDevice();
        final IJointDevice serKin = robot.getCapability(IJointDevice.class);
        final IMotionControlMode mode = hold.getMode();
        checkControlModeValid(mode, robot, hold);

        // When the SPR runtime becomes Active, CMD_T1M2_CMD is set to 1, overriding the 0 written
        // for impedance modes. The hook relies on addCmd2Msr below having added a
        // MeasureToCommandModule to this SPR.
        positionHoldSPR.addRuntimeCreatedHook(runtime -> runtime.addStateListener((sprRuntime, newState) -> {
            if (newState == SPRState.Active) {
                sprRuntime.getSPR().getModule(MeasureToCommandModule.class).addParameter(CMD_T1M2_CMD, 1);
            }
        }));

        final MeasureToCommandModule cmd2msrModule =
                addCmd2Msr(info, positionHoldSPR, info.getCurrentDeviceGeometry(), hold);

        // Sized to the robot's joint count. Its close-brakes output drives the Stop1 condition
        // added after the stop-evaluator assignments.
        final StopEvaluatorModule stopEvaluatorModule = new StopEvaluatorModule(//
                serKin.getJointCount(), //
                false, //
                1, //
                0);
        positionHoldSPR.addModule(stopEvaluatorModule);

        // A non-negative timeout becomes a condition on the module's time-in-active port, in
        // seconds with three decimals in US locale. For example, 2500 ms yields "<port> > 2.500".
        // A negative timeout adds nothing. The condition is only stored as a tag here and is added
        // to the SPR near the end.
        if (hold.getTimeoutMillis() >= 0) {
            info.setTag(
                    "MOTION_STOP_CONDITION",
                    String.format(Locale.US, "%s > %.3f", //
                            cmd2msrModule.getTimeInActive().getFullName(), //
                            (hold.getTimeoutMillis() / 1000.)));
        }

        final DeviceMappingResult devicePorts =
                startDeviceMapping(info, DeviceMappingType.Joint, mode);

        final RobotObserver observer = devicePorts.getObserver();

        // These close the loop: the module's joint command drives the device, and the observer's
        // measured and commanded joint positions are fed back into the module.
        positionHoldSPR.addAssignment(devicePorts.getCommandInPort(), cmd2msrModule.getAxisQCmd());
        positionHoldSPR.addAssignment(cmd2msrModule.getAxisQMsr(),
                observer.getMeasuredJointOutport());
        positionHoldSPR.addAssignment(cmd2msrModule.getAxisQCmdT1m(),
                observer.getCommandedJointOutport());

        // the stop request must not be assigned, because the tag NO_DEFAULT_STOP_STRATEGY was set
        final Assignment stopRequestAssignment =
                positionHoldSPR.getAssignmentByInPort(positionHoldSPR.getActiveDevice().getStopRequest());
        // Fails fast if device mapping assigned a stop request despite the tag; stopping here must
        // come only from the stop evaluator.
        if (stopRequestAssignment != null) {
            throw new IllegalStateException(
                    "The stop request must not be assigned, because the tag NO_DEFAULT_STOP_STRATEGY was set");
        }

        final ApplicationStateModule applicationStateModule = info.getApplicationStateModule();

        StopMotionMappingHelper.assignStopMotionRequestTo(cmd2msrModule.getStopMotionRequestIn(),
                applicationStateModule);

        // The stop evaluator reads the module's joint command and its ipo-stopped signal, using
        // the same joint count it was built with.
        StopMotionMappingHelper.addStopEvaluatorAssignments(stopEvaluatorModule, positionHoldSPR,
                cmd2msrModule.getAxisQCmd(), cmd2msrModule.getIpoStopped(),
                serKin.getJointCount(), applicationStateModule);

        // A true close-brakes output ends the SPR as a Stop1 stop.
        SunriseStopCondition sc =
                positionHoldSPR.addStopCondition(stopEvaluatorModule.getCloseBrakesOut()
                        .getFullName() + MotionMapper.B_TRUE_CONSTANT);
        sc.markAsStop1StopCondition();

        // The speed limiter is added only when a snapshot exists and it requests impedance
        // speed-limit detection; without a snapshot it is never added.
        if ((info.getDeviceMappingSnapshot() != null) && //
                info.getDeviceMappingSnapshot().isImpedanceSpeedLimitDetectionNeeded()) {
            addSpeedLimitDetector(robot.getCapability(IControllerDevice.class),
                    devicePorts, positionHoldSPR, cmd2msrModule, info.getLoadData());
        }

        // The ramp time is the hold's ramp time, capped by its timeout when it has one (not
        // negative), converted to seconds. For example, a 500 ms ramp with a 200 ms timeout gives
        // 0.2; a 500 ms ramp without a timeout gives 0.5.
        positionHoldSPR.getActiveDevice().addParameter("rampTime", //
                ((hold.getTimeoutMillis() >= 0) ? Math.min(hold.getRampTimeMs(), hold.getTimeoutMillis())
                        : hold.getRampTimeMs()) / 1000.);

        // The timeout condition stored earlier is added after the brake and speed-limit
        // conditions.
        if (info.getTag("MOTION_STOP_CONDITION") != null) {
            positionHoldSPR.addStopCondition(((String) info
                    .getTag("MOTION_STOP_CONDITION")));
        }

        registerForLastCmdJointPos(serKin, cmd2msrModule);
    }


    /**
     * Builds the module. NumDOF is the joint count, and Tool is the tool offset of the default
     * motion frame as a radian array. For impedance modes, DoCheckVelocity is 1 exactly when the
     * hold waits for stop, and CMD_T1M2_CMD starts at 0. Any other mode requires wait-for-stop and
     * sets CMD_T1M2_CMD to 1 directly; otherwise it throws. The module is added to the SPR only
     * after these checks pass.
     */
    private static MeasureToCommandModule addCmd2Msr(
            final SunriseMappingToken info, 
            final SPR positionHoldSPR,
            final SpatialObject robot, 
            final PositionHold hold) {

        final MeasureToCommandModule cmd2msrModule = new MeasureToCommandModule();
        cmd2msrModule.addParameter("NumDOF",
                robot.getCapability(IJointDevice.class).getJointCount());

        final ITransformation toTool = SPRUtilities.getToolOffset(robot, info.getDefaultMotionFrame());
        cmd2msrModule.addParameter("Tool", SunriseConversionUtils.toArrayRad(toTool));

        if (hold.getMode() instanceof AbstractImpedanceControlMode) {
            cmd2msrModule.addParameter("DoCheckVelocity",
                    hold.getWaitForStop() ? 1 : 0);
            // starts at 0; the runtime hook sets it to 1 once the SPR is active
            cmd2msrModule.addParameter(MotionMapper.CMD_T1M2_CMD, 0);
        } else {
            if (hold.getWaitForStop()) {
                cmd2msrModule.addParameter(MotionMapper.CMD_T1M2_CMD, 1);
            } else {
                throw new IllegalStateException(
                        "Position hold with WaitForStop == false is not possible in position control mode. Use an impedance control mode.");
            }
        }

        positionHoldSPR.addModule(cmd2msrModule);

        return cmd2msrModule;
    }

    /**
     * Asks the SPR to return the final commanded joint position. The buffer is a zero-filled array
     * with one entry per joint.
     */
    private static void registerForLastCmdJointPos(final IJointDevice robot, final MeasureToCommandModule cmd2msrModule) {
        cmd2msrModule.getSPR().registerForReturnValues(cmd2msrModule.getAxisQCmd(),
                new double[robot.getJointCount()]);
    }

    private static void addPositionHoldPrimitiveToToken(final SunriseMappingToken info,
            final SPR positionHoldSPR) {

        // The token's container is cast to SunriseExecutionContainer, so this mapper needs a
        // Sunrise execution container.
        info.addPrimitive(new SplineMotionSprPrimitive((SunriseExecutionContainer) info
                .getContainer(), positionHoldSPR));
        info.setCurrentSPR(positionHoldSPR);
    }


    /**
     * The limiter's inputs are the measured joints, the current override command and the module's
     * tool. It adds two Stop1 conditions, one of which is an error, and then re-routes the active
     * device's finish-maintaining signal through the limiter.
     */
    private static void addSpeedLimitDetector(final IControllerDevice robot,
            final DeviceMappingResult devicePorts, final SPR positionHoldSPR,
            final MeasureToCommandModule cmd2msrModule, final LoadData loadData) {
        final CartesianVelocityLimiter velLimiter = new CartesianVelocityLimiter(robot, true, loadData);
        positionHoldSPR.addModule(velLimiter);
        positionHoldSPR.addAssignment(velLimiter.getAxIn(),
                devicePorts.getObserver().getMeasuredJointOutport());
        positionHoldSPR.addAssignment(velLimiter.getOvAct(), positionHoldSPR
                .getGlobalDataServiceModule().getOverrideCmdOutport());
        positionHoldSPR.addAssignment(velLimiter.getTool(), cmd2msrModule.getTool());

        // Exceeding the speed limit stops the SPR as a Stop1 error stop with the message shown.
        SunriseStopCondition sc =
                positionHoldSPR.addStopCondition(velLimiter.getSpeedExceeded().getFullName()
                        + MotionMapper.B_TRUE_CONSTANT);
        sc.markAsErrorStopCondition("Maximum cartesian speed exceeded.");
        sc.markAsStop1StopCondition();

        // The limiter's finish-now output also ends the SPR as a plain Stop1, with no error.
        sc =
                positionHoldSPR.addStopCondition(velLimiter.getFinishNowOut().getFullName()
                        + MotionMapper.B_TRUE_CONSTANT);
        sc.markAsStop1StopCondition();

        /*
         * Route the finish-maintaining signal through the limiter: the former source feeds the limiter,
         * and the limiter's finish output now drives the active device.
         */
        final InPort activeDeviceFinishInPort = positionHoldSPR.getActiveDevice().getFinishMaintainingInport();
        final OutPort limiterFinishOutPort = velLimiter.getFinishNowOut();

        // This rewiring requires an assignment to the finish-maintaining in port to already exist.
        // Its source out port is kept, and it becomes the limiter's external finished-now input.
        final Assignment finishMaintainingAssignment = positionHoldSPR.getAssignmentByInPort(activeDeviceFinishInPort);
        final OutPort previousOutport = finishMaintainingAssignment.getOutPort();
        // The old assignment is removed before the in port gets its new source, so only the
        // limiter's finish output drives it.
        positionHoldSPR.removeAssignment(finishMaintainingAssignment);

        final Assignment extFinishedNowAssignment =
                positionHoldSPR.addAssignment(velLimiter.getExtFinishedNow(), previousOutport);

        final Assignment activeFinishAssignment =
                positionHoldSPR.addAssignment(activeDeviceFinishInPort, limiterFinishOutPort);

        // Logs the removed assignment and its two replacements.
        LOG.info("Removed {} and replaced with {} and {}", finishMaintainingAssignment, extFinishedNowAssignment,
                activeFinishAssignment);
    }

}
