// Stand-in for the Sunrise runtime: the kinds of redundancy information a cartesian target carries.
package com.quatelor.roboticsAPI.motionModel;

public enum RedundancyParam {
    INVALID(-1), STATUSTURN(0), E1_REDUNDANCY(1), ALPHA_REDUNDANCY(2);

    private final int _value;

    private RedundancyParam(int value) {
        _value = value;
    }

    public int toInt() {
        return _value;
    }
}
