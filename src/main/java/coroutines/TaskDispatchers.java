/*
 * Two process-wide dispatchers created at class load: the IO one adds threads for blocking work,
 * and the default one uses the JVM's common fork-join pool.
 */
package coroutines;

import java.util.concurrent.ForkJoinPool;

import scheduling.IoScheduler;

/**
 * The shared dispatchers: one for blocking IO work, one for other background work.
 */
public final class TaskDispatchers {
    public static final IoScheduler ioDispatcher = new IoScheduler();
    public static final TaskDispatcher defaultDispatcher = new TaskDispatcher(ForkJoinPool.commonPool());
}
