// Stand-in for the Sunrise runtime: a kinematic chain whose base frame hangs statically below its parent's
// root frame and whose flange moves against the base.
package com.quatelor.geometry;

import com.quatelor.math.geometry.XyzAbcTransformation;

public class SerialKinematics extends SpatialObject {
    private final Frame _flange;

    protected SerialKinematics(String name, SpatialObject parent) {
        super(name, parent, new Frame(name, parent.getRootFrame(), XyzAbcTransformation.ofRad(0, 0, 0, 0, 0, 0), true));
        _flange = new Frame(name + "_Flange", getRootFrame(), XyzAbcTransformation.ofRad(0, 0, 0, 0, 0, 0), false);
    }

    public Frame getFlange() {
        return _flange;
    }
}
