// Stand-in for the Sunrise runtime: keeps values fixed for the duration of an SPR, one in and out port pair per value.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.util.Pair;

public class FreezeModule extends Module {
    private int _doubleCount;

    public FreezeModule() {
        super("Freeze");
    }

    public Pair<InPort, OutPort> getNextDoublePair() {
        _doubleCount++;
        addParameter("DoubleCount", _doubleCount);
        return new Pair<>(addInPort("DoubleIn" + _doubleCount), addOutPort("DoubleOut" + _doubleCount));
    }
}
