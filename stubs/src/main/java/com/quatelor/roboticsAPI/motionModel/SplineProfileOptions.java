// Stand-in for the Sunrise runtime: the bits of a spline profile's validity mask.
package com.quatelor.roboticsAPI.motionModel;

public enum SplineProfileOptions {
    SPL_PROFILE_CART_VEL, SPL_PROFILE_CART_ACC, SPL_PROFILE_CART_JERK, SPL_PROFILE_ORI_VEL, SPL_PROFILE_ORI_ACC,
    SPL_PROFILE_ORI_JERK, SPL_PROFILE_ROB_VEL, SPL_PROFILE_ROB_ACC, SPL_PROFILE_ROB_JERK, SPL_PROFILE_ORI_TYPE,
    SPL_PROFILE_ORI_REF_SYSTEM_BASE;

    public int toInt() {
        return 1 << ordinal();
    }
}
