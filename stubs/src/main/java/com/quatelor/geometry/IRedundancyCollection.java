// Stand-in for the Sunrise runtime: the redundancy parameters a frame holds for one robot.
package com.quatelor.geometry;

public interface IRedundancyCollection {
    /** @return the parameter of that type, or null */
    <T> T getParameter(Class<T> type);
}
