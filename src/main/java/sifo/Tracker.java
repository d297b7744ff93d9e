/*
 * Holds the tag settings and sends each tag as a fire-and-forget HTTP GET. sendTag builds the URL
 * and the Cookie header on the calling thread, then hands the request to the IO dispatcher. The
 * static serverUrl and instance are shared by all callers.
 */
package sifo;

import android.net.Uri;

import coroutines.TaskDispatchers;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Sifo tracker: sends tags, each naming a category, to the Sifo tag server.
 */
public class Tracker {
    /** Base URL of the tag server. Tests point it at a local server. */
    public static String serverUrl = "https://tags.research-int.se/tag";

    /** The running tracker, or null when tracking is off. */
    public static Tracker instance;

    public String cpId;
    public String appName;
    public boolean panelistOnly;
    public TwaInfo twaInfo;

    /**
     * Sends a GET to serverUrl with the query parameters cpid, appname and category on the IO
     * dispatcher, with every cookie of Cookies.manager in its Cookie header.
     */
    public final void sendTag(String category) {
        // appendQueryParameter encodes each value, so a category containing spaces or ampersands
        // stays one parameter.
        String url = Uri.parse(serverUrl).buildUpon()
                .appendQueryParameter("cpid", cpId)
                .appendQueryParameter("appname", appName)
                .appendQueryParameter("category", category)
                .build().toString();
        // All stored cookies ride along, whatever the server's host.
        StringBuilder cookies = new StringBuilder();
        for (HttpCookie cookie : Cookies.manager.getCookieStore().getCookies()) {
            if (cookies.length() > 0) {
                cookies.append("; ");
            }
            // Example: cookies a=1 and b=2 give the header "a=1; b=2"; with no cookies the header
            // is empty.
            cookies.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        String cookieHeader = cookies.toString();
        // The URL and header are fixed strings before dispatch, so the background task works on a
        // snapshot taken at call time.
        TaskDispatchers.ioDispatcher.dispatch(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("Cookie", cookieHeader);
                // Reading the response code is what sends the request; the body is never read.
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                // A tag that cannot be sent is dropped.
            }
        });
    }

    /**
     * Collects the tracker's settings before it is made.
     */
    public static final class Builder {
        public String cpId;
        public String appName;
        public boolean panelistOnly;
        public TwaInfo twaInfo;
    }
}
