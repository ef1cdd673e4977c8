// Stand-in for the Sunrise runtime: a point-to-point motion to the robot's home position.
package com.quatelor.roboticsAPI.motionModel;

public class PTPHome extends SplineMotionJP<PTPHome> {
    public PTPHome() {
        super(SplineType.PTPHome);
    }
}
