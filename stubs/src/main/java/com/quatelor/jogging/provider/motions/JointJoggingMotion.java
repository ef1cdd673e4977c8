// Stand-in for the Sunrise runtime: a jog of the axes.
package com.quatelor.jogging.provider.motions;

import com.quatelor.roboticsAPI.motionModel.AbstractSunriseMotion;

public class JointJoggingMotion extends AbstractSunriseMotion<JointJoggingMotion> {
}
