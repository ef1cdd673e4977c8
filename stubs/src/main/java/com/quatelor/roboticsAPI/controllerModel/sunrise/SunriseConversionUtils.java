// Stand-in for the Sunrise runtime: turns geometry and loads into the arrays the controller reads.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.geometry.LoadData;
import com.quatelor.math.geometry.ITransformation;

public final class SunriseConversionUtils {
    private SunriseConversionUtils() {
    }

    /** @return x, y, z and the angles a, b, c in radians */
    public static double[] toArrayRad(ITransformation transformation) {
        final double[] abc = transformation.getRotation().getAnglesRad();
        return new double[] { transformation.getTranslation().getX(), transformation.getTranslation().getY(),
                transformation.getTranslation().getZ(), abc[0], abc[1], abc[2] };
    }

    /** @return the mass, the centre of mass as x, y, z, a, b, c and the three principal inertias */
    public static double[] toArrayRad(LoadData loadData) {
        final double[] result = new double[10];
        result[0] = loadData.getMass();
        System.arraycopy(toArrayRad(loadData.getCenterOfMass()), 0, result, 1, 6);
        System.arraycopy(loadData.getInertia(), 0, result, 7, 3);
        return result;
    }
}
