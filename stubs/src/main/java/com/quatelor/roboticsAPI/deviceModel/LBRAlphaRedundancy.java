// Stand-in for the Sunrise runtime: an LBR's redundancy given by status, turn and the Alpha angle.
package com.quatelor.roboticsAPI.deviceModel;

public class LBRAlphaRedundancy extends StatusTurnRedundancy {
    public LBRAlphaRedundancy(double alpha, int status, int turn) {
        super(status, turn);
        _parameters.add(new AlphaParameter(alpha));
    }

    public static class AlphaParameter {
        private final double _value;

        public AlphaParameter(double value) {
            _value = value;
        }

        public double doubleValue() {
            return _value;
        }
    }
}
