/*
 * Looks up the interceptor in the task's own context and lets it wrap the task. resume hands the
 * value to resumeWith on whatever task it is given, wrapped or not.
 */
package util;

import coroutines.BaseTask;

import taskcontext.Interceptor;

/**
 * Starts tasks: wraps a task in its context's interceptor, and resumes a task with a value.
 */
public final class Coroutines {
    /**
     * Returns the task as its context's interceptor resumes it, or the task itself when the
     * context has no interceptor.
     */
    public static <T> BaseTask<T> intercept(BaseTask<T> task) {
        Interceptor interceptor = task.context.get(Interceptor.Key.INSTANCE);
        return interceptor == null ? task : interceptor.interceptTask(task);
    }

    public static <T> void resume(BaseTask<T> task, T value) {
        task.resumeWith(value);
    }
}
