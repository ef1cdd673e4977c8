// Stand-in for the Sunrise runtime: how a message parameter is sent.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public enum MessageParameterType {
    BLOB, BLOBNamed
}
