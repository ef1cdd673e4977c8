// Stand-in for the Sunrise runtime: a translation vector.
package com.quatelor.math.geometry;

public final class Vector3D {
    private final double _x;
    private final double _y;
    private final double _z;

    public Vector3D(double x, double y, double z) {
        _x = x;
        _y = y;
        _z = z;
    }

    public double getX() {
        return _x;
    }

    public double getY() {
        return _y;
    }

    public double getZ() {
        return _z;
    }

    public Vector3D add(Vector3D other) {
        return new Vector3D(_x + other._x, _y + other._y, _z + other._z);
    }

    @Override
    public String toString() {
        return "(" + _x + ", " + _y + ", " + _z + ")";
    }
}
