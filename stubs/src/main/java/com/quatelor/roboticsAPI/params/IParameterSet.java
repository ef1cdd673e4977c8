// Stand-in for the Sunrise runtime: parameters by key, as motions, commands and robots carry them.
package com.quatelor.roboticsAPI.params;

import java.util.Map;

public interface IParameterSet {
    /** @return the parameter under the key, or null */
    <T> T optionalParameter(String key);

    Map<String, Object> asMap();
}
