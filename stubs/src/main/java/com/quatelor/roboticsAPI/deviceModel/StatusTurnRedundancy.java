// Stand-in for the Sunrise runtime: the redundancy status and turn of a frame for one robot.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.geometry.IRedundancyCollection;

import java.util.ArrayList;
import java.util.List;

public class StatusTurnRedundancy implements IRedundancyCollection {
    protected final List<Object> _parameters = new ArrayList<>();

    public StatusTurnRedundancy(int status, int turn) {
        _parameters.add(new StatusParameter(status));
        _parameters.add(new TurnParameter(turn));
    }

    @Override
    public <T> T getParameter(Class<T> type) {
        for (Object parameter : _parameters) {
            if (type.isInstance(parameter)) {
                return type.cast(parameter);
            }
        }
        return null;
    }

    public static class StatusParameter {
        private final int _value;

        public StatusParameter(int value) {
            _value = value;
        }

        public int intValue() {
            return _value;
        }
    }

    public static class TurnParameter {
        private final int _value;

        public TurnParameter(int value) {
            _value = value;
        }

        public int intValue() {
            return _value;
        }
    }
}
