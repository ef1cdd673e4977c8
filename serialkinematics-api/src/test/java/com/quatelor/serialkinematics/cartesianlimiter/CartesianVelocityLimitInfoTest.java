/*
 * Checks how CartesianVelocityLimitInfo picks its limit sources. It reports every source whose
 * value equals the aggregated limit and none when the aggregate is the invalid constant. It keeps
 * the operation-mode value whether or not that value is a source, and it refuses a null map or one
 * that lacks a source.
 */
package com.quatelor.serialkinematics.cartesianlimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CartesianVelocityLimitInfoTest {

    /**
     * Fills all three source types, so a test can remove one entry to break the constructor's rule
     * that every source be present.
     */
    private static Map<CartVelocityLimitSourceType, Integer> limits(int opMode, int device, int safety) {
        final Map<CartVelocityLimitSourceType, Integer> limits = new EnumMap<>(CartVelocityLimitSourceType.class);
        limits.put(CartVelocityLimitSourceType.OPERATIONMODE, opMode);
        limits.put(CartVelocityLimitSourceType.DEVICE, device);
        limits.put(CartVelocityLimitSourceType.SAFETY, safety);
        return limits;
    }

    @Test
    void givesTheSourcesWhoseValueEqualsTheAggregatedLimit() {
        // With 250, 100 and 100 and an aggregate of 100, only DEVICE and SAFETY match.
        // OPERATIONMODE is not a source, yet its 250 is still returned.
        final CartesianVelocityLimitInfo info = new CartesianVelocityLimitInfo(limits(250, 100, 100), 100);

        assertEquals(EnumSet.of(CartVelocityLimitSourceType.DEVICE, CartVelocityLimitSourceType.SAFETY),
                info.getVelocityLimitSources());
        assertEquals(250, info.getOperationModeVelocityLimit());
    }

    @Test
    void givesNoSourceForTheInvalidLimit() {
        // When the aggregate is the invalid constant, no source is reported, whatever values the
        // map holds.
        final CartesianVelocityLimitInfo info = new CartesianVelocityLimitInfo(limits(-1, -1, -1),
                CartesianVelocityLimitInfo.INVALID_CARTESIAN_VELOCITYVALUE);

        assertTrue(info.getVelocityLimitSources().isEmpty());
    }

    @Test
    void refusesAMapThatLacksASource() {
        final Map<CartVelocityLimitSourceType, Integer> limits = limits(250, 100, 100);
        // Without SAFETY the map is incomplete, and the constructor throws just as it does for
        // null.
        limits.remove(CartVelocityLimitSourceType.SAFETY);

        assertThrows(IllegalArgumentException.class, () -> new CartesianVelocityLimitInfo(limits, 100));
        assertThrows(IllegalArgumentException.class, () -> new CartesianVelocityLimitInfo(null, 100));
    }
}
