// Stand-in for the Sunrise runtime: helpers the mappers share.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.geometry.Frame;
import com.quatelor.geometry.SerialKinematics;
import com.quatelor.geometry.SpatialObject;
import com.quatelor.math.geometry.ITransformation;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.FreezeModule;

public final class SPRUtilities {
    private SPRUtilities() {
    }

    /** @return the transformation from the robot's flange to the motion frame */
    public static ITransformation getToolOffset(SpatialObject robot, Frame motionFrame) {
        return ((SerialKinematics) robot).getFlange().calculateTransformationTo(motionFrame);
    }

    /** @return the freeze module of the token's current SPR, added when it has none */
    public static FreezeModule getFreezer(SunriseMappingToken info) {
        final SPR spr = info.getCurrentSPR();
        FreezeModule freezer = spr.getModule(FreezeModule.class);
        if (freezer == null) {
            freezer = new FreezeModule();
            spr.addModule(freezer);
        }
        return freezer;
    }

    public static String sprIdToString(long sprId) {
        return String.format("SPR#%d", sprId);
    }
}
