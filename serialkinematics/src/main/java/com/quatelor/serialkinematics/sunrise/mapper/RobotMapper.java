/*
 * Maps a motion control mode onto a robot's SPR. map() normalizes the mode and builds a joint or
 * Cartesian pipeline according to the DeviceMappingType tag. It then queues a
 * measured-to-commanded SPR when needed, lets the subclass map the control mode, stores the
 * resulting ports in a token tag and records the mode as the device's latest. Two static
 * concurrent maps, keyed by controller name and device name, hold the last control mode and
 * whether the last values were measured or commanded; every mapper instance shares them. The
 * Cartesian path reads the value type before map() updates it, so the redundancy value follows the
 * value type recorded by the previous mapping.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import com.quatelor.capabilities.ICapabilityContainer;
import com.quatelor.resource.IResource;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ExpressionStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.ExpressionBuilder;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.MotionSprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.MeasureToCommandSPRBuilder;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.StopMotionMappingHelper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.AxisValidatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.FreezeModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.VelAccEstimatorModule;
import com.quatelor.roboticsAPI.deviceModel.IControllerDevice;
import com.quatelor.roboticsAPI.deviceModel.IJointDevice;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.serialkinematics.sunrise.module.InverseKinematicsModule;
import com.quatelor.util.Pair;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RobotMapper extends SunriseMapper {
    private static final Logger LOG = LoggerFactory.getLogger(RobotMapper.class);
    /**
     * Each of these is a tag key that is checked only for presence: any non-null value turns off
     * axis limits, the default safety stop strategy or the mastering check respectively.
     */
    public static final String NO_AXIS_LIMIT = "NO_AXIS_LIMIT";
    public static final String NO_DEFAULT_STOP_STRATEGY = "NO_DEFAULT_STOP_STRATEGY";
    public static final String IGNORE_MASTERING_STATE = "IGNORE_MASTERING_STATE";

    public enum ValueType {
        MEASURED, COMMANDED
    }

    /**
     * Keyed by (controller name, device name); an entry is written at the end of each map() and
     * removed by forceMeasuredCommand, so it reflects the mode of the most recent mapping for that
     * device.
     */
    private static final Map<Pair<String, String>, IMotionControlMode> LastControlModes = new ConcurrentHashMap<Pair<String, String>, IMotionControlMode>();
    /**
     * A device without an entry is read as MEASURED by getLastValueType.
     */
    private static Map<Pair<String, String>, ValueType> LAST_VALUE_TYPES = new ConcurrentHashMap<Pair<String, String>, ValueType>();

    /**
     * Must hold a DeviceMappingType before map() runs; the ports and alpha keys are written by
     * map() and by the Cartesian mapping for later readers of the token.
     */
    protected final static String DEVICE_MAPPING_TYPE_KEY = "DeviceMappingTypeKey";
    protected final static String DEVICE_MAPPING_PORTS_KEY = "DeviceMappingPorts";
    protected final static String DEVICE_MAPPING_ALPHA_INPORT = "DeviceMappingAlphaInport";

    /**
     * Called first in map(); its result, not the raw object to map, drives every later step and
     * becomes the stored last control mode.
     */
    protected abstract IMotionControlMode normalizeControlMode(SunriseMappingToken info,
            IMotionControlMode objectToMap);

    /**
     * Runs after the pipeline and any measured-to-commanded SPR are in place and receives the
     * ports the pipeline produced.
     */
    protected abstract void mapControlMode(SunriseMappingToken info, IMotionControlMode mode, DeviceMappingResult result);

    @Override
    public final void map(final SunriseMappingToken info) {
        IMotionControlMode mode = normalizeControlMode(info, (IMotionControlMode) info.getObjectToMap());

        // Only Cartesian and Joint are handled; a tag holding another value throws
        // IllegalArgumentException, and a missing tag yields null, on which the enum switch throws
        // NullPointerException.
        final DeviceMappingType mappingType = (DeviceMappingType) info.getTag(DEVICE_MAPPING_TYPE_KEY);

        // perform actual mapping:
        DeviceMappingResult ports;

        switch (mappingType) {
        case Cartesian:
            ports = doCartesianRobotMapping(info, mode);
            break;
        case Joint:
            ports = doJointRobotMapping(info, mode);
            break;
        default:
            throw new IllegalArgumentException("Unsupported DeviceMappingType: " + mappingType);
        }

        // Must run before updateLastControlMode, because it compares the new mode with the mode
        // still stored from the previous mapping.
        createAndSetMeasuredCommandSPR(info, mode);

        if (info.getDeviceMappingSnapshot() != null) {
            info.getDeviceMappingSnapshot().setNeedImpedanceSpeedLimitDetection(false);
        }

        mapControlMode(info, mode, ports);

        // store the mapping ports to tag for later use
        info.setTag(DEVICE_MAPPING_PORTS_KEY, ports);

        // Stored last, so that the steps above still see the previous mode and value type for this
        // device.
        updateLastControlMode(info.getCurrentDevice(), mode);

    }

    /**
     * The returned command port is the outermost entry of the chain: it starts as the pipe's axis
     * command inport, becomes the velocity/acceleration estimator's position input if that module
     * is already in the SPR, and then becomes the axis validator's input if a validator is added.
     * Data written there therefore passes validator, estimator and pipe in that order.
     */
    private DeviceMappingResult doBasicRobotMapping(SunriseMappingToken info, IMotionControlMode mode) {
        final IResource robot = info.getCurrentDevice();
        SPR spr = info.getCurrentSPR();

        /*
         * instantiate a new joint space pipe and configure it with the
         * control mode.
         */
        final JointSpacePipe pipe = new JointSpacePipe();
        pipe.setControlMode(mode);

        /* set the pipe as active device in the SPR */
        spr.setActiveDevice(pipe);

        // Skipped when the token carries the NO_DEFAULT_STOP_STRATEGY tag.
        if (useDefaultSafetyStopStrategy(info)) {
            StopMotionMappingHelper.assignStopMotionRequestToActiveDevice(spr, info.getApplicationStateModule());
        }

        /*
         * get the observer module for the current device and add the module
         * to the spr.
         */
        RobotObserver observer = info.getUniqueRobotObserverInstance(robot, spr);
        spr.addModule(observer);

        /* configure the pipe to be used on the robot */
        ISunriseRobot sunriseRobot = robot.getCapability(ISunriseRobot.class);
        sunriseRobot.configure(pipe, info.getLoadData());

        // create cmdInPort before (optional) axis validator
        InPort cmdPortToReturn = pipe.getAxisQCmdInPort();

        // Resolved before the validator is added, so the validator's output is wired to the
        // estimator input rather than directly to the pipe.
        cmdPortToReturn = updateCmdPortIfVelAccEstimatorIsPresent(spr, cmdPortToReturn);

        if (addAxisValidator(sunriseRobot)) {
            cmdPortToReturn = addAxisValidatorAssignments(robot, info, mode, spr, observer, cmdPortToReturn);
        }

        spr.addAssignment(pipe, observer);

        // Added last, after the observer has been placed in the SPR, because the condition reads
        // the observer's mastering signal.
        addMasteringLostStopCondition(info, spr, observer);

        return new DeviceMappingResult(pipe, cmdPortToReturn, observer);
    }

    private DeviceMappingResult doJointRobotMapping(SunriseMappingToken info, IMotionControlMode mode) {
        return doBasicRobotMapping(info, mode);
    }

    /**
     * The validator is sized to the robot's joint count, its validated output feeds the previous
     * command port, and its new-values inport is returned so that callers write commands through
     * it.
     */
    private InPort addAxisValidatorAssignments(IResource robot, SunriseMappingToken info, IMotionControlMode mode,
            SPR spr, RobotObserver observer, InPort cmdInPort) {

        IJointDevice serKin = robot.getCapability(IJointDevice.class);

        AxisValidatorModule validator = new AxisValidatorModule(robot.getCapability(ISunriseRobot.class)
                .getValidatorModuleName());
        validator.configure(serKin.getJointCount(), robot.getName(), mode, spr, useAxisLimit(info));

        spr.addModule(validator);
        spr.addAssignment(validator, observer);

        spr.addAssignment(cmdInPort, validator.getValidatedValuesOutPort());

        return validator.getNewValuesInPort();
    }

    /**
     * True when the robot names a validator module; protected so subclasses can change when a
     * validator is used.
     */
    protected boolean addAxisValidator(ISunriseRobot robot) {
        return robot.getValidatorModuleName() != null;
    }

    private InPort updateCmdPortIfVelAccEstimatorIsPresent(SPR spr, InPort cmdInPort) {
        VelAccEstimatorModule velAccEstModule = spr.getModule(VelAccEstimatorModule.class);
        if (velAccEstModule != null) {
            cmdInPort = velAccEstModule.getPositionIn();
        }
        return cmdInPort;
    }

    /**
     * Builds the joint pipeline first, then places inverse kinematics in front of it: Cartesian
     * frames enter the IK frame inport, joint values leave through the joint outport into the
     * pipeline's command port, and the IK gets measured joint values from the observer's axisQMsr
     * outport.
     */
    private DeviceMappingResult doCartesianRobotMapping(SunriseMappingToken info, IMotionControlMode mode) {
        DeviceMappingResult mapResult = doBasicRobotMapping(info, mode);

        SPR spr = info.getCurrentSPR();
        /* finally, add IK module */
        InverseKinematicsModule invKin = new InverseKinematicsModule();
        spr.addModule(invKin);
        info.setTag(DEVICE_MAPPING_ALPHA_INPORT, invKin.getAlphaInport());

        if (mapResult.getCommandInPort() != null) {
            spr.addAssignment(mapResult.getCommandInPort(), invKin.getJointOutPort());
        }
        spr.addAssignment(invKin.getJointInPort(), mapResult.getObserver().addOutPort("axisQMsr"));

        /* freeze redundancy parameter for the duration of the SPR */
        FreezeModule poseFreezer = SPRUtilities.getFreezer(info);
        // The pair's InPort receives the observer's alpha and its OutPort delivers the frozen
        // value to the IK alpha inport.
        Pair<InPort, OutPort> frozenAlpha = poseFreezer.getNextDoublePair();

        IControllerDevice robot = info.getCurrentDevice().getCapability(IControllerDevice.class);

        // create alpha outport
        OutPort observerAlphaOutport = getObserverAlphaOutport(robot, mapResult.getObserver());
        spr.addAssignment(frozenAlpha.getA(), observerAlphaOutport);
        spr.addAssignment(invKin.getAlphaInport(), frozenAlpha.getB());

        /*
         * watch for illegal situations during motion and register error stop
         * conditions for them
         */
        /* illegal speed */
        spr.addStopCondition(invKin.getInstanceName() + ".illegalSpeedLimitDetected != 0")
                .markAsErrorStopCondition("Speed limit detected.");
        /* invalid solution */
        spr.addStopCondition(invKin.getInstanceName() + ".isSolutionValid == 0").markAsErrorStopCondition(
                "Inverse kinematics produced an invalid solution.");

        // assign return value to return data structure
        return new DeviceMappingResult(mapResult.getPipe(), invKin.getFrameInPort(), mapResult.getObserver());
    }

    /**
     * Creates the measured-to-commanded SPR when the new mode is null, when it needs measured
     * values given the old mode, or when the snapshot requests an initial or enforced Cmd2Msr; a
     * snapshot flag can suppress it. Example: a snapshot with the initial flag set, not
     * suppressed, and a mode that does not need measured values still gets the SPR, and
     * checkValidateInitial then clears the initial flag.
     */
    private static void createAndSetMeasuredCommandSPR(SunriseMappingToken info, IMotionControlMode newControlMode) {
        boolean cmd2MsrShouldBeSuppressed = false;
        final IResource robot = info.getCurrentDevice();
        Pair<String, String> uniqueRobot = makeUniqueDeviceKey(robot.getCapability(IControllerDevice.class));
        final IMotionControlMode oldMode = LastControlModes.get(uniqueRobot);

        DeviceMappingSnapshot snapshot = info.getDeviceMappingSnapshot();

        // Without a snapshot only the control mode comparison can trigger the SPR.
        boolean performCmd2Msr = snapshot != null ? snapshot.isPerformInitialCmd2Msr() || snapshot.isEnforceMsr2Cmd()
                : false;

        if (snapshot != null) {
            // The enforce request is consumed on every mapping, even when the SPR is then
            // suppressed.
            snapshot.setEnforceMsr2Cmd(false);

            if (snapshot.isCmd2MsrSPRSuppressed()) {
                cmd2MsrShouldBeSuppressed = true;
            }
        }

        if (newControlMode == null
                || newControlMode.needsMeasuredValues(oldMode) || performCmd2Msr) {

            /*
             * A MeasuredCommandSPR is created when the new control mode needs
             * measured values or an initial or enforced Cmd2Msr is pending,
             * unless it is suppressed by the snapshot.
             */

            if (cmd2MsrShouldBeSuppressed) {
                LOG.debug("Cmd2Msr will be suppressed.");
            } else {

                LOG.debug("Robot Mapper: Creating MeasureCommandSPR, new ControlMode: {}, old ControlMode: {}",
                        newControlMode != null ? newControlMode : "NULL", oldMode != null ? oldMode : "NULL");

                final SPR msr2Cmd = MeasureToCommandSPRBuilder.builder().withRobot(robot)
                        .withApplicationStateModule(info.getApplicationStateModule()).withLoadData(info.getLoadData())
                        .build();

                // and tell the mapping context to start executing it first:
                info.addAsFirstPrimitive(new MotionSprPrimitive((SunriseExecutionContainer) info.getContainer(),
                        msr2Cmd, true));

                checkValidateInitial(snapshot, msr2Cmd);
            }
        }

        if (snapshot != null) {
            // Cleared only after checkValidateInitial has read it, so the validation request
            // applies to this mapping alone.
            snapshot.setValidateInitialCmd2Msr(false);
        }

        // Parameters count as changed only if both modes are the same class and not equal; a class
        // change reports false. With no previous mode or no snapshot the snapshot flag is left as
        // it was.
        if ((newControlMode != null) && (oldMode != null) && (snapshot != null)) {
            final boolean isSameControlMode = newControlMode.getClass() == oldMode.getClass();
            final boolean controlModeParametersChanged = isSameControlMode ? !newControlMode.equals(oldMode) : false;
            LOG.debug("Same control mode {}, controlModeParametersChanged {}", isSameControlMode,
                    controlModeParametersChanged);
            snapshot.setControlModeParametersChanged(controlModeParametersChanged);
        }

    }

    /**
     * Consumes the initial Cmd2Msr request. When validation is requested, a listener on the SPR
     * runtime sets the request again if the runtime is cancelled before becoming pre-active, so
     * the next mapping repeats the initial Cmd2Msr; the listener then removes itself.
     */
    private static void checkValidateInitial(final DeviceMappingSnapshot snapshot, final SPR msr2Cmd) {
        if (snapshot != null && snapshot.isPerformInitialCmd2Msr()) {
            snapshot.setPerformInitialCmd2Msr(false);
            if (snapshot.isValidateInitialCmd2Msr()) {
                msr2Cmd.addRuntimeCreatedHook(runtime -> runtime.addStateListener(new ISPRStateListener() {
                    @Override
                    public void onSPRStateChanged(SPRRuntime sprRuntime, SPRState newState) {
                        if (sprRuntime.isCancelledBeforePreActive()) {
                            snapshot.setPerformInitialCmd2Msr(true);
                            sprRuntime.removeStateListener(this);
                        }
                    }
                }));
            }
        }
    }

    /**
     * Throws IllegalStateException when the robot supplies no pipe name for the mode, so callers
     * never receive null.
     */
    protected static String getPipeName(final ISunriseRobot robot, final IMotionControlMode mode) {
        String pipeName = robot.getPipeName(mode);
        if (pipeName == null) {
            throw new IllegalStateException("No pipe-name supplied by device type '" + robot.getClass()
                    + "' for control mode '" + mode + "'");
        }
        return pipeName;
    }

    /**
     * Adds an error stop that fires while the observer reports that not all axes are mastered
     * (value 0); the IGNORE_MASTERING_STATE tag skips it.
     */
    private static void addMasteringLostStopCondition(SunriseMappingToken info, SPR spr, RobotObserver observer) {
        if (!ignoreMasteringState(info)) {
            ExpressionStopCondition stopCondition = new ExpressionStopCondition(ExpressionBuilder.expr()
                    .append(observer.getAreAllAxesMastered(), "FullName").append(" == 0").build());
            stopCondition.markAsErrorStopCondition("Robot not mastered.");
            spr.addStopCondition(stopCondition);
        }
    }

    /**
     * Removes the stored mode, so the next mapping of this robot sees no old mode;
     * updateLastValueType then records MEASURED. The stored value type itself stays until that
     * mapping.
     */
    static void forceMeasuredCommand(final Robot robot) {
        updateLastControlMode(robot, null);
    }

    /**
     * COMMANDED only when both modes are non-null and the new mode does not need measured values
     * given the old one. Example: the first mapping of a device (old null) gives MEASURED, and a
     * second mode that does not need measured values after it gives COMMANDED.
     */
    private static void updateLastValueType(Pair<String, String> uniqueDeviceKey, IMotionControlMode oldMode,
            IMotionControlMode newMode) {
        ValueType valueType;
        if (newMode == null || newMode.needsMeasuredValues(oldMode) || oldMode == null) {
            valueType = ValueType.MEASURED;
        } else {
            valueType = ValueType.COMMANDED;
        }
        LAST_VALUE_TYPES.put(uniqueDeviceKey, valueType);
    }

    private static ValueType getLastValueType(IControllerDevice robot) {
        final Pair<String, String> uniqueDeviceKey = makeUniqueDeviceKey(robot);
        return LAST_VALUE_TYPES.containsKey(uniqueDeviceKey) ? LAST_VALUE_TYPES.get(uniqueDeviceKey)
                : ValueType.MEASURED;
    }

    protected static OutPort getObserverCartPositionOutport(Robot robot, RobotObserver observer) {
        OutPort outport;
        ValueType valueType = getLastValueType(robot.getCapability(IControllerDevice.class));
        if (valueType == ValueType.COMMANDED) {
            outport = observer.getCommandedCartPositionOutport();
        } else {
            outport = observer.getMeasuredCartPositionOutport();
        }
        return outport;
    }

    protected static OutPort getObserverAlphaOutport(IControllerDevice robot, RobotObserver observer) {
        OutPort outport;
        if (getLastValueType(robot) == ValueType.COMMANDED) {
            outport = observer.getCommandedAlphaOutport();
        } else {
            outport = observer.getMeasuredAlphaOutport();
        }
        return outport;
    }

    /**
     * A null mode removes the stored mode but leaves the stored value type unchanged.
     */
    private static void updateLastControlMode(final ICapabilityContainer robotObj, final IMotionControlMode newControlMode) {
        final IControllerDevice robot = robotObj.getCapability(IControllerDevice.class);

        final Pair<String, String> uniqueDeviceKey = makeUniqueDeviceKey(robot);
        if (newControlMode != null) {
            IMotionControlMode oldControlMode = LastControlModes.get(uniqueDeviceKey);
            updateLastValueType(uniqueDeviceKey, oldControlMode, newControlMode);
            LOG.debug("Setting new control mode {} for robot {}, old control mode {}", newControlMode, robotObj,
                    oldControlMode);
            LastControlModes.put(uniqueDeviceKey, newControlMode);
        } else {
            LastControlModes.remove(uniqueDeviceKey);
        }
    }

    /**
     * Returns null when the device has not been mapped yet or was reset by forceMeasuredCommand.
     */
    public static IMotionControlMode getCurrentMotionControlMode(final IControllerDevice currentRobot) {
        if (currentRobot == null) {
            throw new IllegalArgumentException("currentRobot to get controlmode is null");
        }
        return LastControlModes.get(makeUniqueDeviceKey(currentRobot));
    }

    public static RobotObserver createObserver(ICapabilityContainer device, final SPR spr) {
        ISunriseRobot sunriseRobot = device.getCapability(ISunriseRobot.class);
        return new RobotObserver(sunriseRobot.getObserverName(), device.getCapability(IControllerDevice.class)
                .getName(), spr);
    }

    /**
     * Including the controller name keeps devices with the same name on different controllers
     * apart.
     */
    private static Pair<String, String> makeUniqueDeviceKey(final IControllerDevice robot) {
        return new Pair<String, String>(robot.getControllerName(), robot.getName());
    }

    /**
     * Only presence matters; the tag's value is never read, here or in the two checks below.
     */
    private static boolean useAxisLimit(final SunriseMappingToken token) {
        if (token.getTag(NO_AXIS_LIMIT) == null) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean useDefaultSafetyStopStrategy(final SunriseMappingToken token) {
        if (token.getTag(NO_DEFAULT_STOP_STRATEGY) == null) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean ignoreMasteringState(final SunriseMappingToken token) {
        if (token.getTag(IGNORE_MASTERING_STATE) != null) {
            return true;
        } else {
            return false;
        }
    }

}
