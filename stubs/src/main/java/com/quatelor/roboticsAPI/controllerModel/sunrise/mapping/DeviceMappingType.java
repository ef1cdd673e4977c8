// Stand-in for the Sunrise runtime: whether a motion commands joint values or cartesian frames.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

public enum DeviceMappingType {
    Joint, Cartesian
}
