/*
 * Lists the three sources that can each impose a cartesian velocity limit, and ties each source to
 * a fixed string identifier used in real-time messages.
 */
package com.quatelor.serialkinematics.cartesianlimiter;

/**
 * Possible sources of cartesian velocity limit
 */
public enum CartVelocityLimitSourceType {
    /**
     * Velocity limit set by operation mode
     */
    OPERATIONMODE("VELOCITYCHANNEL_OPMODE"),
    /**
     * Device specific velocity limit
     */
    DEVICE("VELOCITYCHANNEL_DEVICESPECIFIC"),
    /**
     * Velocity limit set by safety
     */
    SAFETY("VELOCITYCHANNEL_SAFETY");

    private final String _realtimeMessageId;

    /**
     * Each constant passes its identifier here once, and getRealtimeMessageId returns it
     * unchanged.
     */
    private CartVelocityLimitSourceType(String realTimeMessageId) {
        _realtimeMessageId = realTimeMessageId;
    }

    public String getRealtimeMessageId() {
        return _realtimeMessageId;
    }
}
