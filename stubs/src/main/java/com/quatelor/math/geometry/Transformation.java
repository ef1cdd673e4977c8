// Stand-in for the Sunrise runtime: a rigid transformation, translation after rotation.
package com.quatelor.math.geometry;

public class Transformation implements ITransformation {
    private final Vector3D _translation;
    private final Rotation _rotation;

    public Transformation(Vector3D translation, Rotation rotation) {
        _translation = translation;
        _rotation = rotation;
    }

    @Override
    public Vector3D getTranslation() {
        return _translation;
    }

    @Override
    public Rotation getRotation() {
        return _rotation;
    }

    public Transformation withRotation(Rotation rotation) {
        return new Transformation(_translation, rotation);
    }

    public Transformation withTranslation(Vector3D translation) {
        return new Transformation(translation, _rotation);
    }

    /** @return this transformation followed by {@code other}, expressed in this one's parent */
    public Transformation compose(ITransformation other) {
        return new Transformation(_translation.add(_rotation.applyTo(other.getTranslation())),
                _rotation.compose(other.getRotation()));
    }

    public Transformation invert() {
        final Rotation inverse = _rotation.invert();
        final Vector3D back = inverse.applyTo(_translation);
        return new Transformation(new Vector3D(-back.getX(), -back.getY(), -back.getZ()), inverse);
    }
}
