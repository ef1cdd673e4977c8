/*
 * Feeds compound events to the runtime of a started joint jog and checks the warnings the jogging
 * module prints to System.err. Only IPO_INFO events from the Ipo instance give a warning, and the
 * limit name decides whether it reads positive, negative or unspecified. System.err is swapped for
 * a buffer during the events and restored afterwards.
 */
package com.quatelor.serialkinematics.jogging.module;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.jogging.provider.motions.JointJoggingMotion;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;
import com.quatelor.serialkinematics.SunriseFixture;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class JoggingIpoModuleTest {

    /**
     * Builds an event from an instance name, an event type, and an axis id paired with a limit
     * name.
     */
    private static Message event(String instance, String type, int axis, String limit) {
        return new Message(new SerializableString(instance), new SerializableString(type),
                new SerializableInteger(axis, limit));
    }

    @Test
    void warnsOfAnAxisLimitWithItsDirection() {
        final SunriseFixture fixture = new SunriseFixture();
        final SunriseMappingToken token = fixture.token(new SunriseExecutionContainer(
                new JoggingRuntimeData(new double[7], JoggingRuntimeData.CartesianJoggingMode.BASE)));
        fixture.runtime.map(token, new JointJoggingMotion());
        // The runtime is used right after start, with no state set, and the events are still
        // handled.
        final SPRRuntime runtime = token.getPrimitives().get(token.getPrimitives().size() - 1).start();

        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        final PrintStream err = System.err;
        // The auto-flushing stream makes each warning reach the buffer at once. The finally block
        // restores System.err even when an event throws, so later tests print normally.
        System.setErr(new PrintStream(log, true));
        try {
            runtime.onCompoundEvent(event("Ipo", "IPO_INFO", 3, "AX_LIMIT_POS"));
            runtime.onCompoundEvent(event("Ipo", "IPO_INFO", 4, "AX_LIMIT_NEG"));
            runtime.onCompoundEvent(event("Ipo", "IPO_INFO", 5, "AX_LIMIT"));
            // Another instance and another event type leave no warning, as the last assertion
            // checks.
            runtime.onCompoundEvent(event("Other", "IPO_INFO", 6, "AX_LIMIT_POS"));
            runtime.onCompoundEvent(event("Ipo", "IPO_STATE", 7, "AX_LIMIT_POS"));
        } finally {
            System.setErr(err);
        }

        final String warnings = log.toString();
        assertTrue(warnings.contains("Jogging: Positive software axis limit violated (id 3)!"), warnings);
        assertTrue(warnings.contains("Jogging: Negative software axis limit violated (id 4)!"), warnings);
        assertTrue(warnings.contains("Jogging: Unspecified software axis limit violated (id 5)!"), warnings);
        assertFalse(warnings.contains("(id 6)") || warnings.contains("(id 7)"), warnings);
    }
}
