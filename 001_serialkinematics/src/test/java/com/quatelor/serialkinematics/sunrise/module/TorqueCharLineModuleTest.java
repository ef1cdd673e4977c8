package com.quatelor.serialkinematics.sunrise.module;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quatelor.serialkinematics.SunriseFixture;

import org.junit.jupiter.api.Test;

class TorqueCharLineModuleTest {

    @Test
    void takesTheSensorTorqueLimitsOfTheLbr() {
        final SunriseFixture fixture = new SunriseFixture();
        final double[] limits = { 320, 320, 176, 176, 110, 40, 40 };
        fixture.robot.setTorqueSensorLimits(limits);

        final TorqueCharLineModule module = new TorqueCharLineModule(fixture.robot);

        assertEquals(fixture.robot.getName(), module.getParameter("DeviceName").getValue());
        assertEquals(7, module.getParameter("NumDof").getValue());
        assertArrayEquals(limits, (double[]) module.getParameter("SensorTorqueLimits").getValue());
        assertEquals("TorqueCharLine.axisGmsTorqueLimits", module.getAxisGmsTorqueLimitsArr().getFullName());
    }
}
