/*
 * Base of the callback chain. Each task carries the TaskContext it runs in, and the result given
 * to resumeWith is either a plain value or a Support.Failure.
 */
package coroutines;

import taskcontext.TaskContext;

/**
 * A step of work that is resumed with a result and runs with the elements of its context.
 */
public abstract class BaseTask<T> {
    /**
     * Tasks built around a completion reuse its context, as InitTask and the TaskDispatcher
     * wrapper do.
     */
    public final TaskContext context;

    public BaseTask(TaskContext context) {
        this.context = context;
    }

    /**
     * Resumes the task with a value of type T, or with a failure from Support.failureOf.
     */
    public abstract void resumeWith(Object result);
}
