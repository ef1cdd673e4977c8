// Stand-in for the Sunrise runtime: task-specific objects of the current thread.
package com.quatelor.threading;

import java.util.HashMap;
import java.util.Map;

public final class TaskContext {
    private static final ThreadLocal<TaskContext> CONTEXT = ThreadLocal.withInitial(TaskContext::new);

    private final Map<Class<?>, Object> _taskSpecific = new HashMap<>();

    public static TaskContext get() {
        return CONTEXT.get();
    }

    public Object getTaskSpecific(Class<?> type) {
        return _taskSpecific.get(type);
    }

    public void setTaskSpecific(Class<?> type, Object value) {
        _taskSpecific.put(type, value);
    }
}
