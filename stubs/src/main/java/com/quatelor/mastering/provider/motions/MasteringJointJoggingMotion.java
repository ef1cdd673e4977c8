// Stand-in for the Sunrise runtime: an axis jog while mastering.
package com.quatelor.mastering.provider.motions;

import com.quatelor.jogging.provider.motions.JointJoggingMotion;

public class MasteringJointJoggingMotion extends JointJoggingMotion {
}
