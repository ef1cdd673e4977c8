// Stand-in for the Sunrise runtime: a translation and a rotation.
package com.quatelor.math.geometry;

public interface ITransformation {
    Vector3D getTranslation();

    Rotation getRotation();
}
