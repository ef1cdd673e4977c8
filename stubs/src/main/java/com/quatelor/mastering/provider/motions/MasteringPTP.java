// Stand-in for the Sunrise runtime: a point-to-point motion while mastering.
package com.quatelor.mastering.provider.motions;

import com.quatelor.device.common.JointPosition;
import com.quatelor.roboticsAPI.motionModel.PTP;

public class MasteringPTP extends PTP {
    public MasteringPTP(JointPosition destination) {
        super(destination);
    }
}
