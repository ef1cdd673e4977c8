// Stand-in for the Sunrise runtime: a running task; its string names the motion queue.
package com.quatelor.task;

public interface ITaskInstance {
}
