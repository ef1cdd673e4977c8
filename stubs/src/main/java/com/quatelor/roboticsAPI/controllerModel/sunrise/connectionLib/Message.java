// Stand-in for the Sunrise runtime: a message from the controller, its parameters looked up by index or name.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;
import java.util.List;

public class Message {
    private final List<ISerializableType> _params;

    public Message(ISerializableType... params) {
        _params = Arrays.asList(params);
    }

    public int getParamCount() {
        return _params.size();
    }

    public ISerializableType getParam(int index) {
        return _params.get(index);
    }

    /** @return the first parameter of that name, or null */
    public ISerializableType getParam(String name) {
        for (ISerializableType param : _params) {
            if (name.equals(param.getParameterName())) {
                return param;
            }
        }
        return null;
    }

    public String getParamName(int index) {
        return getParam(index).getParameterName();
    }

    public String getParamString(int index) {
        return ((SerializableString) getParam(index)).getValue();
    }

    public int getParamInt(int index) {
        return ((SerializableInteger) getParam(index)).getValue();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Message[");
        for (ISerializableType param : _params) {
            sb.append(' ').append(param.getParameterName()).append('=').append(param.getValue());
        }
        return sb.append(" ]").toString();
    }
}
