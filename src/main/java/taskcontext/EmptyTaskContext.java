/*
 * Acts as the identity for joining contexts: get always returns null, plus returns its argument,
 * and putElements adds nothing to the map.
 */
package taskcontext;

import java.util.Map;

/**
 * The context without elements. Adding a context to it gives that context.
 */
public final class EmptyTaskContext implements TaskContext {
    public static final EmptyTaskContext INSTANCE = new EmptyTaskContext();

    @Override
    public final <E extends Element> E get(Key<E> key) {
        return null;
    }

    @Override
    public final TaskContext plus(TaskContext context) {
        return context;
    }

    @Override
    public final void putElements(Map<Key<?>, Element> elements) {
    }
}
