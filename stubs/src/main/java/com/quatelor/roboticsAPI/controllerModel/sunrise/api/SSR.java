// Stand-in for the Sunrise runtime: a request to a module of a running SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class SSR {
    private final long _sprId;
    private final String _instanceName;
    private final String _request;

    SSR(long sprId, String instanceName, String request) {
        _sprId = sprId;
        _instanceName = instanceName;
        _request = request;
    }

    @Override
    public String toString() {
        return "CompoundRequest(spr " + _sprId + ", " + _instanceName + ", " + _request + ")";
    }
}
