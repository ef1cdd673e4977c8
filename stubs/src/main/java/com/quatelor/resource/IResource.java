// Stand-in for the Sunrise runtime: a named resource, such as a robot.
package com.quatelor.resource;

import com.quatelor.capabilities.ICapabilityContainer;

public interface IResource extends ICapabilityContainer {
    String getName();
}
