package com.quatelor.serialkinematics.jogging.mapper;

import com.quatelor.geometry.LoadData;
import com.quatelor.jogging.provider.CartesianMouseJoggingData;
import com.quatelor.jogging.provider.motions.CartesianJoggingMotion;
import com.quatelor.jogging.provider.motions.CartesianMouseJoggingMotion;
import com.quatelor.jogging.provider.motions.JoggingType;
import com.quatelor.jogging.provider.motions.JointJoggingMotion;
import com.quatelor.math.geometry.ITransformation;
import com.quatelor.math.geometry.XyzAbcTransformation;
import com.quatelor.resource.IResource;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISSRExecutor;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseConversionUtils;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ExpressionStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.ExpressionBuilder;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.IpoFilter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SpaceMouseModule;
import com.quatelor.roboticsAPI.deviceModel.IAbsoluteAccuracy;
import com.quatelor.roboticsAPI.deviceModel.IControllerDevice;
import com.quatelor.roboticsAPI.deviceModel.IJointDevice;
import com.quatelor.roboticsAPI.motionModel.AbstractSunriseMotion;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.serialkinematics.jogging.module.JoggingIpoModule;
import com.quatelor.serialkinematics.sunrise.JoggingPrimitive;
import com.quatelor.serialkinematics.sunrise.mapper.CartesianLimiterMappingHelper;
import com.quatelor.serialkinematics.sunrise.module.CartesianVelocityLimiter;
import com.quatelor.serialkinematics.sunrise.module.StepFilter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Mapper for jogging motions.
 */
public class JoggingMapper extends CommandMapper
{
    /** the cart jogging mode parameter */
    public final static String PARAMETER_CART_JOG_MODE = "CartJogMode"; //$NON-NLS-1$

    /** the name of the jogging SPR */
    public static final String JOGGING_SPR_TYPE_NAME = "Jogging SPR"; //$NON-NLS-1$

