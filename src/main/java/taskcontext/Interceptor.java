/*
 * Every interceptor reports the same shared Key.INSTANCE, so a context holds at most one
 * interceptor and joining two keeps the later one.
 */
package taskcontext;

import coroutines.BaseTask;

/**
 * The context element that decides where a task resumes: it wraps the task so that resuming the
 * wrapper resumes the task there.
 */
public interface Interceptor extends TaskContext.Element {
    <T> BaseTask<T> interceptTask(BaseTask<T> task);

    @Override
    default TaskContext.Key<?> getKey() {
        return Key.INSTANCE;
    }

    /**
     * The key of the interceptor in a context.
     */
    final class Key implements TaskContext.Key<Interceptor> {
        public static final Key INSTANCE = new Key();
    }
}
