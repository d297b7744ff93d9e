/*
 * A job linked to its parent only by reference; it adds no state or behaviour beyond TaskJob.
 */
package coroutines;

/**
 * A job, child of the given parent job (null for a top-level job).
 */
public class TaskJobImpl implements TaskJob {
    public final TaskJob parent;

    public TaskJobImpl(TaskJob parent) {
        this.parent = parent;
    }
}
