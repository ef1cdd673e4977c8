// Stand-in for the Sunrise runtime: a named module parameter.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class Parameter<T> {
    private final String _name;
    private T _value;

    Parameter(String name, T value) {
        _name = name;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public T getValue() {
        return _value;
    }

    public void setValue(T value) {
        _value = value;
    }
}
