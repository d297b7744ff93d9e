/*
 * Callback taking no arguments, run for a canceled task.
 */
package tasks;

/**
 * Called when a task was canceled.
 */
public interface CanceledListener {
    void onCanceled();
}
