/*
 * Every job, whatever its class, reports the same key, so a lookup by Key.INSTANCE finds a job of
 * any implementing class.
 */
package coroutines;

import taskcontext.TaskContext;

/**
 * The context element for the job a task belongs to.
 */
public interface TaskJob extends TaskContext.Element {
    @Override
    default TaskContext.Key<?> getKey() {
        return Key.INSTANCE;
    }

    /**
     * The key of the job in a context.
     */
    final class Key implements TaskContext.Key<TaskJob> {
        public static final Key INSTANCE = new Key();
    }
}
