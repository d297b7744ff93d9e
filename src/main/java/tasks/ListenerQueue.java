/*
 * Holds completion listeners and runs each one once against a task, and only one thread drains the
 * queue at a time.
 */
package tasks;

import java.util.ArrayDeque;

import javax.annotation.concurrent.GuardedBy;

public final class ListenerQueue<TResult> {
    public final Object lock = new Object();

    @GuardedBy("lock")
    public ArrayDeque<CompleteListener<TResult>> pending;

    @GuardedBy("lock")
    public boolean running;

    public final void enqueue(CompleteListener<TResult> listener) {
        synchronized (lock) {
            if (pending == null)
                pending = new ArrayDeque<>();

            pending.add(listener);
        }
    }

    public final void drain(Task<TResult> task) {
        synchronized (lock) {
            // A null queue means nothing was ever enqueued; if a drain is already running, it
            // picks up new entries itself.
            if (pending != null && !running) {
                running = true;
            } else {
                return;
            }
        }

        while (true) {
            CompleteListener<TResult> listener;
            synchronized (lock) {
                listener = pending.poll();

                if (listener == null) {
                    running = false;
                    return;
                }
            }

            // Called without the lock, so a listener may enqueue more listeners, and this loop
            // runs them in the same pass.
            listener.onComplete(task);
        }
    }
}
