/*
 * Maps continuous-path motions (Spline, LIN, CIRC, SPL and their relative forms) to a spline
 * motion SPR. A single motion that is not a Spline is wrapped in a new Spline that takes over its
 * parameters. A given Spline instead has each segment checked and rejected if it is itself a
 * Spline or carries a control mode, blending, stop conditions or triggers. The resulting spline is
 * then passed to createMotionSpr, which builds the SPR with SplineMotionSPRBuilder.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import com.quatelor.geometry.SpatialObject;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SplineMotionMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.motionModel.CIRC;
import com.quatelor.roboticsAPI.motionModel.LIN;
import com.quatelor.roboticsAPI.motionModel.RelativeCIRC;
import com.quatelor.roboticsAPI.motionModel.RelativeLIN;
import com.quatelor.roboticsAPI.motionModel.RelativeSPL;
import com.quatelor.roboticsAPI.motionModel.SPL;
import com.quatelor.roboticsAPI.motionModel.Spline;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.IParameterSet;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.serialkinematics.sunrise.SplineMotionSPRBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class SplineMapperCP extends SplineMotionMapper {
    /**
     * One fixed, unmodifiable collection returned on every call, so callers cannot change which
     * types this mapper handles.
     */
    private static final Collection<Class<?>> MAPPING_TYPES = Collections.<Class<?>> unmodifiableCollection(Arrays
            .<Class<?>> asList(Spline.class, LIN.class, CIRC.class, SPL.class, RelativeCIRC.class, RelativeLIN.class,
                    RelativeSPL.class));

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return MAPPING_TYPES;
    }

    @Override
    protected SplineMotion<?> createAndCheckSpline(final SunriseMappingToken info) {
        // The object to map must be a SplineMotionCP, otherwise the cast throws
        // ClassCastException.
        final SplineMotionCP<?> objToMap = (SplineMotionCP<?>) info.getObjectToMap();
        Spline spline = null;

        if (!(objToMap instanceof Spline)) {
            // A wrapped single motion is not segment-checked; copying its parameters makes them
            // apply to the whole spline.
            spline = new Spline(objToMap);
            spline.addParams(objToMap.getParams());
        } else {
            spline = (Spline) objToMap;
            checkParametersOfSegments(spline);
        }

        return spline;
    }

    private void checkParametersOfSegments(Spline spline) {
        for (final SplineMotion<?> motion : spline.getMotions()) {
            // Nested splines throw IllegalStateException, while every other segment violation
            // throws IllegalArgumentException.
            if (motion instanceof Spline) {
                throw new IllegalStateException(
                        "A Spline is not allowed to be a segment of another Spline. Only LIN, SPL and CIRC are allowed!");
            }
            // Checks run in this order for each segment, so the first violation found is the one
            // reported.
            checkMotionHasControlModeParameter(motion);
            checkMotionHasBlending(motion);
            checkMotionHasConditions(motion);
            checkMotionHasTrigger(motion);
        }
    }

    private void checkMotionHasControlModeParameter(final SplineMotion<?> motion) {
        if (motion.getMode() != null) {
            throw new IllegalArgumentException("ControlMode for Spline-Segments is not allowed!");
        }
    }

    private void checkMotionHasBlending(final SplineMotion<?> motion) {
        if (motion.hasBlendingRel() || motion.hasBlendingCart() || motion.hasBlendingOri()) {
            throw new IllegalArgumentException("Blending for Spline-Segments is not allowed!");
        }
    }

    private void checkMotionHasConditions(final SplineMotion<?> motion) {
        if (motion.hasConditions()) {
            throw new IllegalArgumentException("StopConditions for Spline-Segments are not allowed!");
        }
    }

    private void checkMotionHasTrigger(final SplineMotion<?> motion) {
        if (motion.hasTrigger()) {
            throw new IllegalArgumentException("Trigger for Spline-Segments are not allowed!");
        }
    }

    @Override
    protected SPR createMotionSpr(final SunriseMappingToken info, final SplineMotion<?> spline,
            final SpatialObject currentDevice, final ParameterSet commandParams, final IMotionControlMode mode) {
        // The EKO flag is computed by hasEKO from the spline and the device's IParameterSet
        // capability; the other inputs are passed through unchanged.
        return SplineMotionSPRBuilder.builder().withName("Spline Motion SPR").withInfo(info).withMapper(this)
                .withCommandParams(commandParams).withMode(mode).withMotion(spline)
                .withEKO(hasEKO(spline, currentDevice.getCapability(IParameterSet.class))).build();
    }

}
