/*
 * Covers the mastering mappers. A mastering joint jog marks the device as a mastering motion, and
 * a JointStopCondition mapped onto its token becomes a stop expression over the measured joints,
 * clamped to a range. A MasteringPTP maps to a spline SPR without a mastering check.
 * createAndCheckSpline is called directly, after the spline to check is set on the token.
 */
package com.quatelor.serialkinematics.jogging.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatelor.device.common.JointPosition;
import com.quatelor.mastering.provider.motions.DoubleRange;
import com.quatelor.mastering.provider.motions.JointStopCondition;
import com.quatelor.mastering.provider.motions.MasteringJointJoggingMotion;
import com.quatelor.mastering.provider.motions.MasteringPTP;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;
import com.quatelor.roboticsAPI.motionModel.SplineJP;
import com.quatelor.serialkinematics.SunriseFixture;
import com.quatelor.serialkinematics.sunrise.SplineData;
import com.quatelor.serialkinematics.sunrise.module.SplineMotionModule;

import java.util.List;

import org.junit.jupiter.api.Test;

class MasteringMapperTest {
    private final SunriseFixture _fixture = new SunriseFixture();

    @Test
    void mapsAMasteringJogWithItsJointRangesClampedToTheFeasibleRange() {
        // A mastering jog needs jog data with one value per joint, like any axis jog.
        final SunriseMappingToken token = _fixture.token(new SunriseExecutionContainer(
                new JoggingRuntimeData(new double[7], JoggingRuntimeData.CartesianJoggingMode.BASE)));
        final SPR spr = _fixture.map(token, new MasteringJointJoggingMotion());
        assertEquals(1, spr.getActiveDevice().getParameter("IS_MASTERING_MOTION").getValue());

        // Joint 0 asks for -2 to 0.5 and joint 2 for 0.1 to 3, each clamped to -1..1. The
        // expression below therefore reads -1 and 0.5 for joint 0 and 0.1 and 1 for joint 2. The
        // null range of joint 1 adds no term.
        final JointStopCondition ranges = new JointStopCondition(-1, 1, new DoubleRange(-2, 0.5), null,
                new DoubleRange(0.1, 3));
        // Mapped onto the jog's token, the condition lands in the SPR already returned above.
        _fixture.runtime.map(token, ranges);

        final SunriseStopCondition stop = SunriseFixture.stopCondition(spr, "axisQMsr");
        assertEquals("LBRObserver.axisQMsr[0] < -1.0000 || LBRObserver.axisQMsr[0] > 0.5000"
                + " || LBRObserver.axisQMsr[2] < 0.1000 || LBRObserver.axisQMsr[2] > 1.0000", stop.getExpression());
        // The stop condition keeps the very object that was mapped.
        assertSame(ranges, stop.getUserDefinedStopCondition());

        // Eight entries for seven joints are refused even though all of them are null.
        final DoubleRange[] tooMany = new DoubleRange[8];
        assertThrows(IllegalArgumentException.class,
                () -> _fixture.runtime.map(token, new JointStopCondition(-1, 1, tooMany)));
    }

    @Test
    void mapsAMasteringPtpIgnoringTheMasteringState() {
        final SPR spr = _fixture.map(new MasteringPTP(new JointPosition(new double[7])));

        assertEquals("Spline Motion SPR", spr.getName());
        // The first segment carries 16, the code SplineDataTest reads for a PTP.
        assertEquals(16, SunriseFixture.segments((SplineData) spr.getModule(SplineMotionModule.class)
                .getParameter("Data").getValue()).getInt(), "a PTP");
        assertNull(SunriseFixture.stopCondition(spr, "areAllAxesMastered"));
    }

    @Test
    void checksTheSegmentsOfAMasteringSpline() {
        final MasteringPtpMapper mapper = new MasteringPtpMapper();
        final SunriseMappingToken token = _fixture.token();
        final List<PTP> faulty = SunriseFixture.faultySegments(() -> new PTP(new JointPosition(new double[7])));
        // The control-mode, blending and condition segments are refused, while the trigger segment
        // passes the check.
        for (PTP segment : faulty.subList(0, 3)) {
            token.setObjectToMap(new SplineJP(segment));
            assertThrows(IllegalArgumentException.class, () -> mapper.createAndCheckSpline(token));
        }
        token.setObjectToMap(new SplineJP(faulty.get(3)));
        mapper.createAndCheckSpline(token);
        // A spline nested as a segment makes the check throw IllegalStateException.
        token.setObjectToMap(new SplineJP(new SplineJP()));
        assertThrows(IllegalStateException.class, () -> mapper.createAndCheckSpline(token));
    }
}
