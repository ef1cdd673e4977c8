// Stand-in for the Sunrise runtime: marker of a motion.
package com.quatelor.motion;

public interface IMotion {
}
