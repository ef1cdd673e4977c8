/*
 * Declares a jogging interpolation module whose type is Jogging and whose instance name is Ipo.
 * The constructor checks the device name, stores it and the jogging type as parameters, and
 * registers the module's input and output ports, which getters hand out for wiring. The module
 * also listens for compound events. When an IPO_INFO event is addressed to this instance, it is
 * turned into a warning log that names the violated limit direction and the axis id.
 */
package com.quatelor.serialkinematics.jogging.module;

import com.quatelor.jogging.provider.motions.JoggingType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.util.CommonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves both as the module description, with its ports and parameters, and as the listener for
 * compound events addressed to this module.
 */
public class JoggingIpoModule extends Module implements ICompoundEventListener
{
	/*
	 * JoggingIpoModule Jogging compound event strings
	 */
	private static final String JM_JOGGING                          = "Jogging";
	private static final String JM_IPO                              = "Ipo";
	private static final String JM_IPO_INFO_EVENT_TYPE              = "IPO_INFO";
	/**
	 * These parameter names may accompany an IPO_INFO event; each maps to a direction word for the
	 * warning, and any other name maps to Unspecified.
	 */
	private static final String JM_AX_LIMIT_NEG                     = "AX_LIMIT_NEG";
	private static final String JM_AX_LIMIT_POS                     = "AX_LIMIT_POS";
	private static final String JM_AX_POSITIVE                      = "Positive";
	private static final String JM_AX_NEGATIVE                      = "Negative";
	private static final String JM_AX_UNSPECIFIED                   = "Unspecified";
	
	
	private static final Logger LOG = LoggerFactory.getLogger(JoggingIpoModule.class);

	private final OutPort _axCmd;
	private final OutPort _activeAxisMask;
	private final InPort _axMsr;
	private final OutPort _ipoActive;
	private final OutPort _finishNow;
	private final InPort _safetyStop;
	private final OutPort _handleStopRequest;
	private final InPort _areAxesLimitsActive;
	private final OutPort _overrideActOut;
	private final OutPort _toolOut;
	private final InPort _overrideCmdIn;
	private final OutPort _timeInActive;
	private final OutPort _firedStopCondition;
	private final InPort _feedlockState;

	private final InPort _cartJogCommandAnalogData;
	private final InPort _cartJogCommandAnalogStopped;

	public JoggingIpoModule(String deviceName, JoggingType type)
	{
		// The base constructor and the instance name run before the device name check, so an empty
		// name throws only after the module has been created and named.
		super(JM_JOGGING);

		setInstanceName(JM_IPO);

		if (CommonUtil.isNullOrEmpty(deviceName))
		{
			throw new IllegalArgumentException("deviceName is null or empty");
		}

		addParameter("DeviceName", deviceName);
		// The type is stored as its enum ordinal, so reordering the JoggingType constants changes
		// the value passed for the same type.
		addParameter("IpoType", type.ordinal());

		_axCmd = addOutPort("AxCmd");
		_activeAxisMask = addOutPort("ActiveAxisMask");
		_axMsr = addInPort("AxMsr");
		_ipoActive = addOutPort("IpoActive");
		_finishNow = addOutPort("FinishNow");
		_safetyStop = addInPort("SafetyStopState");
		// The input port above and this output port are registered under the same name,
		// SafetyStopState, one as input and one as output.
		_handleStopRequest = addOutPort("SafetyStopState");
		_areAxesLimitsActive = addInPort("AreAxesLimitsActive");
		_feedlockState = addInPort("FeedlockState");
		_toolOut = addOutPort("Tool");
		_overrideActOut = addOutPort("OverrideAct");
		_overrideCmdIn = addInPort("OverrideCmd");
		_timeInActive = addOutPort("TimeInActive");
		_firedStopCondition = addOutPort("FiredStopCondition");

		// Analog Cartesian jog values and their stopped flag are registered as further inputs.
		_cartJogCommandAnalogData = addInPort("CartJogCommandAnalogValues");
		_cartJogCommandAnalogStopped = addInPort("CartJogCommandAnalogStopped");
	}

	public InPort getAreAxesLimitsActive()
	{
		return _areAxesLimitsActive;
	}

	public InPort getFeedlockState()
	{
		return _feedlockState;
	}

	public OutPort getAxCmd()
	{
		return _axCmd;
	}

	public OutPort getActiveAxisMask()
	{
		return _activeAxisMask;
	}

	public InPort getAxMsr()
	{
		return _axMsr;
	}

	public OutPort getIpoActive()
	{
		return _ipoActive;
	}

	public OutPort getToolOut()
	{
		return _toolOut;
	}

	public OutPort getOverrideActOut()
	{
		return _overrideActOut;
	}

	public InPort getOverrideCmdIn()
	{
		return _overrideCmdIn;
	}

	public OutPort getFinishNow()
	{
		return _finishNow;
	}

	public InPort getSafetyStop()
	{
		return _safetyStop;
	}

	public OutPort getHandleStopRequest()
	{
		return _handleStopRequest;
	}

	public OutPort getTimeInActive()
	{
		return _timeInActive;
	}

	public OutPort getFiredStopCondition()
	{
		return _firedStopCondition;
	}

	public InPort getCartJogCommandAnalogData()
	{
		return _cartJogCommandAnalogData;
	}

	public InPort getCartJogCommandAnalogStopped()
	{
		return _cartJogCommandAnalogStopped;
	}

	public void setInitialVelocities(double[] vels)
	{
		// Stores the velocity array as the JogCommand parameter, next to the DeviceName and
		// IpoType parameters set in the constructor.
		addParameter("JogCommand", vels);
	}

	@Override
	public void onCompoundEvent(SPRRuntime sprRuntime, Message msg)
	{
		// Parameter 0 names the target instance, and an event for any other instance name returns
		// without effect.
		final String instanceName = msg.getParamString(0);

		if (getInstanceName().equals(instanceName) == false)
		{
			return;
		}

		final String eventType = msg.getParamString(1);

		// Only IPO_INFO events are handled; other event types addressed to this instance are
		// silently ignored.
		if (JM_IPO_INFO_EVENT_TYPE.equals(eventType) == true)
		{
			// Parameter 2 is read twice: its int value is the axis id and its name gives the limit
			// side. For example, the name AX_LIMIT_POS with value 3 logs "Positive software axis
			// limit violated (id 3)".
			final int axId = msg.getParamInt(2);
			final String name = msg.getParamName(2);

			final String direction;
			if (JM_AX_LIMIT_NEG.equals(name) == true) {
				direction = JM_AX_NEGATIVE;
			} else if (JM_AX_LIMIT_POS.equals(name) == true) {
				direction = JM_AX_POSITIVE;
			} else {
				direction = JM_AX_UNSPECIFIED;
			}

			// Runtime and message details go only to debug level, while the warning below is
			// emitted for every IPO_INFO event that reaches this point.
			LOG.debug("compoundEvent for {} {}", sprRuntime, sprRuntime.getSPR().getDescription());
			LOG.debug("message {}", msg);

			LOG.warn("Jogging: {} software axis limit violated (id {})!", direction, axId);
		}
	}
}
