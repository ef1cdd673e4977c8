// Stand-in for the Sunrise runtime: the operation modes of the controller.
package com.quatelor.roboticsAPI.deviceModel;

public enum OperationMode {
    T1, T2, AUT;

    public boolean isModeT2() {
        return this == T2;
    }

    public boolean isModeAuto() {
        return this == AUT;
    }
}
