package config;

/**
 * The app config that ConfigLoader loads. Until then there are no internal hosts.
 */
public final class AppConfig {
    /**
     * Hosts that open inside the web view; links to any other host open in another app.
     */
    public static String[] internalHosts = new String[0];
}
