/*
 * A single shared marker instance means "completed, no value" in task chains.
 */
package common;

/**
 * The result of a task that completes without a value.
 */
public final class NoValue {
    public static final NoValue INSTANCE = new NoValue();
}
