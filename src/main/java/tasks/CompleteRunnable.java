/*
 * Bridges a finished task to a dispatcher's success listener.
 */
package tasks;

/**
 * Runs on the dispatcher's executor and passes the task's result to the dispatcher's listener, if
 * the listener is still set by then.
 */
public final class CompleteRunnable<TResult> implements Runnable {
    public final CompletionDispatcher<TResult> dispatcher;
    public final Task<TResult> task;

    public CompleteRunnable(CompletionDispatcher<TResult> dispatcher, Task<TResult> task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        // The null check and the call both happen under the dispatcher's lock, so a listener
        // cleared under that lock is never called afterwards.
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onSuccess(task.getResult());
            }
        }
    }
}
