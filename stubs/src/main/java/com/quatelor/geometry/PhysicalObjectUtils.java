// Stand-in for the Sunrise runtime: the load carried at a frame, none when nothing is attached there.
package com.quatelor.geometry;

import com.quatelor.math.geometry.XyzAbcTransformation;

public final class PhysicalObjectUtils {
    private PhysicalObjectUtils() {
    }

    public static LoadData calculateLoadDataOnFrame(Frame frame) {
        final LoadData attached = frame.getLoadData();
        return attached != null ? attached : new LoadData(0, XyzAbcTransformation.ofRad(0, 0, 0, 0, 0, 0), new double[3]);
    }
}
