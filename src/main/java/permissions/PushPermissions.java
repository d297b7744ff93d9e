/*
 * Creates the notification channel that posts need, then continues the caller's flow through the
 * callback. The callback always runs, on the calling thread, whether or not a channel was made.
 */
package permissions;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * Sets up push notifications. Creating the channel is what makes Android 13 ask an app that
 * targets SDK 32 for the notification permission.
 */
public final class PushPermissions {
    /** The channel FirebasePushService posts to. */
    public static final String CHANNEL_ID = "default_channel";

    /**
     * Creates the default notification channel (API 26+), then calls the callback.
     */
    public static void askNativePushPermission(Context context, PermissionCallback callback) {
        // Channels exist from API 26; on older versions nothing is created and the callback runs
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose ID already exists makes no duplicate, so repeated calls
            // leave one channel.
            NotificationManagerCompat.from(context).createNotificationChannel(channel);
        }
        callback.invoke();
    }
}
