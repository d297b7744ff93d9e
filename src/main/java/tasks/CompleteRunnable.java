package tasks;

/**
 * Runs on the dispatcher's executor and passes the task's result to the dispatcher's listener, if
 * the listener is still set by then.
 */
public final class CompleteRunnable<TResult> implements Runnable {
    public final CompletionDispatcher<TResult> dispatcher;
    public final Task<TResult> task;
    /** The callback this runnable makes; 1 is success, the only one a dispatcher queues. */
    public final int kind;

    public CompleteRunnable(CompletionDispatcher<TResult> dispatcher, Task<TResult> task, int kind) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onSuccess(task.getResult());
            }
        }
    }
}
