/*
 * Maps joint-space splines and single point-to-point motions onto a motion SPR. A motion that is
 * not a SplineJP is wrapped into a one-segment SplineJP. A given SplineJP has each segment
 * checked, and the first rule a segment breaks throws. The result then goes to createMotionSpr,
 * which builds the SPR through SplineMotionSPRBuilder.
 */
package com.quatelor.serialkinematics.sunrise.mapper;

import com.quatelor.geometry.SpatialObject;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SplineMotionMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.motionModel.CartesianPTP;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.PTPHome;
import com.quatelor.roboticsAPI.motionModel.SplineJP;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotionJP;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.IParameterSet;
import com.quatelor.roboticsAPI.params.ParameterSet;
import com.quatelor.serialkinematics.sunrise.SplineMotionSPRBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class SplineMapperJP extends SplineMotionMapper {

    /**
     * Unmodifiable, so a caller that tries to add or remove a type gets
     * UnsupportedOperationException, and the handled types stay these four.
     */
    private static final Collection<Class<?>> MAPPING_TYPES = Collections.unmodifiableCollection(Arrays.<Class<?>> asList(
            SplineJP.class, PTPHome.class, PTP.class, CartesianPTP.class));

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return MAPPING_TYPES;
    }

    @Override
    protected SplineMotion<?> createAndCheckSpline(SunriseMappingToken info) {
        // Assumes every mapped object is a SplineMotionJP; any other type makes this cast throw
        // ClassCastException.
        SplineMotionJP<?> objToMap = (SplineMotionJP<?>) info.getObjectToMap();
        SplineJP spline = null;
        if (!(objToMap instanceof SplineJP)) {
            // A lone motion becomes the single segment of a new SplineJP, and its params are added
            // to the wrapper; no segment checks run on this path.
            spline = new SplineJP(objToMap);
            spline.addParams(objToMap.getParams());
        } else {
            spline = (SplineJP) objToMap;
            checkParametersOfSegments(spline);
        }
        return spline;
    }

    private void checkParametersOfSegments(SplineJP spline) {
        List<SplineMotion<?>> motions = spline.getMotions();
        // A null segment list skips all checks, and an empty list passes because the loop never
        // runs.
        if (motions == null) {
            return;
        }
        for (SplineMotion<?> m : motions) {
            checkSplineMotion(m);
        }
    }

    private void checkSplineMotion(SplineMotion<?> m) {
        // The nesting check runs first, so a nested spline raises IllegalStateException even if it
        // also breaks a later rule; the later checks throw IllegalArgumentException.
        checkSplineJP(m);
        checkMode(m);
        checkBlending(m);
        checkStopConditions(m);
        checkTrigger(m);
    }

    private void checkTrigger(SplineMotion<?> m) {
        if (m.hasTrigger()) {
            throw new IllegalArgumentException("Trigger for Spline-Segments are not allowed!");
        }
    }

    private void checkStopConditions(SplineMotion<?> m) {
        if (m.hasConditions()) {
            throw new IllegalArgumentException("StopConditions for Spline-Segments are not allowed!");
        }
    }

    private void checkBlending(SplineMotion<?> m) {
        // Relative, Cartesian or orientation blending on a segment each reject it on its own.
        if (m.hasBlendingRel() || m.hasBlendingCart() || m.hasBlendingOri()) {
            throw new IllegalArgumentException("Blending for SplineJP-Segments is not allowed!");
        }
    }

    private void checkMode(SplineMotion<?> m) {
        // Any non-null control mode on a segment is rejected; the spline's own mode reaches
        // createMotionSpr as a separate argument.
        if (m.getMode() != null) {
            throw new IllegalArgumentException("ControlMode for SplineJP-Segments is not allowed!");
        }
    }

    private void checkSplineJP(SplineMotion<?> m) {
        if (m instanceof SplineJP) {
            throw new IllegalStateException(
                    "A Spline is not allowed to be a segment of another Spline. Only PTP is allowed!");
        }
    }

    @Override
    protected SPR createMotionSpr(SunriseMappingToken info, SplineMotion<?> spline, SpatialObject currentDevice,
            ParameterSet commandParams, IMotionControlMode mode) {
        // The EKO flag comes from the inherited hasEKO, given the spline and the current device's
        // IParameterSet capability, so currentDevice must not be null.
        return SplineMotionSPRBuilder.builder().withName("Spline Motion SPR").withInfo(info).withMapper(this)
                .withCommandParams(commandParams).withMode(mode).withMotion(spline)
                .withEKO(hasEKO(spline, currentDevice.getCapability(IParameterSet.class))).build();
    }
}
