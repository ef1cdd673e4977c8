// Stand-in for the Sunrise runtime: makes SSRs.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public final class SSRFactory {
    private SSRFactory() {
    }

    public static SSR createCompoundRequest(long sprId, String instanceName, String request) {
        return new SSR(sprId, instanceName, request);
    }
}
