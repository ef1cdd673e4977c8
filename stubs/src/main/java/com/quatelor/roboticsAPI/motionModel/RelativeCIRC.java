// Stand-in for the Sunrise runtime: a circular motion through an auxiliary offset by an offset.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.math.geometry.ITransformation;

public class RelativeCIRC extends RelativeSplineMotionCP<RelativeCIRC> {
    private final ITransformation _auxiliaryMatrix;

    public RelativeCIRC(ITransformation auxiliaryMatrix, ITransformation offset) {
        super(SplineType.RelativeCIRC, offset);
        _auxiliaryMatrix = auxiliaryMatrix;
    }

    public ITransformation getAuxiliaryMatrix() {
        return _auxiliaryMatrix;
    }
}
