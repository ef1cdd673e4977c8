/*
 * Assembles one SPR that runs a spline or other motion on a robot, using a fluent builder whose
 * with* setters fill the fields that build() reads. build() checks the required inputs and picks
 * the task frame, which it records in the token's device mapping snapshot. It then adds the spline
 * motion, stop evaluator and velocity limiter modules, opens joint device mapping, and wires
 * frame-graph ports, assignments, return values, stop conditions, a motion-ID hook and reset
 * parameters before closing the mapping. Call order matters: the task frame must be known before
 * the spline module is created, and every wiring step needs the ports returned by
 * startDeviceMapping.
 */
package com.quatelor.serialkinematics.sunrise;

import com.quatelor.geometry.Frame;
import com.quatelor.geometry.FrameChain;
import com.quatelor.geometry.FrameChainElement;
import com.quatelor.motion.IMotion;
import com.quatelor.resource.IResource;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ExpressionStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.FrameDefinitionList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.PredefinedFrames;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.ExpressionBuilder;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.MotionIDSetter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.FrameGraphHelper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.StopMotionMappingHelper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.IControllerDevice;
import com.quatelor.roboticsAPI.deviceModel.IJointDevice;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.AbsoluteSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.RelativeSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.Spline;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.serialkinematics.sunrise.mapper.SplineMotionMappingHelper;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;
import com.quatelor.serialkinematics.sunrise.module.ElasticityCompensationModule;
import com.quatelor.serialkinematics.sunrise.module.SplineMotionModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SplineMotionSPRBuilder {
    private static final Logger LOG = LoggerFactory.getLogger(SplineMotionSPRBuilder.class);
    /**
     * Suffix appended to an outport's full name to form a stop-condition expression that is true
     * when that boolean port is true; the leading space separates it from the name.
     */
    private static final String BOOLEAN_TRUE = " ==b true";
    private static final String NO_DYNAMIC_MODEL = "NoDynamicModel";
    /**
     * Robots with more joints than this, for example a 7-joint arm, also get their null-space
     * ports wired in doSplineMotionFrameGraphAssignments.
     */
    private static final int NON_REDUNDANT_JOINT_COUNT = 6;
    /**
     * Pipe parameter set to 1.0 only when the task frame differs from the world frame.
     */
    private static final String MAINTAINTIMEOUT = "MAINTAINTIMEOUT";

    private String _name;
    private Robot _robot;
    private SunriseMappingToken _info;
    private CommandMapper _mapper;
    private ParameterSet _commandParams;
    private IMotionControlMode _mode;
    private IMotion _motion;
    /**
     * Stays false unless withEKO(true) is called, in which case the spline's joint command passes
     * through an ElasticityCompensationModule.
     */
    private boolean _hasECO = false;

    /**
     * These frame fields are recomputed by determineRelevantFrames on every build(), so a builder
     * reused for another motion does not keep the previous task frame.
     */
    private FrameChain _targetToRoot;
    private Frame _taskFrame;
    private FrameChainElement _taskFrameElement;
    private Frame _worldFrame;
    private IResource _resource;


    /**
     * Instances come only from builder(), so each SPR is configured through the with* methods.
     */
    private SplineMotionSPRBuilder() { }


    public static SplineMotionSPRBuilder builder() {
        return new SplineMotionSPRBuilder();
    }

    /**
     * Requires withName, withInfo, withMapper, withCommandParams and withMode, and withMotion must
     * also be set; otherwise checkNotNull throws IllegalStateException before any module or
     * mapping is created.
     */
    public SPR build() {
        checkNotNull();

        // Must run before the spline module is constructed, because the module receives _taskFrame
        // and a flag that is true only when the task frame is the world frame.
        determineRelevantFrames();

        final SPR splineMotionSPR = new SPR(_name, 1, _robot.getName());
        final SplineMotionModule splineMotionModule = new SplineMotionModule(_robot, _info, _commandParams, _motion,
                _taskFrame, _taskFrame.equals(_worldFrame));
        splineMotionSPR.addModule(splineMotionModule);

        // The stop evaluator is sized from the robot's joint count as reported by its IJointDevice
        // capability.
        IJointDevice serialKinematicFunctionality = _robot.getCapability(IJointDevice.class);
        int jointCount = serialKinematicFunctionality.getJointCount();
        final StopEvaluatorModule stopEvaluatorModule = new StopEvaluatorModule(jointCount);
        splineMotionSPR.addModule(stopEvaluatorModule);

        // Only the presence of the tag counts, not its value: when it is set, the limiter gets a
        // null application state module instead of the token's module.
        if (this._info.getTag("IGNORE_MASTERING_STATE") != null) {
            SplineMotionMappingHelper.addCartVelLimiter(_resource.getCapability(IControllerDevice.class), 
                            splineMotionSPR, splineMotionModule, null, this._info.getLoadData());
        } else {
            SplineMotionMappingHelper.addCartVelLimiter(_resource.getCapability(IControllerDevice.class), 
                            splineMotionSPR, splineMotionModule, this._info.getApplicationStateModule(), this._info.getLoadData());
        }

        // Runs before startDeviceMapping, so the token already refers to this SPR and carries the
        // NO_AXIS_LIMIT and NO_DEFAULT_STOP_STRATEGY tags when mapping starts.
        setDeviceSpecificMapping(splineMotionSPR);

        // The returned ports (observer, pipe, command inport) are the source for every later
        // assignment, so the remaining steps must come after this call.
        final DeviceMappingResult robotPorts =
                _mapper.startDeviceMapping(_info, DeviceMappingType.Joint, _mode);

        // Frame-graph wiring is done only for Spline motions; other motion types skip it entirely.
        if (_motion instanceof Spline) {
            FrameGraphHelper.taskFrameMapping(splineMotionSPR.getFrameDefinitions(), _info, _robot,
                    robotPorts, _targetToRoot, _taskFrameElement);
            doSplineMotionFrameGraphAssignments(splineMotionSPR, splineMotionModule, robotPorts);
        }

        // May be null; addAssignments then skips the stop-motion request link and passes null on
        // to the stop evaluator helper.
        final ApplicationStateModule appStateModule = _info.getApplicationStateModule();
        addAssignments(splineMotionSPR, splineMotionModule, stopEvaluatorModule, robotPorts,
                appStateModule);
        addReturnValues(splineMotionSPR, splineMotionModule);
        addMotionFinishedStopCondition(splineMotionSPR, splineMotionModule);
        SplineMotionMappingHelper.addFinishNowStopCondition(splineMotionSPR, stopEvaluatorModule, robotPorts);
        addMotionIDListener(splineMotionSPR, splineMotionModule);
        addResetFlag(splineMotionModule);
        addSpeedLimitDetector(splineMotionSPR, splineMotionModule, robotPorts);

        // Closes the mapping opened above with the same token and mode, after all modules and
        // assignments have been added.
        _mapper.finishDeviceMapping(_info, _mode);

        return splineMotionSPR;
    }

    /** Searches, which task frame needs to be used for the inverse kinematics of the given motions.
     *  The first absolute segment of a spline determines the task frame; otherwise the world frame is used.
     *  */
    private void determineRelevantFrames() {
        // Reset first so nothing is carried over from an earlier build; the world frame is the
        // default task frame.
        _targetToRoot = null;
        _taskFrameElement = null;
        _worldFrame = _robot.findRootObject().getRootFrame();
        _taskFrame = _worldFrame;
        if (_motion instanceof Spline) {
            final Spline mySpline = (Spline) _motion;
            // Only the first AbsoluteSplineMotionCP segment decides the task frame, and the loop
            // breaks there. For segments [relative, absolute to A, absolute to B], the frame is
            // searched from A and B is ignored.
            for (final SplineMotion<?> segment : mySpline.getMotions()) {
                if (segment instanceof AbsoluteSplineMotionCP) {
                    Frame targetFrame = ((AbsoluteSplineMotionCP) segment).getDestination();
                    // Builds the chain from the segment's destination frame up to its root, then
                    // searches it for the element that serves as the task frame.
                    _targetToRoot = FrameChain.create(targetFrame, null);
                    _taskFrameElement = FrameGraphHelper.searchTaskFrame(_targetToRoot, _robot, false, true);
                    _taskFrame = (Frame) _taskFrameElement.getFrame();
                    break;
                } else if (segment instanceof RelativeSplineMotionCP) {
                    LOG.debug("Default task frame is used");
                } else {
                    LOG.debug("Default task frame is used");
                }
            }
        }
        // Reached for non-spline motions and for splines with no absolute segment; the chain then
        // starts at the world frame and its source element is the task frame element.
        if (_targetToRoot == null) {
            _targetToRoot = FrameChain.create(_taskFrame, null);
            _taskFrameElement = _targetToRoot.getSource();
        }

        // check for valid combination of control mode and task frame configuration
        checkTaskFrame();
        // Store the task frame in the device mapping snapshot
        final DeviceMappingSnapshot snapshot = _info.getDeviceMappingSnapshot();
        snapshot.setTaskFrame(_taskFrame);
    }

    private void checkTaskFrame() {
        // The mode checks apply only to a task frame other than the world frame. They compare
        // exact classes, so a subclass of PositionControlMode or CartesianImpedanceControlMode is
        // rejected as well.
        if (!_taskFrame.equals(_worldFrame)) {
            if (!_mode.getClass().equals(PositionControlMode.class) &&
                    !_mode.getClass().equals(CartesianImpedanceControlMode.class)) {
                throw new IllegalArgumentException("A dynamic task frame is currently "
                        + "supported in PositionControlMode or CartesianImpedanceControlMode");
            }
            // Even in PositionControlMode, a non-world task frame is refused when the snapshot
            // reports that the control mode changed for this motion.
            if (_mode.getClass().equals(PositionControlMode.class) &&
                    _info.getDeviceMappingSnapshot().isControlModeChanged()) {
                throw new IllegalArgumentException("A switch from impedance control mode to position control "
                        + "mode is currently not supported on a dynamic task frame.");
            }
        }
    }

    /**
     * Feeds the spline module with frame-graph outputs: base to task frame, and the measured task
     * frame to the commanded and measured alignment frames. For redundant robots it also wires the
     * observer's commanded and measured null-space values.
     */
    private void doSplineMotionFrameGraphAssignments(final SPR splineMotionSPR,
            final SplineMotionModule splineMotionModule, final DeviceMappingResult robotPorts) {
        FrameDefinitionList frameGraph = splineMotionSPR.getFrameDefinitions();
        // For a non-world task frame, the spline module gets NoDynamicModel = 1 and the pipe gets
        // MAINTAINTIMEOUT = 1.0; for the world frame neither parameter is added.
        if (!_taskFrame.equals(_worldFrame)) {
            splineMotionModule.addParameter(NO_DYNAMIC_MODEL, 1);
            robotPorts.getPipe().addParameter(MAINTAINTIMEOUT, 1.0);
        }
        // Graph outports are looked up by a "<from>-><to>" name built from the predefined frame
        // names, so the frame graph must already contain these edges, which taskFrameMapping sets
        // up just before this call.
        OutPort outFrameGraphBase = frameGraph
                .getGraphOutport(PredefinedFrames.RobotBaseFrame.getName() + "->"
                        + PredefinedFrames.TaskFrame.getName());
        OutPort outFrameGraphCartPosFrmCmdT1m = frameGraph
                .getGraphOutport(PredefinedFrames.TaskFrame_Msr.getName() + "->"
                        + PredefinedFrames.AlignmentFrame_CmdT1m.getName());
        OutPort outFrameGraphCartPosFrmMsr = frameGraph
                .getGraphOutport(PredefinedFrames.TaskFrame_Msr.getName() + "->"
                        + PredefinedFrames.AlignmentFrame_Msr.getName());

        splineMotionSPR.addAssignment(splineMotionModule.getBaseIn(), outFrameGraphBase);
        splineMotionSPR.addAssignment(splineMotionModule.getCartPosFrmCmdT1mIn(), outFrameGraphCartPosFrmCmdT1m);
        splineMotionSPR.addAssignment(splineMotionModule.getCartPosFrmMsrIn(), outFrameGraphCartPosFrmMsr);
        IJointDevice serialKinematicFunctionality = _robot.getCapability(IJointDevice.class);
        int numberOfJoints = serialKinematicFunctionality.getJointCount();
        // With 6 or fewer joints, the null-space inputs stay unassigned.
        if (numberOfJoints > NON_REDUNDANT_JOINT_COUNT) {
            splineMotionSPR.addAssignment(splineMotionModule.getCartNullSpaceCmdT1mIn(),
                    robotPorts.getObserver().getCommandedAlphaOutport());
            splineMotionSPR.addAssignment(splineMotionModule.getCartNullSpaceMsrIn(),
                    robotPorts.getObserver().getMeasuredAlphaOutport());
        }
    }

    /**
     * Copies the snapshot's reset and first-motion state into module parameters, with
     * IsFirstMotion written as 1 or 0, and then clears the snapshot so these values apply to this
     * motion only.
     */
    private void addResetFlag(SplineMotionModule splineMotionModule) {
        if (_info.getDeviceMappingSnapshot() != null) {
            final DeviceMappingSnapshot snapshot = _info.getDeviceMappingSnapshot();
            final boolean isReset = snapshot.isReset();
            splineMotionModule.addResetParameter(isReset);

            if (isReset) {
                LOG.debug("RESET = TRUE for robot {}", _robot.getName());
            } else {
                LOG.debug("RESET = FALSE, stays so.");
            }
            splineMotionModule.addParameter("IsFirstMotion", (snapshot.isFirstMotion() ? 1 : 0));
            LOG.debug("IsFirstMotion = {}", snapshot.isFirstMotion());

            // Clearing happens after both values have been read; reading them after clear() would
            // no longer reflect this motion.
            snapshot.clear();
        } else {
            LOG.debug("no device mapping snapshot found !");
        }
    }

    private void setDeviceSpecificMapping(final SPR splineMotionSPR) {
        _info.setCurrentSPR(splineMotionSPR);
        _info.setTag("NO_AXIS_LIMIT", new Object());
        _info.setTag("NO_DEFAULT_STOP_STRATEGY", new Object());
    }

    /**
     * Links observer joint feedback and system time into the spline module, optionally links the
     * application stop request, and passes the spline's joint command and stopped flag to the stop
     * evaluator before routing the command to the device.
     */
    private void addAssignments(final SPR splineMotionSPR, final SplineMotionModule spline,
            final StopEvaluatorModule stopEvaluator,
            final DeviceMappingResult deviceMappingResult,
            final ApplicationStateModule appStateModule) {
        final int jointCount = _robot.getJointCount();

        splineMotionSPR.addAssignment(spline.getAxCmdT1mIn(),
                deviceMappingResult.getObserver().getCommandedJointOutport());
        splineMotionSPR.addAssignment(spline.getAxSpeedMsrIn(),
                deviceMappingResult.getObserver().getAxisQSpeedMsr());
        // Seconds and nanoseconds of the system time are assigned separately by field name from
        // the SPR's global data service module.
        splineMotionSPR.addAssignment(spline, "SRSystemTime.tv_sec",
                splineMotionSPR.getGlobalDataServiceModule(), "SRSystemTime.tv_sec");
        splineMotionSPR.addAssignment(spline, "SRSystemTime.tv_nsec",
                splineMotionSPR.getGlobalDataServiceModule(), "SRSystemTime.tv_nsec");
        // The stop request comes from another SPR, so an inter-SPR assignment is used, and only
        // when an application state module exists.
        if (appStateModule != null) {
            splineMotionSPR.addInterSprAssignment(spline.getStopMotionRequestIn(),
                    appStateModule.getStopMotionRequestOut());
        }
        StopMotionMappingHelper.addStopEvaluatorAssignments(stopEvaluator, splineMotionSPR,
                spline.getAxCmdOut(), spline.getIpoStoppedOut(), jointCount, appStateModule);
        addAxisQCmdAssignments(splineMotionSPR, spline, deviceMappingResult, _hasECO, _robot, _info);
    }

    /**
     * The two branches are exclusive: the spline's joint command goes either through the
     * compensation module into named pipe inputs, or straight into the device command inport.
     */
    private void addAxisQCmdAssignments(final SPR splineMotionSPR, final SplineMotionModule spline,
            final DeviceMappingResult deviceMappingResult, final boolean hasECO, final Robot robot,
            final SunriseMappingToken info) {
        if (hasECO) {
            final ElasticityCompensationModule eco = new ElasticityCompensationModule();
            // The compensation module is configured from the robot and the token's load data, and
            // receives load parameters from the observer as well.
            eco.configure(robot, info.getLoadData());

            splineMotionSPR.addModule(eco);

            final ActiveDevice pipe = splineMotionSPR.getActiveDevice();
            // The pipe receives the uncompensated spline output as axisQIpo, while axisQCmd and
            // the other EKO inputs come from the compensation module's outputs.
            splineMotionSPR.addAssignment(pipe, "axisQIpo", spline, spline.getAxCmdOut()
                    .getName());
            splineMotionSPR.addAssignment(eco.getAxisQCmd(), spline.getAxCmdOut());
            splineMotionSPR.addAssignment(eco, "load_params",
                    deviceMappingResult.getObserver(), "load_params");

            splineMotionSPR.addAssignment(pipe, "axisQCmd", eco, eco.getAxisQCmdEKOAb().getName());
            splineMotionSPR.addAssignment(pipe, "axisQSpeedCmdEKOAb", eco, eco.getAxisQSpeedCmdEKOAb()
                    .getName());
            splineMotionSPR.addAssignment(pipe, "axisQAccCmdEKOAb", eco, eco.getAxisQAccCmdEKOAb()
                    .getName());
            splineMotionSPR.addAssignment(pipe, "axisQCmdEKOAn", eco, eco.getAxisQCmdEKOAn()
                    .getName());
            splineMotionSPR.addAssignment(pipe, "axisQSpeedCmdEKOAn", eco, eco.getAxisQSpeedCmdEKOAn()
                    .getName());
            splineMotionSPR.addAssignment(pipe, "axisQCmdEKODelta", eco, eco.getAxisQCmdEKODelta()
                    .getName());
            splineMotionSPR.addAssignment(pipe, "stiffness", eco, eco.getStiffness().getName());
            splineMotionSPR.addAssignment(pipe, "axisTorqueCmd", eco, eco.getAxisTorqueCmd()
                    .getName());

        } else {
            // Without compensation, the spline's joint command is the device command directly.
            splineMotionSPR.addAssignment(deviceMappingResult.getCommandInPort(),
                    spline.getAxCmdOut());
        }
    }

    private static void addReturnValues(final SPR splineMotionSPR,
            final SplineMotionModule splineMotionModule) {
        // Registers the spline's joint command output as the value returned from this SPR.
        splineMotionSPR.registerForReturnValues(splineMotionModule.getAxCmdOut());
    }

    private void addMotionFinishedStopCondition(final SPR splineMotionSPR,
            final SplineMotionModule splineMotionModule) {
        // The tag, if set, must hold a String expression, or the cast throws ClassCastException.
        final String motionSC = (String) _info.getTag("MOTION_STOP_CONDITION");
        final ExpressionStopCondition stopCondition = new ExpressionStopCondition(
                ExpressionBuilder.expr()
                        .append(splineMotionModule.getMotionFinishedOut(), "FullName")
                        .append(BOOLEAN_TRUE).build());
        // With DEACTIVATE_MOTION_STOP_COMMAND present, a single condition is added, combining
        // "finished || motionSC" when a motion stop condition exists. Otherwise the two are added
        // as separate stop conditions, with the motion stop condition added first.
        if (_info.getTag("DEACTIVATE_MOTION_STOP_COMMAND") != null) {
            // merge the motion stop condition into the motion finished stop condition: either one
            // ends the motion
            if (motionSC != null) {
                splineMotionSPR.addStopCondition(stopCondition.toString() + " || " + motionSC);
            } else {
                splineMotionSPR.addStopCondition(stopCondition.toString());
            }
        } else {
            if (motionSC != null) {
                splineMotionSPR.addStopCondition(motionSC);
            }
            splineMotionSPR.addStopCondition(stopCondition);
        }
    }

    private void addMotionIDListener(final SPR splineMotionSPR,
            final SplineMotionModule splineMotionModule) {
        // The container must be a SunriseExecutionContainer, or the cast fails. It must also be a
        // motion container, otherwise an IllegalStateException names the actual class.
        SunriseExecutionContainer seContainer =
                (SunriseExecutionContainer) _info.getContainer();
        if (!(seContainer instanceof SunriseMotionExecutionContainer)) {
            throw new IllegalStateException("Unexpected container type "
                    + seContainer.getClass());
        }
        final SunriseMotionExecutionContainer seMotionContainer =
                (SunriseMotionExecutionContainer) seContainer;
        // The hook is registered now and given the motion container and spline module for when the
        // runtime is created.
        splineMotionSPR.addRuntimeCreatedHook(new MotionIDSetter(seMotionContainer, splineMotionModule));
    }

    private void addSpeedLimitDetector(final SPR spr, final SplineMotionModule splineMotionModule,
            final DeviceMappingResult robotPorts) {
        // Added only when a snapshot exists and it reports that impedance speed-limit detection is
        // needed.
        if (_info.getDeviceMappingSnapshot() != null &&
                _info.getDeviceMappingSnapshot().isImpedanceSpeedLimitDetectionNeeded()) {
            final CartesianVelocityLimiter velLimiter =
                    new CartesianVelocityLimiter(
                            _resource.getCapability(IControllerDevice.class),
                            true, _info.getLoadData());

            spr.addModule(velLimiter);

            spr.addAssignment(velLimiter.getAxIn(), robotPorts.getObserver().getMeasuredJointOutport());
            spr.addAssignment(velLimiter.getOvAct(), splineMotionModule.getOverrideActOut());
            spr.addAssignment(velLimiter.getTool(), splineMotionModule.getToolOut());
            SunriseStopCondition sc;

            // Exceeding the speed is an error stop of type Stop1, while the limiter's finish-now
            // signal is a plain Stop1 stop.
            sc = spr.addStopCondition(velLimiter.getSpeedExceeded().getFullName() + BOOLEAN_TRUE);
            sc.markAsErrorStopCondition("Maximum cartesian speed exceeded.");
            sc.markAsStop1StopCondition();

            sc = spr.addStopCondition(velLimiter.getFinishNowOut().getFullName() + BOOLEAN_TRUE);
            sc.markAsStop1StopCondition();

            // Splices the limiter into the finish-maintaining path. If output X previously fed the
            // active device's finish input, X now feeds the limiter's extFinishedNow and the
            // limiter's finishNowOut feeds the device. This requires an existing assignment on
            // that inport.
            final InPort activeDeviceFinishInPort = spr.getActiveDevice().getFinishMaintainingInport();
            final OutPort limiterFinishOutPort = velLimiter.getFinishNowOut();
            final Assignment finishMaintainingAssignment = spr.getAssignmentByInPort(activeDeviceFinishInPort);
            final OutPort previousOutport = finishMaintainingAssignment.getOutPort();
            spr.removeAssignment(finishMaintainingAssignment);
            final Assignment extFinishedNowAssignment = spr.addAssignment(velLimiter.getExtFinishedNow(), previousOutport);
            final Assignment finishMaintainingReplacement = spr.addAssignment(activeDeviceFinishInPort, limiterFinishOutPort);
            LOG.info("Removed {} and replaced with {} and {}", finishMaintainingAssignment,
                    extFinishedNowAssignment, finishMaintainingReplacement);
        }

    }

    /**
     * Reports the field by the given name in an IllegalStateException so a missing builder call is
     * easy to identify.
     */
    private void checkNotNull(Object o, String name) {
        if (o == null) {
            throw new IllegalStateException(name + " is null");
        }
    }

    /**
     * _resource and _hasECO are not checked; _resource is always set together with _robot by
     * withInfo.
     */
    private void checkNotNull() {
        checkNotNull(_name, "_name");
        checkNotNull(_robot, "_robot");
        checkNotNull(_info, "_info");
        checkNotNull(_mapper, "_mapper");
        checkNotNull(_commandParams, "_commandParams");
        checkNotNull(_mode, "_mode");
        checkNotNull(_motion, "_motion");
    }

    public SplineMotionSPRBuilder withName(final String name) {
        this._name = name;
        return this;
    }

    public SplineMotionSPRBuilder withInfo(final SunriseMappingToken info) {
        this._info = info;
        // The token's current device geometry must be a Robot, or the cast throws
        // ClassCastException; the robot and resource are both taken from the token.
        this._robot = (Robot) info.getCurrentDeviceGeometry();
        this._resource = info.getCurrentDevice();
        return this;
    }

    public SplineMotionSPRBuilder withMapper(final CommandMapper mapper) {
        this._mapper = mapper;
        return this;
    }

    public SplineMotionSPRBuilder withCommandParams(final ParameterSet commandParams) {
        this._commandParams = commandParams;
        return this;
    }

    public SplineMotionSPRBuilder withMode(final IMotionControlMode mode) {
        this._mode = mode;
        return this;
    }

    public SplineMotionSPRBuilder withMotion(final IMotion motion) {
        this._motion = motion;
        return this;
    }

    /**
     * Stored as _hasECO; true switches addAxisQCmdAssignments to the elasticity compensation path.
     */
    public SplineMotionSPRBuilder withEKO(final boolean hasEKO) {
        this._hasECO = hasEKO;
        return this;
    }
}
