// Stand-in for the Sunrise runtime: jogging the axes or the tool in cartesian space.
package com.quatelor.jogging.provider.motions;

public enum JoggingType {
    AXIS, CARTESIAN
}
