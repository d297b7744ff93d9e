/*
 * Feeds RemoteMessage bundles to FirebasePushService and inspects what lands in the shadow
 * NotificationManager. receive builds the data bundle and leaves out "path" when it is null.
 * Notification ids are the hash of the title followed by the shown text, and a group summary is
 * posted under id -1, so tests look notifications up by those values.
 */
package com.garrolix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.garrolix.App;
import com.garrolix.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private FirebasePushService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // The token lives on the shared static App.pushInfo; clearing it keeps a token from an
        // earlier test out of the click URI.
        App.pushInfo.pushToken = null;
        service = Robolectric.buildService(FirebasePushService.class).create().get();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void receive(String path, String title, String body) {
        Bundle bundle = new Bundle();
        if (path != null) bundle.putString("path", path);
        bundle.putString("title", title);
        bundle.putString("body", body);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void messageWithPathPostsNotificationOpeningItsUrl() {
        service.onNewToken("token-1");
        // 620 characters exceed the limit, so the shown text is the first 500 followed by "...",
        // and that shortened text, not the body, feeds the id hash.
        String body = "x".repeat(620);
        receive("/sport/article-1", "Goal", body);

        String text = "x".repeat(500) + "...";
        Notification n = notifications.getNotification(("Goal" + text).hashCode());
        assertEquals("Goal", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("default_channel", n.getChannelId());
        assertEquals("default_group", n.getGroup());
        assertNotNull(n.getLargeIcon());
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.garrolix.VIEW_PUSH", intent.getAction());
        // The click intent reopens MainActivity with VIEW_PUSH and a URI built from the app host,
        // the message path, the android=1 query and the App.pushInfo string as fragment.
        assertEquals("https://www.newsapp.example/sport/article-1?android=1#" + App.pushInfo,
                intent.getDataString());
        // onNewToken stored the token on App.pushInfo, so it appears inside that fragment.
        assertTrue(intent.getDataString().contains("\"pushToken\":\"token-1\""));

        Notification summary = notifications.getNotification(-1);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("default_group", summary.getGroup());
        // One message notification plus the summary.
        assertEquals(2, notifications.size());
    }

    @Test
    public void messageWithoutPathPostsNothingAndUntitledKeepsShortBody() {
        // Without a path the message is dropped before any notification is built.
        receive(null, "Goal", "Text");
        assertEquals(0, notifications.size());

        receive("/a", "", "Short");
        // An empty title adds nothing to the id: "" + "Short" hashes the same as "Short", and no
        // title extra is set.
        Notification n = notifications.getNotification("Short".hashCode());
        assertNull(n.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Short", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tenMessagesLeaveTheOldestCancelled() {
        for (int i = 1; i <= 10; i++) {
            receive("/a" + i, "Title " + i, "Body");
            // Lets one second of main-looper time pass after each message before the next one
            // arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNull(notifications.getNotification("Title 1Body".hashCode()));
        assertNotNull(notifications.getNotification("Title 3Body".hashCode()));
        assertNotNull(notifications.getNotification("Title 10Body".hashCode()));
        assertNotNull(notifications.getNotification(-1));
        // Ten messages plus the summary would make eleven; nine means eight messages remain, so
        // two were cancelled, the first among them, while the third and the last survive.
        assertEquals(9, notifications.size());
    }
}
