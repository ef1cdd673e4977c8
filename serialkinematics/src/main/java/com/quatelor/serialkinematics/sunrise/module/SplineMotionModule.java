/*
 * Builds a controller module that runs a Spline or SplineJP motion for one serial-kinematics
 * device. The constructor checks the motion, stores its SplineData, joint velocity and tool offset
 * as parameters, and then creates the named in- and out-ports that other modules connect to. At
 * run time, compound messages enter through onCompoundEvent and checkModuleEvent sorts them into
 * info, error or BCO-invalid events. Joint values carried by those messages overwrite the AxCmd
 * out-port, and segment start and end markers are passed on to the registered ISegmentInfoListener
 * instances. When the module becomes Active, the Reset and IsFirstMotion parameters are set to
 * zero.
 */
package com.quatelor.serialkinematics.sunrise.module;

import com.quatelor.device.common.JointPosition;
import com.quatelor.geometry.Frame;
import com.quatelor.geometry.SerialKinematics;
import com.quatelor.motion.IMotion;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseTimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.MotionEvents.MotionEvent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.MotionEvents.MotionInfoParams;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.IMotionModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.OverrideMappingHelper;
import com.quatelor.roboticsAPI.deviceModel.IJointDevice;
import com.quatelor.roboticsAPI.motionModel.IJointMotionWithDestination;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;
import com.quatelor.roboticsAPI.motionModel.RelativeLIN;
import com.quatelor.roboticsAPI.motionModel.RelativeSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.Spline;
import com.quatelor.roboticsAPI.motionModel.SplineJP;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.serialkinematics.sunrise.SplineData;
import com.quatelor.task.ITaskInstance;
import com.quatelor.threading.TaskContext;
import com.quatelor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplineMotionModule extends Module implements OverrideMappingHelper, IMotionOverlay, IMotionModule {

    /**
     * The module name.
     */
    public static final String MODULE_NAME = "SplineMotion";

    /**
     * The default instance name.
     */
    public static final String MODULE_INSTANCENAME = "SplineMotion";

    public static final String CALCULATE_IK = "calcIK";

    private static final Logger LOG = LoggerFactory.getLogger(SplineMotionModule.class);

    /**
     * A copy-on-write list, so a listener added or removed while checkSegmentStart or
     * checkSegmentEnd is notifying does not disturb that loop; each loop iterates over the list as
     * it was when the loop began.
     */
    private List<ISegmentInfoListener> _segmentInfoListener = new CopyOnWriteArrayList<ISegmentInfoListener>();

    /* Parameters */
    private Parameter<Integer> _queueLengthParameter;

    /* Inports */
    private final InPort _axCmdT1mIn;
    private final InPort _axSpeedMsrIn;
    private final InPort _overrideCmdIn;
    private final InPort _stopMotionRequestIn;

    /* Outports */
    private final OutPort _loadOut;
    private final OutPort _axCmdOut;
    private final OutPort _cartPosCmdOut;
    private final OutPort _toolOut;
    private final OutPort _motionFinishedOut;
    private final OutPort _ipoStoppedOut;
    private final OutPort _overrideActOut;
    private final OutPort _sActOut;
    private final OutPort _tActOut;
    private final OutPort _activeIpoIdOut;
    private final OutPort _stopMotionRequestOut;
    private final OutPort _pathTriggersOut;

    private final InPort _baseFrmIn;
    private final InPort _cartPosFrmMsrIn;
    private final InPort _cartPosFrmCmdT1In;
    private final InPort _cartNullSpaceCmdT1m;
    private final InPort _cartNullSpaceMsr;
    private DeviceMappingSnapshot _deviceMappingSnapshot;

    /**
     * The common parameters are added first and the motion-specific ones second; the ports come
     * last. A motion of any other type throws before any port exists. A null motion fails both
     * instanceof tests and then throws a NullPointerException while the error message is built.
     */
    public SplineMotionModule(final SerialKinematics device, final SunriseMappingToken info, final ParameterSet commandParams, final IMotion motion,
            final Frame taskFrame, boolean taskFrameIsWorld) {
        super(MODULE_NAME);

        setInstanceName(MODULE_INSTANCENAME);
        addParameter("DeviceName", device.getName());
        addParameter("QueueName", getQueueName());
        // Defaults to 5; getQueueLength and setQueueLength read and write this same parameter.
        _queueLengthParameter = addParameter("QueueLength", 5);
        // Starts at zero; getMotionID and toString read it back as a SerializableBLOB.
        addParameter("MotionID", SerializableBLOB.createFromLongInteger(0L));
        // Kept so that onSerialization can read the pause generation ID later, at serialization
        // time.
        _deviceMappingSnapshot = info.getDeviceMappingSnapshot();

        if(motion instanceof Spline) {
            configureSpline((Spline)motion, device, info, commandParams, taskFrame, taskFrameIsWorld);
        } else if(motion instanceof SplineJP) {
            configureSplineJP((SplineJP)motion, device, info, commandParams, taskFrame, taskFrameIsWorld);
        } else {
            throw new IllegalArgumentException("Unable to create a SplineMotionModule for the motion of type "
                    + motion.getClass().getCanonicalName());
        }

        /* Outports */
        _loadOut = addOutPort("Load");
        _axCmdOut = addOutPort("AxCmd");

        // Seeds AxCmd with an all-zero joint position sized to the device's joint count, for
        // example seven zeros for a seven-joint device, so the port holds a value before any
        // message reports joints.
        _axCmdOut.setValue(new JointPosition(new double[device.getCapability(IJointDevice.class).getJointCount()]));
        _cartPosCmdOut = addOutPort("CartPosCmd");
        _toolOut = addOutPort("Tool");
        _motionFinishedOut = addOutPort("MotionFinished");
        _overrideActOut = addOutPort("OverrideAct");
        _sActOut = addOutPort("S");
        _tActOut = addOutPort("T");
        _activeIpoIdOut = addOutPort("ActiveIpoID");
        _ipoStoppedOut = addOutPort("IpoStopped");
        _stopMotionRequestOut = addOutPort("StopMotionRequestOut");
        _pathTriggersOut = addOutPort("PathTriggers");

        /* Inports */
        _axCmdT1mIn = addInPort("AxisQCmdT1m");
        _axSpeedMsrIn = addInPort("AxisQSpeedMsr");
        _overrideCmdIn = addInPort("OverrideCmd");
        _stopMotionRequestIn = addInPort("StopMotionRequest");

        _baseFrmIn = addInPort("Base");
        _cartPosFrmMsrIn = addInPort("CartPosFrmMsr");
        _cartPosFrmCmdT1In = addInPort("CartPosFrmCmdT1m");
        _cartNullSpaceCmdT1m = addInPort("CartNullSpaceCmdT1m");
        _cartNullSpaceMsr = addInPort("CartNullSpaceMsr");
    }

    /**
     * Uses the string form of the current task instance as the queue name, and falls back to
     * "main" when the TaskContext holds no ITaskInstance.
     */
    private static String getQueueName() {
        ITaskInstance ins = (ITaskInstance)TaskContext.get().getTaskSpecific(ITaskInstance.class);
        return (ins == null) ? "main" : ins.toString();
    }

    public int getQueueLength() {
        return _queueLengthParameter.getValue();
    }

    public void setQueueLength(final int length) {
        _queueLengthParameter.setValue(length);
    }

    @Override
    protected void onFinished() {
        super.onFinished();
    }

    /**
     * The event that checkModuleEvent returns is discarded here; its only effects are port
     * updates, listener calls and logging.
     */
    public void onCompoundEvent(Message msg) {
        checkModuleEvent(msg);
    }

    /**
     * PauseGenerationID is added each time the module is serialized, so it carries the snapshot's
     * value at that moment rather than at construction.
     */
    @Override
    protected void onSerialization() {
        super.onSerialization();
        addParameter("PauseGenerationID",
                SerializableBLOB.createFromLongInteger(_deviceMappingSnapshot.getPauseGenerationID()));
    }

    /**
     * Only a change to Active clears the reset flags; every other state is passed to the
     * superclass alone.
     */
    @Override
    public void onSPRStateChanged(SPRState state) {
        super.onSPRStateChanged(state);

        // if the module is active the reset flag has to be removed
        if(state.equals(SPRState.Active)) {
            removeResetFlags();
            LOG.debug("Removed reset flag for {}.", getSPR());
        }
    }

    public OutPort getLoadOut() {
        return _loadOut;
    }

    @Override
    public OutPort getAxCmdOut() {
        return _axCmdOut;
    }

    public OutPort getCartPosCmdOut() {
        return _cartPosCmdOut;
    }

    @Override
    public OutPort getToolOut() {
        return _toolOut;
    }

    public OutPort getMotionFinishedOut() {
        return _motionFinishedOut;
    }

    @Override
    public OutPort getOverrideActOut() {
        return _overrideActOut;
    }

    public OutPort getSActOut() {
        return _sActOut;
    }

    public OutPort getTActOut() {
        return _tActOut;
    }

    public OutPort getActiveIpoIdOut() {
        return _activeIpoIdOut;
    }

    public OutPort getIpoStoppedOut() {
        return _ipoStoppedOut;
    }

    public OutPort getStopMotionRequestOut() {
        return _stopMotionRequestOut;
    }

    public InPort getBaseIn() {
        return _baseFrmIn;
    }

    public InPort getCartPosFrmCmdT1mIn() {
        return _cartPosFrmCmdT1In;
    }

    public InPort getCartPosFrmMsrIn() {
        return _cartPosFrmMsrIn;
    }

    public InPort getCartNullSpaceCmdT1mIn() {
        return _cartNullSpaceCmdT1m;
    }

    public InPort getCartNullSpaceMsrIn() {
        return _cartNullSpaceMsr;
    }

    public OutPort getPathTriggersOut() {
        return _pathTriggersOut;
    }

    public InPort getAxCmdT1mIn() {
        return _axCmdT1mIn;
    }

    public InPort getAxSpeedMsrIn() {
        return _axSpeedMsrIn;
    }

    @Override
    public InPort getOverrideCmdIn() {
        return _overrideCmdIn;
    }

    public InPort getStopMotionRequestIn() {
        return _stopMotionRequestIn;
    }

    /**
     * Casts the stored MotionID value to SerializableBLOB, so a parameter later replaced with
     * another type would throw ClassCastException here.
     */
    public long getMotionID() {
        return ((SerializableBLOB)getParameter("MotionID").getValue()).longValue();
    }

    /**
     * Parameter 0 names the target instance, and messages for any other instance return NO_EVENT
     * without side effects. Info is checked before error, and the error check runs only if info
     * found nothing, so one message yields at most one event. AXIS_ACT, when present, overwrites
     * AxCmd whatever the event type, after any AXIS_REF value written during the BCO-invalid
     * check.
     */
    public MotionEvent checkModuleEvent(Message message) {
        MotionEvent event = MotionEvent.NO_EVENT;
        String name = message.getParamString(0);

        if(getInstanceName().equals(name)) {
            event = checkMotionInfoEvent(event, message);
            event = checkMotionErrorEvent(event, message);
            final SerializableDoubleArray jointsValues =
                    (SerializableDoubleArray)message.getParam(MotionInfoParams.AXIS_ACT.name());

            if(jointsValues != null) {
                _axCmdOut.setValue(new JointPosition(jointsValues.getValue()));
            }
        }

        return event;
    }

    /**
     * Adds a given segment info listener
     */
    public void add(ISegmentInfoListener listener) {
        // Null listeners are ignored; duplicates are kept, so a listener added twice is notified
        // twice per segment marker.
        if(listener == null) {
            return;
        }
        _segmentInfoListener.add(listener);
    }

    /**
     * Removes a given segment info listener
     */
    public void remove(ISegmentInfoListener listener) {
        // Removes only the first matching entry, so a listener added twice needs two calls to
        // remove.
        if(listener == null) {
            return;
        }
        _segmentInfoListener.remove(listener);
    }

    /**
     * An earlier event is returned unchanged. Parameter 1 is the event type. From index 2 on,
     * every SerializableString parameter named ERROR_MSG is collected. For example, messages "a"
     * and "b" join to "a; b", which is only logged, not returned.
     */
    private MotionEvent checkMotionErrorEvent(MotionEvent motionEvent, Message message) {
        if(motionEvent != MotionEvent.NO_EVENT) {
            return motionEvent;
        }
        MotionEvent event = motionEvent;
        String eventType = message.getParamString(1);

        if(MotionEvent.MOTION_ERROR.name().equals(eventType)) {
            List<String> errorMsgs = new ArrayList<String>();

            for(int i = 2; i < message.getParamCount(); ++i) {
                ISerializableType param = message.getParam(i);
                String id = param.getParameterName();

                if("ERROR_MSG".equals(id) && param instanceof SerializableString) {
                    errorMsgs.add(((SerializableString)param).getValue());
                }
            }

            String errorMsg = CommonUtil.stringJoin(errorMsgs, "; ");
            LOG.debug("Errors occurred in motion: {}. Message: {}", getSPR(), errorMsg);
            event = MotionEvent.MOTION_ERROR;
        }

        return event;
    }

    /**
     * Segment listeners run before the BCO-invalid check, so they are notified even if that check
     * then throws for a missing AXIS_REF.
     */
    private MotionEvent checkMotionInfoEvent(MotionEvent motionEvent, Message message) {
        if(motionEvent != MotionEvent.NO_EVENT) {
            return motionEvent;
        }
        MotionEvent event = motionEvent;
        String eventType = message.getParamString(1);

        if(MotionEvent.MOTION_INFO.name().equals(eventType)) {
            event = MotionEvent.MOTION_INFO;
            checkSegmentInfo(message);
            event = checkMotionBCOinvalid(message, event);
        }

        return event;
    }

    /**
     * Start is handled before end, so a message that carries both markers fires segmentStart and
     * then segmentEnd, with the same timestamp.
     */
    private void checkSegmentInfo(Message message) {
        checkSegmentStart(message);
        checkSegmentEnd(message);
    }

    /**
     * The timestamp is read only when the marker is present; a marker without a TimeStamp
     * parameter makes getTimeStamp throw IllegalStateException out of checkModuleEvent.
     */
    private void checkSegmentStart(Message message) {
        ISerializableType param = message.getParam(MotionInfoParams.SEGMENT_START.name());
        if(param == null) {
            return;
        }
        final SunriseTimeStamp timeStamp = getTimeStamp(message);

        for(ISegmentInfoListener listener: _segmentInfoListener) {
            listener.segmentStart(timeStamp);
        }
    }

    private void checkSegmentEnd(Message message) {
        ISerializableType param = message.getParam(MotionInfoParams.SEGMENT_END.name());
        if(param == null) {
            return;
        }
        final SunriseTimeStamp timeStamp = getTimeStamp(message);
        for(ISegmentInfoListener listener: _segmentInfoListener) {
            listener.segmentEnd(timeStamp);
        }
    }

    /**
     * Only the first two integers are used; an array shorter than two throws
     * ArrayIndexOutOfBoundsException.
     */
    private SunriseTimeStamp getTimeStamp(Message message) throws IllegalStateException {
        SerializableIntegerArray timeStampValues =
                (SerializableIntegerArray)message.getParam(MotionInfoParams.TimeStamp.name());
        if(timeStampValues == null) {
            throw new IllegalStateException("No timestamp available.");
        }
        int[] time = timeStampValues.getValue();
        return new SunriseTimeStamp(time[0], time[1]);
    }

    /**
     * The presence of the MOTION_BCO_INVALID parameter, not its value, triggers the case. AXIS_REF
     * must then be present, and its joints replace AxCmd.
     */
    private MotionEvent checkMotionBCOinvalid(Message message, MotionEvent motionEvent) {
        MotionEvent event = motionEvent;
        ISerializableType param = message.getParam(MotionEvent.MOTION_BCO_INVALID.name());
        if(param != null) {
            final SerializableDoubleArray jointsValues =
                    (SerializableDoubleArray)message.getParam("AXIS_REF");
            if(jointsValues == null) {
                throw new IllegalArgumentException("MOTION_BCO_INVALID: missing AXIS_REF");
            }
            _axCmdOut.setValue(new JointPosition(jointsValues.getValue()));
            event = MotionEvent.MOTION_BCO_INVALID;
            LOG.debug("MOTION_BCO_INVALID received, AXIS_ACT: {}", Arrays.toString(jointsValues.getValue()));
        }
        return event;
    }

    /**
     * Maps the flag to an integer: true becomes 1, false becomes 0.
     */
    public void addResetParameter(boolean doReset) {
        addParameter("Reset", ((doReset) ? 1 : 0));
    }

    /**
     * Keeps all triggers in one list-valued PathTrigger parameter. The first call creates the list
     * and later calls append to the stored list in place, so two calls give a two-element list
     * while the parameter is added once. Each call also adds an out-port named dfeName. An
     * existing PathTrigger that is not a List throws IllegalStateException.
     */
    public void addPathTriggerDFEParameter(String pathTrigger, String dfeName) {

        final String PATH_TRIGGER = "PathTrigger";
        Parameter<?> p = tryGetParameter(PATH_TRIGGER);

        List<String> triggers = null;

        if(p == null) {
            triggers = new ArrayList<String>();
        } else {
            if(p.getValue() instanceof List) {
                triggers = (List<String>)p.getValue();
            } else {
                throw new IllegalStateException("Found already existing module parameter with wrong type.");
            }
        }
        triggers.add(pathTrigger);

        if(p == null) {
            addParameter(PATH_TRIGGER, triggers);
        }
        addOutPort(dfeName);

    }

    private void configureSpline(Spline spline, SerialKinematics robot,
            SunriseMappingToken info, ParameterSet commandParams, Frame taskFrame, boolean taskFrameIsWorld) {

        // Runs before SplineData is built, so an unsupported segment is rejected before any data
        // parameter is added.
        checkReferenceFrameOnlyForLinRel(spline);
        SplineData spData = new SplineData(spline, info, robot, commandParams, taskFrame, taskFrameIsWorld);

        addParameter("Data", spData);
        addParameter("JointVelocity", spData.getJointVelocity());
        addParameter("Tool", spData.getToolOffset());
    }

    /**
     * Only RelativeLIN may carry an explicit reference frame; any other relative CP segment with a
     * non-null frame is rejected.
     */
    private void checkReferenceFrameOnlyForLinRel(Spline spline) {
        for(SplineMotion m: spline.getMotions()) {
            if(m instanceof RelativeSplineMotionCP && ((RelativeSplineMotionCP)m).getReferenceFrame() != null
                    && !(m instanceof RelativeLIN)) {
                throw new IllegalStateException(
                        "Unable to handle explicit reference frame: Not implemented");
            }
        }
    }

    private void configureSplineJP(SplineJP spline, SerialKinematics robot,
            SunriseMappingToken info, ParameterSet commandParams, Frame taskFrame, boolean taskFrameIsWorld) {

        checkSplineJPJointCountMatchesRobot(spline, robot.getCapability(IJointDevice.class));
        SplineData spData = new SplineData(spline, info, robot, commandParams, taskFrame, taskFrameIsWorld);
        addParameter("Data", spData);
        addParameter("JointVelocity", spData.getJointVelocity());
        addParameter("Tool", spData.getToolOffset());
    }

    /**
     * Only segments with a joint destination are checked. For example, a six-value destination on
     * a seven-joint device throws.
     */
    private void checkSplineJPJointCountMatchesRobot(SplineJP spline, IJointDevice dev) {
        for(SplineMotion m: spline.getMotions()) {
            if(m instanceof IJointMotionWithDestination) {
                JointPosition pos = ((IJointMotionWithDestination)m).getDestination();
                if(dev.getJointCount() != pos.getJointCount()) {
                    throw new IllegalArgumentException("Illegal number of joint positions. Should be "
                            + dev.getJointCount() + " positions");
                }
            }
        }
    }

    // set the reset flags to false
    protected void removeResetFlags() {
        addResetParameter(false);
        addParameter("IsFirstMotion", 0);
    }

    /**
     * Builds the module name with its instance name, then the motion ID formatted by SPRUtilities,
     * then the full parameter list.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(getName() + "[" + getInstanceName() + "]\r\n");

        sb.append("MOTION ID: " + SPRUtilities.sprIdToString(getMotionID()) + "\n");

        sb.append(getParameterList());

        return sb.toString();
    }

    /**
     * Receives the timestamp of each segment start or end marker. Its methods are called
     * synchronously from checkModuleEvent while the message is processed.
     */
    public interface ISegmentInfoListener {

        void segmentStart(final SunriseTimeStamp timeStamp);

        void segmentEnd(final SunriseTimeStamp timeStamp);

    }
}
