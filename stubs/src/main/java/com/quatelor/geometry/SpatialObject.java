// Stand-in for the Sunrise runtime: an object placed in the frame tree, answering for the capabilities it
// implements or holds. An object made with a name alone is a root object, such as the world.
package com.quatelor.geometry;

import com.quatelor.capabilities.ICapabilityContainer;

import java.util.HashMap;
import java.util.Map;

public class SpatialObject implements ICapabilityContainer {
    private final String _name;
    private final SpatialObject _parent;
    private final Frame _rootFrame;
    private final Map<Class<?>, Object> _capabilities = new HashMap<>();

    public SpatialObject(String name) {
        this(name, null, new Frame(name));
    }

    protected SpatialObject(String name, SpatialObject parent, Frame rootFrame) {
        _name = name;
        _parent = parent;
        _rootFrame = rootFrame;
    }

    public String getName() {
        return _name;
    }

    public Frame getRootFrame() {
        return _rootFrame;
    }

    public SpatialObject findRootObject() {
        return _parent == null ? this : _parent.findRootObject();
    }

    public <T> void addCapability(Class<T> type, T capability) {
        _capabilities.put(type, capability);
    }

    @Override
    public <T> T getCapability(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : type.cast(_capabilities.get(type));
    }

    @Override
    public boolean hasCapability(Class<?> type) {
        return getCapability(type) != null;
    }

    @Override
    public String toString() {
        return _name;
    }
}
