package tasks;

/**
 * Called with the result of a task that succeeded.
 */
public interface SuccessFailureListener<TResult> {
    void onSuccess(TResult result);
}
