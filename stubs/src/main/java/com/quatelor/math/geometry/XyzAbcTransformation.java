// Stand-in for the Sunrise runtime: a transformation given as x, y, z and the angles a, b, c.
package com.quatelor.math.geometry;

public final class XyzAbcTransformation extends Transformation {
    private XyzAbcTransformation(Vector3D translation, Rotation rotation) {
        super(translation, rotation);
    }

    public static XyzAbcTransformation of(ITransformation transformation) {
        return new XyzAbcTransformation(transformation.getTranslation(), transformation.getRotation());
    }

    public static XyzAbcTransformation ofRad(double x, double y, double z, double a, double b, double c) {
        return new XyzAbcTransformation(new Vector3D(x, y, z), Rotation.ofRad(a, b, c));
    }
}
