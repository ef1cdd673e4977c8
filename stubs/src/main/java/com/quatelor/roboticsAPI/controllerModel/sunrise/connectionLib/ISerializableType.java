// Stand-in for the Sunrise runtime: a value sent to or from the controller, with an optional name.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public interface ISerializableType {
    /** @return the parameter's name, or null when it is unnamed */
    String getParameterName();

    Object getValue();
}
