// Stand-in for the Sunrise runtime: an object that answers for the capabilities it implements or holds.
package com.quatelor.capabilities;

public interface ICapabilityContainer {
    <T> T getCapability(Class<T> type);

    boolean hasCapability(Class<?> type);
}
