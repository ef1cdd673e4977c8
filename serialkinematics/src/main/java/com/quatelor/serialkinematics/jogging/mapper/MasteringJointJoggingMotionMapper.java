/*
 * Maps two kinds of objects into a jogging SPR. A mastering joint jogging motion goes through the
 * inherited jogging mapping, and the SPR's active device then gets the IS_MASTERING_MOTION
 * parameter set to 1. A joint stop condition becomes an expression over the robot observer's
 * measured axis positions and is added to the SPR already held by the token, so it needs a motion
 * mapped into that token first. Each non-null range adds two clauses, joint below its minimum or
 * above its maximum, and all clauses are joined with "||".
 */
package com.quatelor.serialkinematics.jogging.mapper;

import com.quatelor.mastering.provider.motions.DoubleRange;
import com.quatelor.mastering.provider.motions.JointStopCondition;
import com.quatelor.mastering.provider.motions.MasteringJointJoggingMotion;
import com.quatelor.resource.IResource;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.IJointDevice;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * Maps the {@link MasteringJointJoggingMotion} to a SPR.<br>
 * Adding a JointStopCondition to the SPR only makes sense when a MasteringJointJoggingMotion has been
 * mapped by this Mapper, too, as this Mapper is responsible for mapping the JointStopCondition, too.
 */
public class MasteringJointJoggingMotionMapper extends JoggingMapper
{
    /**
     * Both types this mapper accepts, held in an unmodifiable collection so the returned value
     * cannot be changed by callers.
     */
    private static final Collection<Class<?>> MAPPING_TYPES = Collections.unmodifiableCollection(
            Arrays.asList(MasteringJointJoggingMotion.class, JointStopCondition.class));


    @Override
    public Collection<Class<?>> getMappingTypes()
    {
        return MAPPING_TYPES;
    }

    @Override
    protected void map(final SunriseMappingToken info)
    {
        Object toMap = info.getObjectToMap();
        if (toMap instanceof MasteringJointJoggingMotion)
        {
            // Create SPR using JoggingMapper
            super.map(info);
            // Add parameter telling that this is a Mastering motion
            info.getCurrentSPR().getActiveDevice().addParameter("IS_MASTERING_MOTION", 1);
        }
        else if (toMap instanceof JointStopCondition)
        {
            // Create stop condition
            mapJointStopCondition(info, (JointStopCondition)toMap);
        }
    }

    /**
     * Adds a stop condition according to the provided JointStopCondition.
     * Invalid (null) values will be ignored.
     *
     * @param info the mapping token
     * @param jointStopCondition the jointStopCondition to map
     */
    private void mapJointStopCondition(final SunriseMappingToken info, final JointStopCondition jointStopCondition)
    {
        final DoubleRange[] ranges = jointStopCondition.getRanges();

        IResource robot = info.getCurrentDevice();
        IJointDevice serKin = robot.getCapability(IJointDevice.class);
        final int jointCount = serKin.getJointCount();
        // Fewer ranges than joints is allowed, and only the first ranges.length joints get
        // conditions; more ranges than joints is rejected.
        if (ranges.length > jointCount)
        {
            throw new IllegalArgumentException("JointStopCondition has " + ranges.length
                    + " joints, but may have max. " + jointCount);
        }
        // The condition reads the axisQMsr port of the robot observer instance that belongs to the
        // current SPR.
        final String instanceName = info.getUniqueRobotObserverInstance(robot, info.getCurrentSPR()).getName();
        final SunriseStopCondition sc = info.getCurrentSPR().addStopCondition(
                buildStopCondition(ranges, Math.min(ranges.length, jointCount), instanceName, "axisQMsr",
                        jointStopCondition.getFeasibleMin(), jointStopCondition.getFeasibleMax()));
        // Attaches the user's JointStopCondition object to the created stop condition.
        sc.setUserDefinedStopCondition(jointStopCondition);
    }

    private String buildStopCondition(final DoubleRange[] ranges, final int rangeCount, final String instanceName,
            final String portName, final double feasibleMin, final double feasibleMax)
    {
        StringBuilder stopCondition = new StringBuilder();
        for (int i = 0; i < rangeCount; i++)
        {
            final DoubleRange range = ranges[i];
            if (range != null)
            {
                // Locale.ENGLISH keeps the decimal point independent of the default locale.
                // Example: observer "Obs", i = 2, range [-0.5, 1.2], feasible [-1, 1] appends " ||
                // Obs.axisQMsr[2] < -0.5000 || Obs.axisQMsr[2] > 1.0000".
                stopCondition.append(String.format(Locale.ENGLISH, " || %s.%s[%d] < %.4f || %s.%s[%d] > %.4f",
                        instanceName, portName, i, adjustValue(range.getMin(), feasibleMin, feasibleMax),
                        instanceName, portName, i, adjustValue(range.getMax(), feasibleMin, feasibleMax)));
            }
        }
        String retVal = stopCondition.toString();
        // If every range is null or there are no ranges, the empty string is returned unchanged;
        // otherwise the leading separator from the first clause is cut off.
        if (!"".equals(retVal))
        {
            retVal = retVal.substring(" || ".length()); // remove first characters: " || "
        }
        return retVal;
    }

    /**
     * Clamps a bound into the feasible interval, e.g. value -2 with feasible [-1, 1] gives -1, and
     * 0.3 stays 0.3.
     */
    private double adjustValue(final double value, final double feasibleMin, final double feasibleMax)
    {
        if (value < feasibleMin)
        {
            return feasibleMin;
        }
        else if (value > feasibleMax)
        {
            return feasibleMax;
        }
        else
        {
            return value;
        }
    }
}
