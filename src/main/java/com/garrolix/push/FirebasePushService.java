/*
 * Turns Firebase data messages into notifications and stores each new token in App.pushInfo. A
 * message without "path" only copies its data into the Sentry scope and shows nothing. With a
 * path, it builds a tap intent to MainActivity whose URL carries the push info as its fragment,
 * loads a large icon, trims the body, and posts the notification under an id derived from title
 * and text. On API 24 and above it then cancels the oldest active notification once more than
 * MAX_NOTIFS are active, and posts a group summary with id -1.
 */
package com.garrolix.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.mittmedia.hockeypuls.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garrolix.App;
import com.garrolix.MainActivity;

import io.sentry.Sentry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public class FirebasePushService extends FirebaseMessagingService {
    private static final String TAG = "FirebasePushService";
    /**
     * The oldest-notification scan starts at MIN_INDEX and runs only when more than MAX_NOTIFS (9)
     * notifications are active.
     */
    private final static int MIN_INDEX = 0, MAX_NOTIFS = 9;

    @Override
    public void onNewToken(String token) {
        // The push info JSON, appended to push and settings URLs, then carries the token.
        App.pushInfo.pushToken = token;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data payload are ignored entirely.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            String title = data.get("title"),
                    body = data.get("body"),
                    path = data.get("path");

            Notification notification = null;

            if (null == path) {
                // Every data entry becomes a Sentry scope extra with the same key and value.
                Sentry.configureScope(scope -> data.forEach(scope::setExtra));
            }
            else {
                Context context = getApplicationContext();
                Intent onClick = new Intent();
                onClick.setClass(context.getApplicationContext(), MainActivity.class);
                onClick.setAction("com.garrolix.VIEW_PUSH");
                onClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https");
                builder.authority("www.newsapp.example");
                builder.encodedPath(path);
                builder.appendQueryParameter("android", "1");
                onClick.setData(Uri.parse(builder.build().toString() + '#' + App.pushInfo.toString()));
                // Every message uses request code 0, so the intents differ only by their data URI;
                // the intent is immutable from API 23.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, onClick, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

                // The launcher logo is the fallback large icon, replaced when the "icon" URL
                // loads.
                Bitmap bigIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_launcher);
                String iconUrl = data.get("icon");

                // A missing "icon" makes new URL(null) throw MalformedURLException, an
                // IOException, which keeps the fallback. Bytes that are not an image make
                // decodeStream return null, which replaces the fallback.
                try (InputStream iconIs = new URL(iconUrl).openStream()) {
                    bigIcon = BitmapFactory.decodeStream(iconIs);
                }
                catch (IOException e) {
                    Log.w(TAG, "Failed to get notification picture for " + iconUrl);
                }

                // Example: a 600-character body becomes its first 500 characters plus "...", 503
                // in total.
                if (body != null && body.length() > 500) {
                    body = body.substring(0, 500) + "...";
                }

                String channelId = "default_channel";
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
                notificationBuilder.setGroup("default_group");
                notificationBuilder.setChannelId(channelId);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                notificationBuilder.setSmallIcon(R.drawable.ic_logo_notification);
                notificationBuilder.setContentText(body);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setColor(context.getResources().getColor(R.color.theme_color_profile));
                notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

                // A null or empty title leaves the notification without a content title.
                if (null != title && !title.equals("")) {
                    notificationBuilder.setContentTitle(title);
                }

                try {
                    if (null != bigIcon) {
                        notificationBuilder.setLargeIcon(bigIcon);
                    }

                    // When expanded, the notification shows the trimmed body in full.
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(body);
                    notificationBuilder.setStyle(bigTextStyle);
                }
                catch (Exception e) {
                    // The notification is still shown without the large icon or the style
                }

                notification = notificationBuilder.build();
            }

            if (null != notification) {
                Context context = getApplicationContext();
                NotificationManagerCompat manager = NotificationManagerCompat.from(context);

                int notificationId;
                try {
                    // Two messages with the same title and text hash to the same id, so the second
                    // replaces the first instead of stacking.
                    notificationId = (notification.extras.getString(Notification.EXTRA_TITLE, "") + notification.extras.getString(Notification.EXTRA_TEXT, "")).hashCode();
                }
                catch (Exception e) {
                    Sentry.captureException(e);
                    // The fallback id is the current time in milliseconds cast to int.
                    notificationId = (int) System.currentTimeMillis();
                }

                manager.notify(notificationId, notification);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NotificationManager nativeNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

                    try {
                        // Cancel the oldest notification once more than MAX_NOTIFS are shown
                        StatusBarNotification[] activeNotifications = nativeNotificationManager.getActiveNotifications();
                        StatusBarNotification oldestNotification = null;
                        // The active count includes the -1 group summary, which is never picked.
                        // At most one notification is cancelled per message.
                        for (int index = MIN_INDEX; activeNotifications.length > MAX_NOTIFS && index < activeNotifications.length; index++) {
                            StatusBarNotification activeNotification = activeNotifications[index];
                            if ((oldestNotification == null || oldestNotification.getPostTime() > activeNotification.getPostTime()) && activeNotification.getId() != -1) {
                                oldestNotification = activeNotification;
                            }
                        }
                        if (null != oldestNotification) {
                            // The notification is cancelled by id alone, with no tag.
                            nativeNotificationManager.cancel(oldestNotification.getId());
                        }
                    }
                    catch (Exception e) {
                        Sentry.captureException(e);
                    }

                    // Group summary
                    NotificationCompat.Builder summaryNotification = new NotificationCompat.Builder(context, "default_channel");
                    summaryNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
                    summaryNotification.setSmallIcon(R.drawable.ic_logo_notification);
                    summaryNotification.setGroup("default_group");
                    summaryNotification.setGroupSummary(true);
                    summaryNotification.setAutoCancel(true);
                    summaryNotification.setColor(context.getResources().getColor(R.color.theme_color_profile));

                    // The summary uses id -1, the id the scan above skips, and the same group as
                    // each message.
                    manager.notify(-1, summaryNotification.build());
                }
            }
        }
    }
}
