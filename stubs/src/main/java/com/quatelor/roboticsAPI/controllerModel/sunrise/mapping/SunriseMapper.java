// Stand-in for the Sunrise runtime: turns one kind of object into SPRs; the runtime picks it by the classes of getMappingTypes().
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import java.util.Collection;

public abstract class SunriseMapper {
    /** The runtime the mapper is registered with. */
    SunriseRuntime _runtime;

    public abstract Collection<Class<?>> getMappingTypes();

    protected abstract void map(SunriseMappingToken info);
}
