/*
 * Connects a finished task to a TaskCompletionSource. On completion it runs a
 * ContinuationRunnable, built from this forwarder and the task, on the executor. The success,
 * failure and cancellation callbacks copy their outcome straight into the source.
 */
package tasks;

import java.util.concurrent.Executor;

public final class ContinuationForwarder<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, FailureListener, CanceledListener, CompleteListener {
    public final Executor executor;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final TaskCompletionSource<TContinuationResult> source;


    public ContinuationForwarder(Executor executor, Continuation<TResult, TContinuationResult> continuation, TaskCompletionSource<TContinuationResult> source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    @Override
    public final void onComplete(Task task) {
        // Unlike the other callbacks, this one hands work to the executor instead of writing to
        // the source directly.
        executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onFailure(Exception e) {
        source.setException(e);
    }

    @Override
    public final void onSuccess(TContinuationResult tContinuationResult) {
        source.setResult(tContinuationResult);
    }

    @Override
    public final void onCanceled() { source.setCanceled(); }
}
