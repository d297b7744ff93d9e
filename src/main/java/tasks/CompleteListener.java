/*
 * Callback that receives a Task once it has completed.
 */
package tasks;

public interface CompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
