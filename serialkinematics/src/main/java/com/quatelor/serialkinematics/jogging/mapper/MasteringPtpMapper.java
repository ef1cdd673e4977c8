/*
 * Maps a mastering PTP command through the inherited spline motion mapping, setting the
 * IGNORE_MASTERING_STATE tag on the token first. Its two overridden hooks supply the spline and
 * the SPR: a single joint motion is wrapped into a one-segment SplineJP that carries the motion's
 * parameters, while a given SplineJP has each segment checked. Segments must not be splines
 * themselves and must have no control mode, blending or stop conditions. The SPR is built by
 * SplineMotionSPRBuilder.
 */
package com.quatelor.serialkinematics.jogging.mapper;

import com.quatelor.geometry.SpatialObject;
import com.quatelor.mastering.provider.motions.MasteringPTP;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SplineMotionMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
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

public class MasteringPtpMapper extends SplineMotionMapper
{

    private static final Collection<Class<?>> MAPPING_TYPES = Collections.unmodifiableCollection(
            Arrays.asList(MasteringPTP.class));

    @Override
    public Collection<Class<?>> getMappingTypes()
    {
        return MAPPING_TYPES;
    }

    @Override
    protected void map(final SunriseMappingToken info)
    {
        // Set before delegating so the tag is already on the token during the inherited mapping.
        info.setTag("IGNORE_MASTERING_STATE", new Object());
        super.map(info);
    }

    @Override
    protected SplineMotion<?> createAndCheckSpline(final SunriseMappingToken info)
    {
        // The cast needs the mapped object to be a SplineMotionJP; any other type fails here with
        // a ClassCastException.
        final SplineMotionJP<?> objToMap = (SplineMotionJP<?>) info.getObjectToMap();
        SplineJP spline = null;
        if (!(objToMap instanceof SplineJP))
        {
            // wrap the single motion in a spline
            spline = new SplineJP(new SplineMotionJP<?>[] { objToMap });
            // Copies the single motion's parameters onto the wrapping spline so they still apply
            // after wrapping.
            spline.addParams(objToMap.getParams()); // Pass parameters through
        }
        else
        {
            spline = (SplineJP) objToMap;
            // Only a given SplineJP is validated; a wrapped single motion skips the segment
            // checks.
            checkParametersOfSegments(spline);
        }
        return spline;
    }

    private void checkParametersOfSegments(final SplineJP spline)
    {
        List<SplineMotion<?>> motions = spline.getMotions();
        // A null segment list means no segment is checked.
        if (motions != null)
        {
            for (SplineMotion<?> m : motions)
            {
                checkSplineMotion(m);
            }
        }
    }

    private void checkSplineMotion(final SplineMotion<?> m)
    {
        // Checks run in this order and the first failure throws; a nested spline gives
        // IllegalStateException, the other checks give IllegalArgumentException.
        checkSplineJP(m);
        checkMode(m);
        checkBlending(m);
        checkStopConditions(m);
    }

    private void checkStopConditions(final SplineMotion<?> m)
    {
        if (m.hasConditions())
        {
            throw new IllegalArgumentException("StopConditions for Spline-Segments are not allowed!");
        }
    }

    private void checkBlending(final SplineMotion<?> m)
    {
        if (m.hasBlendingRel() || m.hasBlendingCart() || m.hasBlendingOri())
        {
            throw new IllegalArgumentException("Blending for SplineJP-Segments ist not allowed!");
        }
    }

    private void checkMode(final SplineMotion<?> m)
    {
        // Any non-null control mode on a segment is rejected.
        if (m.getMode() != null)
        {
            throw new IllegalArgumentException("ControlMode for SplineJP-Segments ist not allowed!");
        }
    }

    private void checkSplineJP(final SplineMotion<?> m)
    {
        if (m instanceof SplineJP)
        {
            throw new IllegalStateException(
                    "A Spline is not allowed to be a segment of another Spline. Only PTP are allowed!");
        }
    }

    @Override
    protected SPR createMotionSpr(final SunriseMappingToken info,
            final SplineMotion<?> spline,
            final SpatialObject currentDevice,
            final ParameterSet commandParams,
            final IMotionControlMode mode)
    {
        // Uses the fixed name "Spline Motion SPR", and the EKO flag comes from hasEKO with the
        // spline and the current device's parameter set.
        return SplineMotionSPRBuilder.builder()
                .withName("Spline Motion SPR")
                .withInfo(info)
                .withMapper(this)
                .withCommandParams(commandParams)
                .withMode(mode)
                .withMotion(spline)
                .withEKO(hasEKO(spline, currentDevice.getCapability(IParameterSet.class)))
                .build();
    }
}
