/*
 * Single-method hook that maps a finished task to the next task.
 */
package tasks;

/**
 * Runs after a task completes and starts the next task from it. An exception thrown here fails the
 * next task.
 */
public interface Continuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(Task<TResult> task) throws Exception;
}
