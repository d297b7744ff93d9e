/*
 * Drives AudienceRequester against a local HTTP server under Robolectric. Each request the server
 * sees is queued as its path and body, and every reply carries a fixed mapping plus a serviceurl
 * pointing back at the same server under /next. Listener results land in a queue that
 * awaitResponse polls while idling the main looper.
 */
package app.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AudienceTest {
    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<AudienceConfig> responses = new LinkedBlockingQueue<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String[] {exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            // base is read when a request arrives, after setUp has assigned it, so the serviceurl
            // points back at this server.
            byte[] reply = ("{\"mapping\":{\"sport\":[\"hockey\",\"golf\"]},\"serviceurl\":\"" + base
                    + "/next/glimr.io\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        prefs = Preferences.of(context);
        // Seeds the service URL the requester reads, so the first request goes to /glimr.io on
        // this server.
        prefs.edit().putString("GLServiceURLString", base + "/glimr.io").commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void request() {
        Location location = new Location("gps");
        location.setLatitude(62.39127);
        location.setLongitude(17.30694);
        new AudienceRequester().requestAudience(context, location, responses::add, 2);
    }

    private AudienceConfig awaitResponse() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, running queued main-looper work each
        // round so callbacks posted to the main thread reach the queue.
        for (int i = 0; i < 100 && responses.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return responses.poll();
    }

    @Test
    public void requestSendsRoundedLocationAndListenerGetsSavedMapping() throws Exception {
        long before = System.currentTimeMillis();
        request();

        String[] sent = requests.poll(5, TimeUnit.SECONDS);
        assertEquals("/glimr.io/audience/", sent[0]);
        JsonObject body = JsonParser.parseString(sent[1]).getAsJsonObject();
        // Example: 62.39127 and 17.30694 with precision 2 are expected rounded to 62.39 and 17.31.
        assertEquals(62.39, body.get("latitude").getAsDouble(), 0);
        assertEquals(17.31, body.get("longitude").getAsDouble(), 0);
        assertEquals(2, body.get("precision").getAsInt());

        AudienceConfig config = awaitResponse();
        assertNotNull(config);
        assertEquals(Arrays.asList("hockey", "golf"), config.mapping.get("sport"));
        assertEquals("{\"sport\":[\"hockey\",\"golf\"]}", prefs.getString("GLAudienceResponseMap", null));
        assertTrue(prefs.getLong("GLLastAudienceUpdate", 0) >= before);

        // A second request right after a fresh response must send nothing and deliver nothing, so
        // a recent response is expected to suppress the request.
        request();
        assertNull(requests.poll(500, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(responses.isEmpty());
    }

    @Test
    public void staleResponseIsRequestedAgainAtTheUrlTheReplyNamed() throws Exception {
        request();
        requests.poll(5, TimeUnit.SECONDS);
        assertNotNull(awaitResponse());

        // Backdating the last update by 91 seconds makes the stored response stale, and the next
        // request is expected at the serviceurl the last reply gave.
        prefs.edit().putLong("GLLastAudienceUpdate", System.currentTimeMillis() - 91_000).commit();
        request();
        assertEquals("/next/glimr.io/audience/", requests.poll(5, TimeUnit.SECONDS)[0]);
        assertNotNull(awaitResponse());
    }
}
