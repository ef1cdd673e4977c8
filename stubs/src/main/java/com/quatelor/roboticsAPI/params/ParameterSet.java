// Stand-in for the Sunrise runtime: a set of parameters by key.
package com.quatelor.roboticsAPI.params;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterSet implements IParameterSet {
    protected final Map<String, Object> _parameters = new LinkedHashMap<>();

    public void setParameter(String key, Object value) {
        _parameters.put(key, value);
    }

    /** Takes every parameter of the other set, replacing those of the same key. */
    public void addAll(IParameterSet other) {
        _parameters.putAll(other.asMap());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T optionalParameter(String key) {
        return (T) _parameters.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T optionalValue(String key, T defaultValue) {
        return _parameters.containsKey(key) ? (T) _parameters.get(key) : defaultValue;
    }

    public boolean isEmpty() {
        return _parameters.isEmpty();
    }

    @Override
    public Map<String, Object> asMap() {
        return Collections.unmodifiableMap(_parameters);
    }
}
