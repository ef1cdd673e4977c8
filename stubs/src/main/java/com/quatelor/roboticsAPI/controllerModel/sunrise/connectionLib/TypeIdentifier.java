// Stand-in for the Sunrise runtime: the element type of a serialized value.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public enum TypeIdentifier {
    Unknown
}
