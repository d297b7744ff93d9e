/*
 * Read-only view of an asynchronous outcome: it is completed elsewhere, while callers read its
 * state or add listeners, and each add returns the same task for chaining.
 */
package tasks;

/**
 * The outcome of an asynchronous operation: succeeded with a result, failed with an exception, or
 * canceled. Listeners added before completion are called once it completes.
 */
public interface Task<TResult> {
    boolean isSuccessful();

    boolean isCanceled();

    /** The result once the task succeeded, otherwise null. */
    TResult getResult();

    /** The exception the task failed with, otherwise null. */
    Exception getException();

    /** Calls the listener when the task completes, at once if it already has. */
    Task<TResult> addOnCompleteListener(CompleteListener<TResult> listener);
}
