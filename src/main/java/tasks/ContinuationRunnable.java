/*
 * Runs on an executor as the step between a finished task and the forwarder's result.
 */
package tasks;

/**
 * Runs the forwarder's continuation on the completed task, then passes the outcome of the task the
 * continuation returns (success, failure or cancellation) to the forwarder.
 */
public final class ContinuationRunnable<TResult, TContinuationResult> implements Runnable {
    public final ContinuationForwarder<TResult, TContinuationResult> forwarder;
    public final Task<TResult> task;

    public ContinuationRunnable(ContinuationForwarder<TResult, TContinuationResult> forwarder, Task<TResult> task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        Task<TContinuationResult> next;
        try {
            next = forwarder.continuation.then(task);
        } catch (Exception e) {
            // A throwing continuation fails the forwarder's source directly and skips listening,
            // since there is no next task.
            forwarder.source.setException(e);
            return;
        }

        next.addOnCompleteListener(completed -> {
            // Cancellation is checked first, ahead of success; anything neither canceled nor
            // successful is reported as a failure.
            if (completed.isCanceled()) {
                forwarder.onCanceled();
            } else if (completed.isSuccessful()) {
                forwarder.onSuccess(completed.getResult());
            } else {
                forwarder.onFailure(completed.getException());
            }
        });
    }
}
