/*
 * Tests the SplineMotionModule of a mapped PTP. When the SPR starts it takes the motion id, and
 * becoming active clears its Reset and IsFirstMotion flags. Segment start and end events reach
 * registered listeners, and axis values in events are written to the AxCmd output. Events with
 * errors or an invalid BCO state are classified, and incomplete events are refused. Path triggers
 * are collected into a list parameter along with their output ports. Each test gets a freshly
 * mapped PTP, built in the field initializers from a token that wraps the shared motion execution
 * container.
 */
package com.quatelor.serialkinematics.sunrise.module;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatelor.device.common.JointPosition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseTimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.MotionEvents.MotionEvent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.serialkinematics.SunriseFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SplineMotionModuleTest {
    private static final double[] AXES = { 1, 2, 3, 4, 5, 6, 7 };

    private final SunriseFixture _fixture = new SunriseFixture();
    /**
     * The token is made from this container so starting its primitives also updates the container,
     * as the motion id check shows.
     */
    private final SunriseMotionExecutionContainer _container = new SunriseMotionExecutionContainer(null);
    private final SunriseMappingToken _token = _fixture.token(_container);
    private final SPR _spr = _fixture.map(_token, new PTP(new JointPosition(new double[7])));
    private final SplineMotionModule _module = _spr.getModule(SplineMotionModule.class);

    /**
     * Builds a module event as a Message whose first entry names the module "SplineMotion" and
     * whose second is the event type, followed by the given named parameters; a message naming
     * another module yields NO_EVENT.
     */
    private static Message event(String type, ISerializableType... params) {
        final ISerializableType[] all = new ISerializableType[params.length + 2];
        all[0] = new SerializableString("SplineMotion");
        all[1] = new SerializableString(type);
        System.arraycopy(params, 0, all, 2, params.length);
        return new Message(all);
    }

    /**
     * Starts the last primitive of the token, which is the motion's own SPR; any Cmd2Msr SPR comes
     * before it.
     */
    private static SPRRuntime start(SunriseMappingToken token) {
        return token.getPrimitives().get(token.getPrimitives().size() - 1).start();
    }

    @Test
    void takesItsMotionIdAndDropsTheResetFlagsWhenActive() {
        // Before the SPR runs, Reset is 1.
        assertEquals(1, _module.getParameter("Reset").getValue());

        final SPRRuntime runtime = start(_token);
        // Starting the runtime hands its id to both the module and the container.
        assertEquals(runtime.getId(), _module.getMotionID());
        assertEquals(runtime.getId(), _container.getMotionID());
        runtime.setState(SPRState.Active);

        // Switching the runtime to Active clears both Reset and IsFirstMotion.
        assertEquals(0, _module.getParameter("Reset").getValue());
        assertEquals(0, _module.getParameter("IsFirstMotion").getValue());

        final SunriseMappingToken holdToken = _fixture.token();
        final MeasureToCommandModule cmd2msr = _fixture.map(holdToken,
                new PositionHold(new PositionControlMode(), 100, 100, true)).getModule(MeasureToCommandModule.class);
        // The hold's CmdT1m2Cmd is set to 0 first so the next assertion shows that activating the
        // hold's SPR writes 1 again, not just mapping it.
        cmd2msr.addParameter("CmdT1m2Cmd", 0);
        start(holdToken).setState(SPRState.Active);
        assertEquals(1, cmd2msr.getParameter("CmdT1m2Cmd").getValue());
    }

    @Test
    void passesSegmentEventsToListenersAndAxisValuesToAxCmd() {
        final List<String> segments = new ArrayList<>();
        _module.add(new SplineMotionModule.ISegmentInfoListener() {
            @Override
            public void segmentStart(SunriseTimeStamp timeStamp) {
                // Timestamps are written as seconds, a dot, then nanoseconds, so the int array {5,
                // 6} is expected as "start 5.6".
                segments.add("start " + timeStamp.getSeconds() + "." + timeStamp.getNanoseconds());
            }

            @Override
            public void segmentEnd(SunriseTimeStamp timeStamp) {
                segments.add("end " + timeStamp.getSeconds() + "." + timeStamp.getNanoseconds());
            }
        });
        final SPRRuntime runtime = start(_token);
        // The start event also carries AXIS_ACT, and those seven values become the module's axis
        // command output.
        runtime.onCompoundEvent(event("MOTION_INFO", new SerializableIntegerArray(new int[] { 5, 6 }, "TimeStamp"),
                new SerializableInteger(1, "SEGMENT_START"), new SerializableDoubleArray(AXES, "AXIS_ACT")));
        // The end event carries no axis values and is still accepted; the output keeps the values
        // from the start event.
        runtime.onCompoundEvent(event("MOTION_INFO",
                new SerializableIntegerArray(new int[] { 7, 8 }, "TimeStamp"), new SerializableInteger(1, "SEGMENT_END")));

        assertEquals(List.of("start 5.6", "end 7.8"), segments);
        assertArrayEquals(AXES, doubles((JointPosition) _module.getAxCmdOut().getValue()));
    }

    /**
     * Copies each joint of the position into an array so it can be compared with
     * assertArrayEquals.
     */
    private static double[] doubles(JointPosition position) {
        final double[] values = new double[position.getJointCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = position.get(i);
        }
        return values;
    }

    @Test
    void reportsErrorsAndInvalidBcoAndRefusesIncompleteEvents() {
        assertEquals(MotionEvent.MOTION_ERROR, _module.checkModuleEvent(event("MOTION_ERROR",
                new SerializableString("joint 3 too fast", "ERROR_MSG"))));
        // An invalid BCO event with AXIS_REF is reported as MOTION_BCO_INVALID and also writes
        // those reference axes to the axis command output.
        assertEquals(MotionEvent.MOTION_BCO_INVALID, _module.checkModuleEvent(event("MOTION_INFO",
                new SerializableInteger(1, "MOTION_BCO_INVALID"), new SerializableDoubleArray(AXES, "AXIS_REF"))));
        assertArrayEquals(AXES, doubles((JointPosition) _module.getAxCmdOut().getValue()));
        assertEquals(MotionEvent.NO_EVENT, _module.checkModuleEvent(new Message(new SerializableString("Other"),
                new SerializableString("MOTION_ERROR"))));

        // The same BCO event without AXIS_REF is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> _module.checkModuleEvent(event("MOTION_INFO",
                new SerializableInteger(1, "MOTION_BCO_INVALID"))));
        // A start event without the TimeStamp and AXIS_ACT entries that the accepted start event
        // carried is refused with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> _module.checkModuleEvent(event("MOTION_INFO",
                new SerializableInteger(1, "SEGMENT_START"))));
    }

    @Test
    void collectsPathTriggersWithTheirPorts() {
        _module.addPathTriggerDFEParameter("trigger1", "DFE1");
        _module.addPathTriggerDFEParameter("trigger2", "DFE2");

        // Trigger names are appended in call order to the PathTrigger list, and each DFE name
        // becomes an output port of the module.
        assertEquals(List.of("trigger1", "trigger2"), _module.getParameter("PathTrigger").getValue());
        assertEquals("SplineMotion.DFE2", _module.addOutPort("DFE2").getFullName());
        // Replacing PathTrigger with a plain string makes the next append fail with
        // IllegalStateException, because the parameter is no longer a list.
        _module.addParameter("PathTrigger", "not a list");
        assertThrows(IllegalStateException.class, () -> _module.addPathTriggerDFEParameter("trigger3", "DFE3"));
    }
}
