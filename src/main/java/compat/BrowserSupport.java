/*
 * Decides whether a provider is too old for Trusted Web Activities, reading only the part of its
 * version text before the first dot.
 */
package compat;

import launcher.Providers;

/**
 * Tells whether a browser can host Trusted Web Activities.
 */
public final class BrowserSupport {
    /**
     * Chrome 72 is the first version with Trusted Web Activities.
     */
    public static final int MIN_TWA_VERSION = 72;

    /**
     * A missing provider, or a version whose major number is below 72 or not a number, is
     * unsupported.
     */
    public static final boolean isUnsupported(Providers.Provider provider) {
        if (provider == null) {
            return true;
        }
        try {
            // Example: "71.0.3578.99" splits to "71", which is below 72, so it is unsupported;
            // "72" and "120.1" pass. The text "unknown" fails parsing and so counts as
            // unsupported.
            return Integer.parseInt(provider.version.split("\\.")[0]) < MIN_TWA_VERSION;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
