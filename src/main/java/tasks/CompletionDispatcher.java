/*
 * Passes completed tasks toward a success listener by running a CompleteRunnable, built from this
 * dispatcher and the task, on the given executor.
 */
package tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class CompletionDispatcher<TResult> implements CompleteListener<TResult> {
    public final Object lock = new Object();
    public final Executor executor;

    /**
     * A null listener means nothing is dispatched; reads and writes are meant to happen while
     * holding lock.
     */
    @Nullable
    @GuardedBy("lock")
    public SuccessListener<? super TResult> listener;

    public CompletionDispatcher(Executor executor, SuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Only successful tasks are passed on to the listener.
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null)
                    return;
            }
            // Runs after the lock is released, so the executor's work never holds it.
            executor.execute(new CompleteRunnable(this, task));
        }
    }
}
