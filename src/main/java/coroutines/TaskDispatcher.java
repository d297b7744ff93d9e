/*
 * Moves task resumption onto an executor. interceptTask wraps a task so that resuming the wrapper
 * only queues the real resume, which then runs on an executor thread.
 */
package coroutines;

import java.util.concurrent.Executor;

import taskcontext.Interceptor;

/**
 * An interceptor that resumes tasks by running them on its executor.
 */
public class TaskDispatcher implements Interceptor {
    public final Executor executor;

    public TaskDispatcher(Executor executor) {
        this.executor = executor;
    }

    public final void dispatch(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public final <T> BaseTask<T> interceptTask(BaseTask<T> task) {
        // The wrapper shares the task's context, so code reading context elements sees the same
        // ones either way.
        return new BaseTask<T>(task.context) {
            @Override
            public void resumeWith(Object result) {
                // The result is captured and delivered later; resumeWith returns before the task
                // runs.
                dispatch(() -> task.resumeWith(result));
            }
        };
    }
}
