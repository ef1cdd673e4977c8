// Stand-in for the Sunrise runtime: a rotation given by the angles a (about Z), b (about Y) and c (about X);
// the math is handed on to commons-math3.
package com.quatelor.math.geometry;

import org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public final class Rotation {
    private static final RotationConvention CONVENTION = RotationConvention.VECTOR_OPERATOR;

    private final org.apache.commons.math3.geometry.euclidean.threed.Rotation _rotation;

    private Rotation(org.apache.commons.math3.geometry.euclidean.threed.Rotation rotation) {
        _rotation = rotation;
    }

    public static Rotation ofRad(double a, double b, double c) {
        return new Rotation(new org.apache.commons.math3.geometry.euclidean.threed.Rotation(RotationOrder.ZYX,
                CONVENTION, a, b, c));
    }

    /** @return a, b and c in radians */
    public double[] getAnglesRad() {
        return _rotation.getAngles(RotationOrder.ZYX, CONVENTION);
    }

    public Rotation invert() {
        return new Rotation(_rotation.revert());
    }

    /** @return the rotation that applies {@code other} first, then this one */
    public Rotation compose(Rotation other) {
        return new Rotation(_rotation.compose(other._rotation, CONVENTION));
    }

    public Vector3D applyTo(Vector3D vector) {
        final double[] out = new double[3];
        _rotation.applyTo(new double[] { vector.getX(), vector.getY(), vector.getZ() }, out);
        return new Vector3D(out[0], out[1], out[2]);
    }
}
