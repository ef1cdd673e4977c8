// Stand-in for the Sunrise runtime: an LBR's redundancy given by status, turn and the E1 angle.
package com.quatelor.roboticsAPI.deviceModel;

public class LBRE1Redundancy extends StatusTurnRedundancy {
    public LBRE1Redundancy(double e1, int status, int turn) {
        super(status, turn);
        _parameters.add(new E1Parameter(e1));
    }

    public static class E1Parameter {
        private final double _value;

        public E1Parameter(double value) {
            _value = value;
        }

        public double doubleValue() {
            return _value;
        }
    }
}
