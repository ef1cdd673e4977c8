// Stand-in for the Sunrise runtime: marker of a module that overlays a motion.
package com.quatelor.roboticsAPI.motionModel;

public interface IMotionOverlay {
}