    /** The context id used for the cartesian velocity limiter */
    public static final String CART_VEL_LIMITER_JOGGING_CONTEXT_ID = "Jogging"; //$NON-NLS-1$

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Class<?>> getMappingTypes()
    {
        Collection<Class<?>> c = new ArrayList<Class<?>>();
        c.add(JointJoggingMotion.class);
        c.add(CartesianJoggingMotion.class);
        c.add(CartesianMouseJoggingMotion.class);
        return c;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void map(final SunriseMappingToken info)
    {
        IAction action = (IAction) info.getObjectToMap();

        JoggingRuntimeData runtimeData = (JoggingRuntimeData) ((SunriseExecutionContainer)info.getContainer()).getRuntimeData();
        
        if (action instanceof JointJoggingMotion)
        {
            map(info, (AbstractSunriseMotion<?>) action, JoggingType.AXIS, runtimeData);
        }
        if (action instanceof CartesianJoggingMotion)
        {
            map(info, (AbstractSunriseMotion<?>) action, JoggingType.CARTESIAN, runtimeData);
        }
        if (action instanceof CartesianMouseJoggingMotion)
        {
            map(info, (AbstractSunriseMotion<?>) action, JoggingType.CARTESIAN, runtimeData);
        }
    }

    /**
     * Create SPR for jogging and reference it to information passed by info.
     * 
     * @param info
     *            mapping information
     * @param motion
     *            motion to map
     * @param joggingType
     *            joggingType either CARTESIAN or AXIS
     * @param data
     *            runtime data of the jogging motion
     */
    private void map(final SunriseMappingToken info,
                     final AbstractSunriseMotion<?> motion,
                     final JoggingType joggingType,
                     final JoggingRuntimeData data)
    {
        IResource robot = info.getCurrentDevice();

        IJointDevice serKin = robot.getCapability(IJointDevice.class);

        ParameterSet commandParams = info.getCombinedParameters(motion.getParams());
        IMotionControlMode mode = commandParams.optionalValue(RobotParameterSet.CONTROL_MODE_PARAM, null);
        checkControlModeValid(mode, robot, motion);

        // Create new SPR
        SPR joggingSPR = new SPR(JOGGING_SPR_TYPE_NAME, 1, robot.getName());
        joggingSPR.setCanHandleSafetyStopRequest(true);

        // Add jogging module to SPR
        JoggingIpoModule joggingModule = new JoggingIpoModule(robot.getName(), joggingType);
        joggingSPR.addRuntimeCreatedHook(runtime -> runtime.addCompoundEventListener(joggingModule));
        // Get tool offset
        ITransformation toTool = SPRUtilities.getToolOffset(info.getCurrentDeviceGeometry(), info.getDefaultMotionFrame());

        //Set tool
        joggingModule.addParameter("Tool", SunriseConversionUtils.toArrayRad(toTool));//$NON-NLS-1$

        LoadData loadData = info.getLoadData();

        // Load data
        joggingModule.addParameter("LoadJ", new SerializableDoubleArray(loadData.getInertia()));//$NON-NLS-1$
        joggingModule.addParameter("LoadCM_ABC", new SerializableDoubleArray(SunriseConversionUtils.toArrayRad(XyzAbcTransformation.of(loadData.getCenterOfMass()))));//$NON-NLS-1$
        joggingModule.addParameter("LoadMass", loadData.getMass());//$NON-NLS-1$

        // cart jogging mode
        joggingModule.addParameter(PARAMETER_CART_JOG_MODE, data.getCartesianJoggingMode().getJoggingModeParameter());

        // Base transformation
        if (data.getBaseFrameTransformation() != null)
        {
            joggingModule.addParameter("Base", data.getBaseFrameTransformation());//$NON-NLS-1$
        }

        joggingSPR.addModule(joggingModule);

        // Initialize joint velocities with the specified values
        if (joggingType == JoggingType.AXIS
                || (joggingType == JoggingType.CARTESIAN && motion instanceof CartesianJoggingMotion))
        {
            joggingModule.setInitialVelocities(data.getVelocities());
        }

        // Use the installed SPR as currentSPR
        info.setCurrentSPR(joggingSPR);

        // Set tags so that the SPR can be started even in some erroneous situations
        info.setTag("NO_AXIS_LIMIT", new Object());
        info.setTag("NO_DEFAULT_STOP_STRATEGY", new Object());

        if (joggingType == JoggingType.AXIS)
        {
            if (data.getVelocities().length != serKin.getJointCount())
            {
                throw new IllegalStateException(
                        "Number of commanded joint velocities doest not match the number of robot axes");//$NON-NLS-1$
            }

            // Axis jogging is allowed regardless of the mastering state
            info.setTag("IGNORE_MASTERING_STATE", new Object());
        }

        // Validate the initial commanded against the measured position
        info.getDeviceMappingSnapshot().setValidateInitialCmd2Msr(true);

            // disable tuning in IPO for axis jogging
        IpoFilter ipoFilter = null;
        if (joggingType == JoggingType.AXIS)
        {
            ipoFilter = new IpoFilter(robot.getName());
            ipoFilter.disableInTuning();
            joggingSPR.addModule(ipoFilter);
        }
        // Perform the mapping of the commanded joint positions
        DeviceMappingResult robotPorts = startDeviceMapping(info, DeviceMappingType.Joint, mode);

        if (ipoFilter != null)
        {
            // limit the cartesian velocity for axis jogging
            addCartVelLimiter(robot.getCapability(IControllerDevice.class),
                              joggingSPR,
                              joggingModule,
                              info.getLoadData());

            // Assigning the spline commands to the ipoFilter
            joggingSPR.addAssignment(robotPorts.getCommandInPort(), ipoFilter.getAxCmd());
            // set AxMsr to joggingModule
            joggingSPR.addAssignment(ipoFilter.getAxMsr(), joggingModule.getAxCmd());
        }
        // In case absolute accuracy is enabled and should be used, we add a step filter to the spr to filter the values
        else if (robot.hasCapability(IAbsoluteAccuracy.class)
                 && robot.getCapability(IAbsoluteAccuracy.class).isAbsoluteAccuracyEnabled())
        {
            // Add stepfilter
            StepFilter stepFilter = new StepFilter();
            joggingSPR.addModule(stepFilter);

            // Init stepfilter
            stepFilter.setNumberOfElements(serKin.getJointCount());

            // Connect the filter to the logic
            joggingSPR.addAssignment(stepFilter.getStartValuesInport(), robotPorts.getObserver().getCommandedJointOutport());
            joggingSPR.addAssignment(stepFilter.getTargetValuesInport(), joggingModule.getAxCmd());

            // Connect the filter outport to the commanded joint positions
            joggingSPR.addAssignment(robotPorts.getCommandInPort(), stepFilter.getFilteredValuesOutport());
        }
        else
        {
            // Assigning the spline commands to pipe
            joggingSPR.addAssignment(robotPorts.getCommandInPort(), joggingModule.getAxCmd());
        }

        // Assigning the feedback values to the jogging module
        joggingSPR.addAssignment(joggingModule.getAxMsr(), robotPorts.getObserver().getCommandedJointOutport());
        joggingSPR.addAssignment(joggingModule.getSafetyStop(), joggingSPR.getGlobalDataServiceModule().getSafetyStopRequest());

        // Assigning internal Jogging module stop request to the pipe
        joggingSPR.addAssignment(robotPorts.getPipe().getStopRequest(), joggingModule.getHandleStopRequest());

        joggingSPR.addAssignment(joggingModule.getAreAxesLimitsActive(), robotPorts.getObserver().getAreAxesMastered());
        joggingSPR.addAssignment(joggingModule.getFeedlockState(), robotPorts.getObserver().getFeedlockState());

        if (joggingType == JoggingType.CARTESIAN)
        {
            if (motion instanceof CartesianMouseJoggingMotion)
            {
                if (data instanceof CartesianMouseJoggingData)
                {
                    CartesianMouseJoggingData cartJoggingData = (CartesianMouseJoggingData) data;
                    SpaceMouseModule mouseModule = new SpaceMouseModule();
                    joggingSPR.addModule(mouseModule);
                    mouseModule.addParameter("Override", cartJoggingData.getOverride());
                    joggingSPR.addAssignment(joggingModule.getCartJogCommandAnalogData(),
                                             mouseModule.getSpaceMouseAnalogValuesOutPort());
                    joggingSPR.addAssignment(joggingModule.getCartJogCommandAnalogStopped(),
                                             mouseModule.getSpaceMouseReleased());
                }
            }
        }

        addStopcondition(joggingSPR, joggingModule);

        if (data.isJoggingFromApplication())
        {
            if (data.getTimeoutJogging() > 0)
            {
                addTimeoutStopcondition(joggingSPR, joggingModule, data.getTimeoutJogging());
            }

            if (data.getNoMotionStopCondition())
            {
                joggingModule.addParameter("NoMotionStop", 1);
            }

            joggingSPR.registerForReturnValues(joggingModule.getFiredStopCondition(), data.getFiredStopCondition());
        }

        // Assigning the finish now call back
        joggingSPR.addAssignment(robotPorts.getPipe().getFinishMaintainingInport(), joggingModule.getFinishNow());

        IControllerDevice controller = robot.getCapability(IControllerDevice.class);
        ISSRExecutor ssrExecutor = controller.getControllerCapabilities().getCapability(ISSRExecutor.class);

        SPRPrimitive primitive = new JoggingPrimitive((SunriseExecutionContainer) info.getContainer(),
                                                      joggingModule,
                                                      ssrExecutor);
        info.addPrimitive(primitive);
        
        data.initialize(joggingModule, ssrExecutor);
    }

    /**
     * Add Context Velocity {@link CartesianVelocityLimiter} to provided {@link SPR}.
     * 
     * @param robot
     * @param joggingSPR
     * @param joggingIpoModule
     * @param loadData
     */
    private static void addCartVelLimiter(final IControllerDevice robot,
            final SPR joggingSPR,
            final JoggingIpoModule joggingIpoModule,
            final LoadData loadData)
    {
        // Create Cartesian Velocity Limiter for jogging
        CartesianVelocityLimiter cartVelocityLimiterModule = new CartesianVelocityLimiter(robot, false, loadData);

        cartVelocityLimiterModule.setInstanceName("CartVelocityLimiter");

        cartVelocityLimiterModule.addParameter("OvLimMax", 1.0);
        cartVelocityLimiterModule.addParameter("ContextID",
                CART_VEL_LIMITER_JOGGING_CONTEXT_ID);

        joggingSPR.addModule(cartVelocityLimiterModule);

        // Assign Cartesian configurations 
        CartesianLimiterMappingHelper.setCartesianVelocityAssignments(joggingSPR, cartVelocityLimiterModule);

        // Assign in and outputs
        // input and output assignments
        joggingSPR.addLooseAssignment(cartVelocityLimiterModule.getOvAct(), joggingIpoModule.getOverrideActOut());
        joggingSPR.addLooseAssignment(cartVelocityLimiterModule.getAxIn(), joggingIpoModule.getAxCmd());
        joggingSPR.addLooseAssignment(cartVelocityLimiterModule.getTool(), joggingIpoModule.getToolOut());
        
        // feed back assignments
        joggingSPR.addAssignment(joggingIpoModule.getOverrideCmdIn(), cartVelocityLimiterModule.getOvOut());
    }

    /**
     * "s_active_state == 0"
     * 
     * @param joggingSPR
     * @param joggingModule
     */
    private static void addStopcondition(SPR joggingSPR, JoggingIpoModule joggingModule)
    {
        joggingSPR.addStopCondition(new ExpressionStopCondition(
                ExpressionBuilder.expr().append(joggingModule.getIpoActive(), "FullName")
                        .append(" == ").append(0).build()));
    }

    /**
     * "timeInActive > timeout"
     * 
     * @param joggingSPR the SPR
     * @param joggingModule the jogging module
     * @param timeoutMs the timeout in ms
     */
    private static void addTimeoutStopcondition(SPR joggingSPR, JoggingIpoModule joggingModule, long timeoutMs)
    {
        // activate timeout
        double timeoutSec = timeoutMs / 1000.0;

        ExpressionStopCondition timeoutStopCondition = new ExpressionStopCondition(
                ExpressionBuilder.expr().append(joggingModule.getTimeInActive().getFullName()).append(" > ")
                        .append(timeoutSec).build());

        timeoutStopCondition.markAsErrorStopCondition(timeoutMs + " milliseconds timeout for jogging is exceeded.");

        joggingSPR.addStopCondition(timeoutStopCondition);
        joggingModule.addParameter("Timeout", timeoutSec);
    }
}
