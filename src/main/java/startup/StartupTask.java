package startup;

public final class StartupTask implements Runnable {

    /**
     * Reading the static field makes the JVM initialize StartupManager first, on whichever thread
     * runs this.
     */
    @Override
    public final void run() {
        // Only reads the shared instance; the value itself is not used.
        StartupManager instance = StartupManager.instance;
    }
}
