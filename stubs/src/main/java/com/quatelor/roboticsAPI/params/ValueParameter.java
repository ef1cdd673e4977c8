// Stand-in for the Sunrise runtime: a parameter holding one value.
package com.quatelor.roboticsAPI.params;

public class ValueParameter<T> {
    private final T _value;

    public ValueParameter(T value) {
        _value = value;
    }

    public T value() {
        return _value;
    }

    @Override
    public String toString() {
        return String.valueOf(_value);
    }
}
