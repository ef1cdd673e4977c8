// Stand-in for the Sunrise runtime: mass, centre of mass and principal inertia of a load.
package com.quatelor.geometry;

import com.quatelor.math.geometry.ITransformation;

public class LoadData {
    private final double _mass;
    private final ITransformation _centerOfMass;
    private final double[] _inertia;

    public LoadData(double mass, ITransformation centerOfMass, double[] inertia) {
        _mass = mass;
        _centerOfMass = centerOfMass;
        _inertia = inertia.clone();
    }

    public double getMass() {
        return _mass;
    }

    public ITransformation getCenterOfMass() {
        return _centerOfMass;
    }

    public double[] getInertia() {
        return _inertia.clone();
    }
}
