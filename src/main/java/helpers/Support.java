/*
 * Static helpers for the tracker start: building a cookie from its four parts, and wrapping an
 * exception so it can pass through resumeWith as a result.
 */
package helpers;

import java.net.HttpCookie;

/**
 * Helpers for the tracker start: cookies, and the failure result tasks are resumed with.
 */
public final class Support {
    public static HttpCookie createCookie(String name, String value, String path, String domain) {
        // Name and value go to the HttpCookie constructor, which rejects a name it deems invalid
        // with IllegalArgumentException; path and domain are set afterwards.
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setPath(path);
        cookie.setDomain(domain);
        return cookie;
    }

    public static Failure failureOf(Throwable exception) {
        return new Failure(exception);
    }

    /**
     * A result that carries the exception a task failed with.
     */
    public static final class Failure {
        /**
         * Receivers tell a failure from a value with instanceof; StandaloneTask passes this field
         * to Log.e.
         */
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
