/*
 * Ends a task chain. When resumed, it marks itself inactive and logs any failure; a successful
 * value is dropped.
 */
package coroutines;

import android.util.Log;

import common.NoValue;

import helpers.Support;

import taskcontext.TaskContext;

/**
 * The top-level task that a chain of work completes. It keeps no result; a failure is logged.
 */
public final class StandaloneTask extends BaseTask<NoValue> {
    /** True until the task is resumed. */
    public volatile boolean active;

    public StandaloneTask(TaskContext context, boolean active) {
        super(context);
        this.active = active;
    }

    @Override
    public final void resumeWith(Object result) {
        // Cleared before the result is checked and never set again, so active reads false after
        // any resume, success or failure. Being volatile, the change is seen by other threads.
        active = false;
        if (result instanceof Support.Failure) {
            Log.e("StandaloneTask", "Task failed", ((Support.Failure) result).exception);
        }
    }
}
