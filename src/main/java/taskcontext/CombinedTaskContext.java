/*
 * Merges two contexts into an insertion-ordered map and picks the smallest form for the result:
 * empty, a single element, or this map-backed context. Lookups are plain map reads by key.
 */
package taskcontext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A context of two or more elements, held by key.
 */
public final class CombinedTaskContext implements TaskContext {
    public final Map<Key<?>, Element> elements;

    public CombinedTaskContext(Map<Key<?>, Element> elements) {
        this.elements = elements;
    }

    /**
     * Joins two contexts. A single element comes back as itself, and no elements as the empty
     * context.
     */
    public static TaskContext of(TaskContext first, TaskContext second) {
        // The second context's putElements runs last, so on a shared key its element replaces the
        // first one's.
        Map<Key<?>, Element> elements = new LinkedHashMap<>();
        first.putElements(elements);
        second.putElements(elements);
        if (elements.isEmpty()) {
            return EmptyTaskContext.INSTANCE;
        }
        if (elements.size() == 1) {
            // Example: an interceptor plus the empty context yields the interceptor itself, not a
            // wrapper around it.
            return elements.values().iterator().next();
        }
        return new CombinedTaskContext(elements);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <E extends Element> E get(Key<E> key) {
        return (E) elements.get(key);
    }

    @Override
    public final TaskContext plus(TaskContext context) {
        return of(this, context);
    }

    @Override
    public final void putElements(Map<Key<?>, Element> elements) {
        elements.putAll(this.elements);
    }
}
