/*
 * Pairs a writer with its task: each setter marks the task complete and stores the outcome under
 * the task's lock, then drains queued listeners outside the lock. The getters take the same lock,
 * so a read never sees complete set without its outcome.
 */
package tasks;

/**
 * Creates a task and completes it: with a result, an exception, or as canceled. Listeners on the
 * task wait in a ListenerQueue and are called once it completes.
 */
public final class TaskCompletionSource<TResult> {
    public final SourceTask<TResult> task = new SourceTask<>();

    public final Task<TResult> getTask() {
        return task;
    }

    public final void setResult(TResult result) {
        synchronized (task.lock) {
            // markComplete runs first, so a second completion throws before it can overwrite the
            // earlier outcome.
            task.markComplete();
            task.result = result;
        }
        // Listeners run after the lock is released, so a slow listener does not block readers of
        // the task.
        task.listeners.drain(task);
    }

    public final void setException(Exception e) {
        synchronized (task.lock) {
            task.markComplete();
            task.exception = e;
        }
        task.listeners.drain(task);
    }

    public final void setCanceled() {
        synchronized (task.lock) {
            task.markComplete();
            task.canceled = true;
        }
        task.listeners.drain(task);
    }

    /**
     * The task of a TaskCompletionSource; its state is set by the source.
     */
    public static final class SourceTask<TResult> implements Task<TResult> {
        public final Object lock = new Object();
        public final ListenerQueue<TResult> listeners = new ListenerQueue<>();
        public boolean complete;
        public boolean canceled;
        public TResult result;
        public Exception exception;

        // Called under the lock; a task completes only once.
        final void markComplete() {
            if (complete)
                throw new IllegalStateException("Task is already complete");
            complete = true;
        }

        @Override
        public final boolean isSuccessful() {
            synchronized (lock) {
                // Example: a source completed with setResult(null) still counts as successful,
                // since only cancellation or an exception rule success out.
                return complete && !canceled && exception == null;
            }
        }

        @Override
        public final boolean isCanceled() {
            synchronized (lock) {
                return canceled;
            }
        }

        @Override
        public final TResult getResult() {
            synchronized (lock) {
                return result;
            }
        }

        @Override
        public final Exception getException() {
            synchronized (lock) {
                return exception;
            }
        }

        @Override
        public final Task<TResult> addOnCompleteListener(CompleteListener<TResult> listener) {
            // Enqueueing before the complete check means a listener added while another thread
            // completes the task is drained either by that completion or by the drain below.
            listeners.enqueue(listener);
            synchronized (lock) {
                if (!complete)
                    return this;
            }
            // Already complete: no later drain would come, so drain now.
            listeners.drain(this);
            return this;
        }
    }
}
