// Stand-in for the Sunrise runtime: sends SSRs to the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;

public interface ISSRExecutor {
    void sendAsynchronousSSR(SSR ssr);
}
