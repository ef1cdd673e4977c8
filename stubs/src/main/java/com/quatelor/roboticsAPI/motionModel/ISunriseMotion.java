// Stand-in for the Sunrise runtime: marker of a motion the Sunrise runtime executes.
package com.quatelor.roboticsAPI.motionModel;

public interface ISunriseMotion {
}
