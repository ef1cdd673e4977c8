// Stand-in for the Sunrise runtime: marker of an action a command executes.
package com.quatelor.roboticsAPI.commandModel;

public interface IAction {
}
