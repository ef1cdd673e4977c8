// Stand-in for the Sunrise runtime: the safety side of the controller.
package com.quatelor.roboticsAPI.safetyModel;

public interface IControllerSafety {
    ControllerSafetyState getSafetyState();
}
