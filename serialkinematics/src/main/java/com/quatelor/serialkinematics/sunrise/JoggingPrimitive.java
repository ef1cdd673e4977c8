/*
 * Wraps the SPR of a jogging interpolation module as an executable primitive and defines how it is
 * cancelled. While the SPR is active, cancel asks the module to stop itself with an asynchronous
 * StopRequest compound request. In any other state the runtime is cancelled directly, and if no
 * runtime exists yet nothing happens.
 */
package com.quatelor.serialkinematics.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISSRExecutor;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.serialkinematics.jogging.module.JoggingIpoModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoggingPrimitive extends SPRPrimitive
{
	private static final Logger LOG = LoggerFactory.getLogger(JoggingPrimitive.class);

	private final JoggingIpoModule _ipoModule;
	private final ISSRExecutor _ssrExecutor;

	public JoggingPrimitive(SunriseExecutionContainer ctx, JoggingIpoModule ipoModule, ISSRExecutor ssrExecutor)
	{
		// The primitive runs the SPR obtained from the given module, so a null module fails here
		// before any field is set.
		super(ctx, ipoModule.getSPR());

		_ipoModule = ipoModule;
		_ssrExecutor = ssrExecutor;
	}

	@Override
	public void cancel()
	{
		final SPRRuntime sprRuntime = getSprRuntime();

		if (sprRuntime == null)
		{
			// SPR not yet running
			return;
		}

		if (sprRuntime.getState() == SPRState.Active)
		{
			if (LOG.isDebugEnabled()) {
				LOG.debug("sending async ssr stop request to Jogging Ipo SPR {}", sprRuntime.getSPRIdString());
			}

			// The request is addressed by SPR id and the module's instance name. Because it is
			// sent asynchronously, cancel returns before the stop takes effect.
			SSR stopRequestSSR = SSRFactory.createCompoundRequest(sprRuntime.getId(), _ipoModule.getInstanceName(),
					"StopRequest");

			_ssrExecutor.sendAsynchronousSSR(stopRequestSSR);
		}
		else
		{
			if (LOG.isDebugEnabled()) {
				LOG.debug("cancelling Jogging Ipo SPR {} due to not being cyclic", sprRuntime.getSPRIdString());
			}

			// Outside the Active state, no stop request is sent and the runtime itself is
			// cancelled.
			sprRuntime.cancel();
		}
	}
}
