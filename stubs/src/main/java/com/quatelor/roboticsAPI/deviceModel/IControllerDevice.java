// Stand-in for the Sunrise runtime: a device run by a controller.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.capabilities.ICapabilityContainer;

public interface IControllerDevice {
    String getName();

    String getControllerName();

    ICapabilityContainer getControllerCapabilities();
}
