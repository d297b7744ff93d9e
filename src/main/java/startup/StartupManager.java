/*
 * Holds one shared instance, built eagerly during class initialization.
 */
package startup;

/**
 * The shared startup state, created when the class is first read.
 */
public final class StartupManager {
    public static final StartupManager instance = new StartupManager();
}
