package com.quatelor.serialkinematics.cartesianlimiter;

/**
 * This interface provides the access to control the device specific
 * {@link CartVelocityLimitSourceType} cartesian velocity limit.
 * <p/>
 * It can be used for example the following way:
 * <p/>
 * <pre>
 * ((ICartesianVelocityLimiter) lbr).setDeviceCartesianVelocityLimit(100);
 * </pre>
 */
public interface ICartesianVelocityLimiter {
    /**
     * Set the device specific velocity limit.
     *
     * @param velocity The cartesian velocity limit to be set.
     */
    void setDeviceCartesianVelocityLimit(int velocity);

    /**
     * Deactivate the device specific velocity limit.
     */
    void deactivateDeviceCartesianVelocityLimit();

    /**
     * Get the cartesian velocity limit information.
     *
     * @return object with cartesian velocity limit information.
     */
    CartesianVelocityLimitInfo getCartesianVelocityLimitInfo();

}
