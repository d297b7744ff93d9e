/*
 * The IO dispatcher is backed by a cached thread pool, so blocking tasks never wait for a free
 * thread and idle threads are reclaimed. Every thread is named "io".
 */
package scheduling;

import java.util.concurrent.Executors;

import coroutines.TaskDispatcher;

/**
 * Dispatches to a pool of daemon threads that grows as blocking work needs it and drops threads
 * left idle.
 */
public final class IoScheduler extends TaskDispatcher {
    public IoScheduler() {
        super(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "io");
            // Daemon threads do not keep the process alive once the app is done.
            thread.setDaemon(true);
            return thread;
        }));
    }
}
