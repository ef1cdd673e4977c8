// Stand-in for the Sunrise runtime: reads and writes virtual I/O signals; each configured signal gives an out port with its value holder.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;

public class GenericIOModule extends Module {
    public GenericIOModule() {
        super("GenericIO");
    }

    public OutPort configureIoValue(String signalName, ISerializableType valueHolder, boolean isWritten) {
        addParameter(signalName, isWritten ? "write" : "read");
        final OutPort port = addOutPort(signalName);
        port.setValue(valueHolder);
        return port;
    }
}
