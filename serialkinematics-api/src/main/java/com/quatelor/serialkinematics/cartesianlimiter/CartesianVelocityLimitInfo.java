/*
 * Holds a snapshot of cartesian velocity limits, made of one value per limit source plus an
 * aggregated limit computed elsewhere. The constructor checks the per-source map and keeps it. It
 * then collects, once, every source whose value equals the aggregated one into an enum set, and
 * the getters only read these fields. When the aggregated value is the invalid marker -1, that set
 * stays empty.
 */
package com.quatelor.serialkinematics.cartesianlimiter;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * A data type implementation for carrying cartesian velocity limit information.
 * <p/>
 * It contains
 * <ul>
 * <li>The velocity limit value of each velocity limit source
 * <li>The aggregated velocity limit value and the sources whose value matches it
 * </ul>
 * <p>
 * Note: This type is merely a data type providing information. It does not contain functionality.
 * </p>
 */
public class CartesianVelocityLimitInfo {

    /**
     * invalid velocity value indication
     * Could be returned as velocity limit value in case the velocity is unlimited
     */
    public final static int INVALID_CARTESIAN_VELOCITYVALUE = -1;

    /**
     * The caller's map object is kept as given, so later changes to it show in the getters and
     * toString but not in the source set.
     */
    private final Map<CartVelocityLimitSourceType, Integer> _velocityLimitSource;
    private final Set<CartVelocityLimitSourceType> _aggregatedVelocityLimitSources;
    /**
     * Boxed so the matching step can compare it with map values through equals; it is assigned
     * only in the constructor.
     */
    private Integer _aggregatedVelocityLimit;

    /**
     * @param velocitySource the velocity limit value of every velocity limit source
     * @param aggregatedVelocityLimit the aggregated velocity limit value
     */
    public CartesianVelocityLimitInfo(Map<CartVelocityLimitSourceType, Integer> velocitySource, int aggregatedVelocityLimit) {
        if (null == velocitySource) {
            throw new IllegalArgumentException("The velocitySourceMap argument must not be null!");
        }

        // Only the number of keys is compared with the number of sources; the values, including
        // null, are not checked.
        if (velocitySource.keySet().size() != CartVelocityLimitSourceType.values().length) {
            throw new IllegalArgumentException(String.format("The velocitySourceMap argument must contain all entries for %s enum values!", CartVelocityLimitSourceType.class.getSimpleName()));
        }

        this._velocityLimitSource = velocitySource;
        _aggregatedVelocityLimitSources = EnumSet.noneOf(CartVelocityLimitSourceType.class);
        this._aggregatedVelocityLimit = aggregatedVelocityLimit;
        fillVelocityLimitSourcesSet();
    }

    /**
     * Gives a set of velocity limit sources which actually contributes to the calculation of the aggregated velocity limit.
     *
     * @return a set of velocity limit source which is empty when no sources contribute to the aggregated velocity limit
     */
    public Set<CartVelocityLimitSourceType> getVelocityLimitSources() {
        // The same set instance is returned on every call, and it is filled once at construction.
        return _aggregatedVelocityLimitSources;
    }

    /**
     * The overall limitation value for the cartesian velocity
     *
     * @return the current cartesian velocity limit value or INVALID_CARTESIAN_VELOCITYVALUE in case the velocity is unconstrained
     */
    public Integer getAggregatedVelocityLimit() {
        return _aggregatedVelocityLimit;
    }

    /**
     * Each of these three getters reads one entry from the per-source map, so a missing or null
     * entry yields null.
     */
    public Integer getDeviceVelocityLimit() {
        return _velocityLimitSource.get(CartVelocityLimitSourceType.DEVICE);
    }

    public Integer getOperationModeVelocityLimit() {
        return _velocityLimitSource.get(CartVelocityLimitSourceType.OPERATIONMODE);
    }

    public Integer getSafetyVelocityLimit() {
        return _velocityLimitSource.get(CartVelocityLimitSourceType.SAFETY);
    }

    /**
     * Gives an instance specific String representation including all contained data
     */
    @Override
    public String toString() {
        // Lists only the per-source entries, in the map's iteration order, and leaves out the
        // aggregated limit and its matching sources.
        StringBuilder sb = new StringBuilder(256);
        for (Map.Entry<CartVelocityLimitSourceType, Integer> currentVelocityLimitEntry : _velocityLimitSource.entrySet()) {
            sb.append(currentVelocityLimitEntry.getKey()).append(": ").append(currentVelocityLimitEntry.getValue()).append("; ");
        }
        return sb.toString();
    }

    private void fillVelocityLimitSourcesSet() {
        // The invalid marker means unlimited, so no source can match it. For example,
        // OPERATIONMODE 250, DEVICE 100 and SAFETY 100 with aggregate 100 give {DEVICE, SAFETY},
        // while aggregate -1 gives an empty set.
        if (!_aggregatedVelocityLimit.equals(INVALID_CARTESIAN_VELOCITYVALUE)) {
            Set<Map.Entry<CartVelocityLimitSourceType, Integer>> velocityLimitSources = this._velocityLimitSource.entrySet();
            for (Map.Entry<CartVelocityLimitSourceType, Integer> currentVelocityLimitEntry : velocityLimitSources) {
                // Integer.equals compares values, so a null source value never matches.
                if (_aggregatedVelocityLimit.equals(currentVelocityLimitEntry.getValue())) {
                    _aggregatedVelocityLimitSources.add(currentVelocityLimitEntry.getKey());
                }
            }
        }
    }

}
