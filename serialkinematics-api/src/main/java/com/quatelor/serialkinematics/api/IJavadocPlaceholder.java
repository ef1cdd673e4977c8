package com.quatelor.serialkinematics.api;

/**
 * Empty marker interface that classes can implement so that Javadoc links have a target.
 */
public interface IJavadocPlaceholder {

}
