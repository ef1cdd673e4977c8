// Stand-in for the Sunrise runtime: a cartesian jog with the space mouse.
package com.quatelor.jogging.provider.motions;

import com.quatelor.roboticsAPI.motionModel.AbstractSunriseMotion;

public class CartesianMouseJoggingMotion extends AbstractSunriseMotion<CartesianMouseJoggingMotion> {
}
