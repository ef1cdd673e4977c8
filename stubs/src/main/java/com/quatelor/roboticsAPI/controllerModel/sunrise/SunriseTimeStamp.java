// Stand-in for the Sunrise runtime: a controller time stamp in seconds and nanoseconds.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

public final class SunriseTimeStamp {
    private final int _seconds;
    private final int _nanoseconds;

    public SunriseTimeStamp(int seconds, int nanoseconds) {
        _seconds = seconds;
        _nanoseconds = nanoseconds;
    }

    public int getSeconds() {
        return _seconds;
    }

    public int getNanoseconds() {
        return _nanoseconds;
    }
}
