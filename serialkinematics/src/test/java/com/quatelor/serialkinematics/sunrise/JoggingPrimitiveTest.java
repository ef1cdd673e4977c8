/*
 * Checks cancel on a mapped joint jog in three cases. When the runtime is Active, cancel sends one
 * compound stop request to the Ipo and leaves the state alone. When the runtime is not active,
 * cancel marks it Cancelled and sends nothing. Before start, cancel does nothing and there is no
 * runtime.
 */
package com.quatelor.serialkinematics.sunrise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.jogging.provider.motions.JointJoggingMotion;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.execution.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;
import com.quatelor.serialkinematics.SunriseFixture;

import org.junit.jupiter.api.Test;

class JoggingPrimitiveTest {
    private final SunriseFixture _fixture = new SunriseFixture();

    private JoggingPrimitive jog() {
        final SunriseMappingToken token = _fixture.token(new SunriseExecutionContainer(
                new JoggingRuntimeData(new double[7], JoggingRuntimeData.CartesianJoggingMode.BASE)));
        _fixture.runtime.map(token, new JointJoggingMotion());
        return (JoggingPrimitive) token.getPrimitives().get(token.getPrimitives().size() - 1);
    }

    @Test
    void sendsAStopRequestToTheIpoOfAnActiveJog() {
        final JoggingPrimitive jog = jog();
        final SPRRuntime runtime = jog.start();
        // The state is set by hand, as the controller would report it.
        runtime.setState(SPRState.Active);

        jog.cancel();

        // The request names the runtime's SPR id, the Ipo compound and StopRequest.
        assertEquals("[CompoundRequest(spr " + runtime.getId() + ", Ipo, StopRequest)]",
                _fixture.controller.getSentSSRs().toString());
        assertEquals(SPRState.Active, runtime.getState());
    }

    @Test
    void cancelsTheRuntimeOfAJogThatIsNotActiveAndNothingBeforeTheStart() {
        final JoggingPrimitive notStarted = jog();
        notStarted.cancel();
        // Cancel before start creates no runtime.
        assertNull(notStarted.getSprRuntime());

        final JoggingPrimitive jog = jog();
        final SPRRuntime runtime = jog.start();
        runtime.setState(SPRState.PreActive);
        jog.cancel();

        // A PreActive jog is cancelled locally, and nothing goes to the controller.
        assertEquals(SPRState.Cancelled, runtime.getState());
        assertTrue(_fixture.controller.getSentSSRs().isEmpty());
    }
}
