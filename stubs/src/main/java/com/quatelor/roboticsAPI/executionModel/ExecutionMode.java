// Stand-in for the Sunrise runtime: how the application runs its motions.
package com.quatelor.roboticsAPI.executionModel;

public enum ExecutionMode {
    CONTINUOUS, STEP
}
