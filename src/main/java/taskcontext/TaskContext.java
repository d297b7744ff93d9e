/*
 * Defines immutable contexts built from elements, where each element is itself a one-element
 * context. Joining always goes through CombinedTaskContext.of, which collects elements into a map
 * via putElements.
 */
package taskcontext;

import java.util.Map;

/**
 * The elements a task runs with (its job, its interceptor), each found by its key. A context is
 * never changed: plus gives a new one.
 */
public interface TaskContext {
    /** Returns the element stored under the key, or null. */
    <E extends Element> E get(Key<E> key);

    /** Returns a context with the elements of both; on equal keys the given context's element wins. */
    TaskContext plus(TaskContext context);

    /** Puts this context's elements into the map, by key. */
    void putElements(Map<Key<?>, Element> elements);

    /**
     * Names one kind of element.
     */
    interface Key<E extends Element> {
    }

    /**
     * A context holding a single element: itself.
     */
    interface Element extends TaskContext {
        Key<?> getKey();

        @Override
        @SuppressWarnings("unchecked")
        default <E extends Element> E get(Key<E> key) {
            // Keys are compared by identity, so a lookup works only with the same key instance,
            // such as a singleton.
            return getKey() == key ? (E) this : null;
        }

        @Override
        default TaskContext plus(TaskContext context) {
            return CombinedTaskContext.of(this, context);
        }

        @Override
        default void putElements(Map<Key<?>, Element> elements) {
            // An element files itself under its own key, replacing any element already stored
            // there.
            elements.put(getKey(), this);
        }
    }
}
