// Stand-in for the Sunrise runtime: a cartesian motion by an offset, optionally given in a reference frame.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.geometry.Frame;
import com.quatelor.math.geometry.ITransformation;

public abstract class RelativeSplineMotionCP<T> extends SplineMotionCP<T> {
    private final ITransformation _offset;
    private Frame _referenceFrame;

    protected RelativeSplineMotionCP(SplineType type, ITransformation offset) {
        super(type);
        _offset = offset;
    }

    public ITransformation getOffset() {
        return _offset;
    }

    /** @return the frame the offset is given in, or null */
    public Frame getReferenceFrame() {
        return _referenceFrame;
    }

    @SuppressWarnings("unchecked")
    public T setReferenceFrame(Frame referenceFrame) {
        _referenceFrame = referenceFrame;
        return (T) this;
    }
}
