/*
 * Runs the tracking code in package sifo against a local HttpServer that records each tag's query
 * string and Cookie header in requests. Each test seeds the SIFO_PREFERENCE_KEY preferences with
 * saved cookies and a sync time, optionally installs the panel app package, and starts
 * MainActivity. It then checks the stored preferences, Tracker.instance, any sync activity started
 * for result, and the tags that reach the server. Tracker.serverUrl and Tracker.instance are
 * static, so setUp points them at the fresh server and tearDown clears the instance.
 */
package sifo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import app.mittmedia.hockeypuls.R;

import com.garrolix.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SifoTrackingTest {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * One cookie in the JSON array form stored under SIFO_PREFERENCE_COOKIES, used as the saved
     * state before any sync.
     */
    private static final String OLD = "[{\"name\":\"old\",\"value\":\"1\",\"domain\":\".research-int.se\",\"path\":\"/\"}]";

    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    private HttpServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // serverUrl is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String[] {exchange.getRequestURI().getQuery(),
                    exchange.getRequestHeaders().getFirst("Cookie")});
            // Status 204 with length -1 answers with headers only and no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        Tracker.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/tag";
        Tracker.instance = null;
        // Cookies.manager is static, so cookies left by an earlier test are removed.
        Cookies.manager.getCookieStore().removeAll();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("SIFO_PREFERENCE_KEY", 0);
        prefs.edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
        Tracker.instance = null;
    }

    @Test
    public void appstartTagReachesServerWithCpidNameAndConfigCookie() throws Exception {
        saveCookies(OLD, System.currentTimeMillis());
        Robolectric.buildActivity(MainActivity.class).setup();

        String[] tag = awaitTag("appstart");
        // The message argument puts the actual query or cookie into a failing assertion.
        assertTrue(tag[0], tag[0].contains("cpid=" + app.getString(R.string.sifo_id)));
        assertTrue(tag[0], tag[0].contains("appname=" + app.getString(R.string.name)));
        assertTrue(tag[1], tag[1].contains("sifo_config=trackPanelistOnly=true&isWebViewBased=false"));
        // No panel app: saved cookies are dropped and a panelist-only tracker stops.
        assertFalse(prefs.contains("SIFO_PREFERENCE_COOKIES"));
        assertNull(Tracker.instance);
    }

    @Test
    public void oldSyncLaunchesPanelSyncWhoseCookiesRideOnNextTag() throws Exception {
        installPanelApp();
        // Ninety-one days counts as stale and starts a sync; the one-day-old save in
        // recentSyncSkipsPanelSyncAndKeepsTracking does not, so the limit lies between the two.
        saveCookies(OLD, System.currentTimeMillis() - 91 * DAY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Saved cookies and sync time are dropped as soon as the sync starts.
        assertFalse(prefs.contains("SIFO_PREFERENCE_COOKIES"));
        assertFalse(prefs.contains("SIFO_PREFERENCE_COOKIES_SYNC_TIME"));

        Intent sync = startedSync(activity);
        assertEquals(Intent.ACTION_VIEW, sync.getAction());
        String json = "[{\"name\":\"panel\",\"value\":\"p42\",\"domain\":\".research-int.se\",\"path\":\"/\"}]";
        // The panel app returns the cookies as the result intent's data, with the JSON parsed as a
        // Uri.
        shadowOf(activity).receiveResult(sync, Activity.RESULT_OK, new Intent().setData(Uri.parse(json)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(json, prefs.getString("SIFO_PREFERENCE_COOKIES", null));
        assertTrue(prefs.getLong("SIFO_PREFERENCE_COOKIES_SYNC_TIME", 0) > System.currentTimeMillis() - DAY);

        // Consumes the appstart tag so the next wait can only match the tag sent by launchTwa.
        awaitTag("appstart");
        MainActivity.launchTwa(activity, null);
        String[] tag = awaitTag("main");
        // The synced cookie now travels in the Cookie header of later tags.
        assertTrue(tag[1], tag[1].contains("panel=p42"));
    }

    @Test
    public void recentSyncSkipsPanelSyncAndKeepsTracking() throws Exception {
        installPanelApp();
        saveCookies(OLD, System.currentTimeMillis() - DAY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNull(startedSync(activity));
        assertEquals(OLD, prefs.getString("SIFO_PREFERENCE_COOKIES", null));
        assertNotNull(Tracker.instance);
    }

    private static Intent startedSync(MainActivity activity) {
        ShadowActivity.IntentForResult started;
        // Drains every activity started for result and returns only the one whose data is the sync
        // URI, or null when none was started.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if ("se.tns-sifo.internetpanelen://sync".equals(started.intent.getDataString())) {
                return started.intent;
            }
        }
        return null;
    }

    private void installPanelApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "se.tns_sifo.ipm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        // Registering the package with the shadow PackageManager is what makes the panel app look
        // installed to the code under test.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void saveCookies(String json, long syncTime) {
        prefs.edit().putString("SIFO_PREFERENCE_COOKIES", json)
                .putLong("SIFO_PREFERENCE_COOKIES_SYNC_TIME", syncTime).commit();
    }

    private String[] awaitTag(String category) throws InterruptedException {
        // The five-second deadline spans all polls, so the remaining wait shrinks as unrelated
        // tags arrive.
        long end = System.currentTimeMillis() + 5000;
        String[] request;
        while ((request = requests.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            // Tags of other categories are read and thrown away, and a tag with no query is
            // skipped.
            if (request[0] != null && request[0].contains("category=" + category)) {
                return request;
            }
        }
        // poll returns null once the deadline passes, which ends the loop and lands here.
        throw new AssertionError("no " + category + " tag");
    }
}
