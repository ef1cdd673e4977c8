// Stand-in for the Sunrise runtime: a cartesian jog.
package com.quatelor.jogging.provider.motions;

import com.quatelor.roboticsAPI.motionModel.AbstractSunriseMotion;

public class CartesianJoggingMotion extends AbstractSunriseMotion<CartesianJoggingMotion> {
}
