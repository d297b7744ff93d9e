/*
 * Entry activity that sets up audience measurement and then hands off to the launcher base class.
 * onCreate builds the tracker settings, stores a configuration cookie and validates the id and app
 * name. On first creation it starts the init task, creates the shared tracker and, when needed,
 * syncs panel cookies through an external app. getStartUri picks the page to open from the intent,
 * launch checks onboarding and loads remote config, and launchTwa enters the base launch.
 */
package com.garrolix;

import actions.ProviderCallback;

import analytics.Analytics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultRegistry;

import app.mittmedia.hockeypuls.R;

import callbacks.ActivityCallback;

import common.NoValue;

import coroutines.BaseTask;
import coroutines.StandaloneTask;
import coroutines.TaskDispatcher;
import coroutines.TaskDispatchers;
import coroutines.TaskJob;
import coroutines.TaskJobImpl;

import helpers.Support;

import io.sentry.Sentry;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import launcher.Providers;
import launcher.TwaLauncherActivity;

import listeners.ResultListener;

import se.kantarsifo.mobileanalytics.framework.ActivityResultImpl;

import sifo.Cookies;
import sifo.InitTask;
import sifo.SyncCompletion;
import sifo.SyncResultCallback;
import sifo.Tracker;
import sifo.TrackerImpl;
import sifo.TwaInfo;

import startup.ConfigLoader;

import taskcontext.EmptyTaskContext;
import taskcontext.Interceptor;
import taskcontext.TaskContext;

import util.Coroutines;

public class MainActivity extends TwaLauncherActivity
{
    public static final int NONE = 0;

    /**
     * Called once a provider is known. It sends the "main" tag if a tracker exists, then reaches
     * the base class launch through launchSuper, so this class's launch override, with its
     * onboarding check and config load, does not run again.
     */
    public static void launchTwa(MainActivity activity,
                                  Providers.Provider providerName) {
        Tracker instance = Tracker.instance;
        if (instance != null) {
            instance.sendTag("main");
        }
        Analytics.trackScreen("TWA");

        activity.launchSuper(providerName);
    }

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        Sentry.addBreadcrumb("Back pressed");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        String appName = getString(R.string.name);
        String sifoId = getString(R.string.sifo_id);
        // The builder's values are copied field by field into a new Tracker and then into locals.
        // twaInfo is not set here and keeps whatever the builder holds.
        Tracker.Builder builder = new Tracker.Builder();
        builder.cpId = sifoId;
        builder.appName = appName;
        boolean syncNeeded = true;
        builder.panelistOnly = true;
        Tracker tracker = new Tracker();
        tracker.cpId = builder.cpId;
        tracker.appName = builder.appName;
        tracker.panelistOnly = builder.panelistOnly;
        tracker.twaInfo = builder.twaInfo;
        String cpId = tracker.cpId;
        String name = tracker.appName;
        boolean panelistOnly = tracker.panelistOnly;
        TwaInfo twaInfo = tracker.twaInfo;
        String versionName;
        try {
            // Any failure reading the version leaves it null, and the cookie then carries the text
            // "null".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = null;
        }
        // One configuration cookie records the panelist-only flag and the app version. It is
        // stored under a URI made from its domain, and a domain that fails to parse is only
        // logged.
        List<HttpCookie> cookies = Collections.singletonList(Support.createCookie("sifo_config",
                "trackPanelistOnly=" + panelistOnly + "&isWebViewBased=false&sdkVersion=4.1.2&appVersion=" + versionName, "/",
                ".research-int.se"));
        for (HttpCookie cookie : cookies) {
            try {
                CookieStore cookieStore = Cookies.manager.getCookieStore();
                String domain = cookie.getDomain();
                cookieStore.add(new URI(domain), cookie);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        boolean valid;
        // The id must be exactly 32 characters and the name 1 to 243 characters. Any other value
        // logs an error, and no tracker is created or updated; for example, a 31-character id
        // fails the second check.
        if (cpId == null || cpId.length() == 0) {
            Log.e("MobileAppTagging", "***********************************");
            Log.e("MobileAppTagging",
                    "Mobile Application Tagging Framework Failed to initiate - CPID must not be null or empty");
            Log.e("MobileAppTagging", "***********************************");
            valid = false;
        } else if (cpId.length() != 32) {
            Log.e("MobileAppTagging", "***********************************");
            Log.e("MobileAppTagging",
                    "Mobile Application Tagging Framework Failed to initiate - CPID must be 32 characters");
            Log.e("MobileAppTagging", "***********************************");
            valid = false;
        } else if (name == null || name.length() == 0) {
            Log.e("MobileAppTagging", "***********************************");
            Log.e("MobileAppTagging",
                    "Mobile Application Tagging Framework Failed to initiate - Application Name must not be null or empty");
            Log.e("MobileAppTagging", "***********************************");
            valid = false;
        } else if (name.length() <= 243) {
            valid = true;
        } else {
            Log.e("MobileAppTagging", "***********************************");
            Log.e("MobileAppTagging",
                    "Mobile Application Tagging Framework Failed to initiate - Application Name must not have more than 243 characters");
            Log.e("MobileAppTagging", "***********************************");
            valid = false;
        }
        if (valid) {
            // A tracker left from an earlier creation is only updated with the panelist flag, in
            // the else branch.
            if (Tracker.instance == null) {
                // Start the initialization task on the IO dispatcher
                TaskContext baseContext = TaskDispatchers.ioDispatcher;
                // The task context gets a new job only if the IO dispatcher lacks one, and the
                // default dispatcher is added only when the context has no interceptor.
                TaskContext scopeContext = baseContext.get(TaskJob.Key.INSTANCE) == null
                        ? baseContext.plus(new TaskJobImpl(null)) : baseContext;
                EmptyTaskContext emptyContext = EmptyTaskContext.INSTANCE;
                TaskContext combinedContext = scopeContext.plus(emptyContext);
                TaskDispatcher defaultDispatcher = TaskDispatchers.defaultDispatcher;
                TaskContext taskContext = combinedContext != defaultDispatcher
                        && combinedContext.get(Interceptor.Key.INSTANCE) == null
                        ? combinedContext.plus(defaultDispatcher) : combinedContext;
                BaseTask<NoValue> task = new StandaloneTask(taskContext, true);
                // If starting the task throws, the task is completed with that failure before the
                // error is rethrown.
                try {
                    InitTask initTask = new InitTask(this, name, task);
                    initTask.completion = task;
                    Coroutines.resume(Coroutines.intercept(initTask), null);
                } catch (Throwable e) {
                    task.resumeWith(Support.failureOf(e));
                    throw e;
                }
                // The tracker is created right after the init task is started, and the "appstart"
                // tag is sent through it at once.
                Tracker.instance = new TrackerImpl(this, this, cpId, name, panelistOnly, twaInfo);
                Tracker instance = Tracker.instance;
                if (instance != null) {
                    instance.sendTag("appstart");
                }
                SyncCompletion completion = new SyncCompletion(this, panelistOnly);
                boolean panelAppEnabled = false;
                // A missing panel app is treated as disabled: the stored cookies and sync time are
                // cleared and completion runs at once.
                try {
                    panelAppEnabled = getPackageManager().getApplicationInfo("se.tns_sifo.ipm", 0).enabled;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                SharedPreferences sharedPreferences = getSharedPreferences("SIFO_PREFERENCE_KEY", MODE_PRIVATE);
                if (panelAppEnabled) {
                    // Sync the panel cookies unless the last sync is at most 90 days old
                    if (sharedPreferences.contains("SIFO_PREFERENCE_COOKIES_SYNC_TIME")) {
                        // Example: a sync 90 days and 23 hours ago gives toDays 90, so no sync; 91
                        // days triggers one. With no stored time syncNeeded stays true, and a time
                        // in the future gives a negative age and skips the sync.
                        long syncTime = sharedPreferences.getLong("SIFO_PREFERENCE_COOKIES_SYNC_TIME", 0L);
                        long elapsed = System.currentTimeMillis() - syncTime;
                        if (TimeUnit.MILLISECONDS.toDays(elapsed) <= 90) {
                            syncNeeded = false;
                        }
                    }
                    if (syncNeeded) {
                        // The stored cookies and sync time are removed before the sync starts. The
                        // result callback gets the preferences and the completion.
                        sharedPreferences.edit().remove("SIFO_PREFERENCE_COOKIES").commit();
                        sharedPreferences.edit().remove("SIFO_PREFERENCE_COOKIES_SYNC_TIME").commit();
                        Uri uri = Uri.parse("se.tns-sifo.internetpanelen://sync");
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        SyncResultCallback resultCallback = new SyncResultCallback(sharedPreferences, completion);
                        ActivityResultRegistry registry = getActivityResultRegistry();
                        new ActivityResultImpl(registry, intent, this, resultCallback);
                    } else {
                        completion.invoke();
                    }
                } else {
                    sharedPreferences.edit().remove("SIFO_PREFERENCE_COOKIES").commit();
                    sharedPreferences.edit().remove("SIFO_PREFERENCE_COOKIES_SYNC_TIME").commit();
                    completion.invoke();
                }
            } else {
                TrackerImpl.Updater.update(this, panelistOnly);
            }
        }
        // Also reached when validation failed, since no tracker was created then.
        if (Tracker.instance == null) {
            Log.w("c", "Failed to initialize TSMobileAnalytics");
        }

        Sentry.addBreadcrumb("MainActivity.onCreate");
        // The base class onCreate runs only after all the tracker setup above.
        super.onCreate(savedInstanceState);
    }

    @Override
public final Uri getStartUri() {
    // Start page rules, in order: a view intent for the site is opened as it is, and so is a push
    // intent for the site. A push intent with no data is reported and falls through. Otherwise a
    // site URL is built.
    Intent receivedIntent = getIntent();
    boolean isViewIntent, hasSiteUrl;
    isViewIntent = Intent.ACTION_VIEW.equals(receivedIntent.getAction());
    hasSiteUrl = receivedIntent.getData() != null &&
            "www.news-site.example".equals(receivedIntent.getData().getHost());
    if (isViewIntent && hasSiteUrl) {
        return receivedIntent.getData();
    }

    boolean isSitePush = false;
    if ("com.garrolix.VIEW_PUSH".equals(receivedIntent.getAction())) {
        Uri pushData = receivedIntent.getData();
        if (pushData == null) {
            Sentry.captureMessage("Push intent with null url!");
        } else {
            isSitePush = "www.news-site.example".equals(pushData.getHost());
        }
    }
    if (isSitePush) {
        return receivedIntent.getData();
    }

	// Two custom actions map to fixed paths; any other action, or none, leaves the site root.
	String path = null;
	if (receivedIntent.getAction() != null) {
		switch (receivedIntent.getAction()) {
            case "com.garrolix.intent.latest_news": {
                path = "nyhetsdygnet";
                break;
            }
            case "com.garrolix.intent.push": {
                path = "installningar/notiser-android-app";
                break;
            }
        }
    }

    Uri.Builder uriBuilder = new Uri.Builder();
    uriBuilder
            .scheme("https")
            .authority("www.news-site.example");
    if (path != null) {
        uriBuilder.encodedPath(path);
    }
    uriBuilder.appendQueryParameter("android", "1");
    // Example: the latest-news action yields https, the site host, path nyhetsdygnet, query
    // android=1, and the pushInfo JSON after "#". This needs pushInfo to have been set in
    // App.onCreate, and the fragment is empty if building the JSON failed.
    return Uri.parse(uriBuilder.build().toString() + "#" + App.pushInfo.toString());
}

    @Override
    public final void launch(Providers.Provider providerHint)
    {
        Intent intent;
        boolean hasOnboarded;

        // Until the onboarding flag is stored as true, every launch opens the onboarding activity
        // and finishes this one.
        SharedPreferences sharedPrefs = getSharedPreferences("Onboarding", MODE_PRIVATE);
        hasOnboarded = sharedPrefs.getBoolean("onboardingVersion2", false);
        if (!hasOnboarded)
        {

            Analytics.trackScreen("Onboarding");
            intent = new Intent(getApplicationContext(), OnboardingActivity.class);
            startActivity(intent);
            finish();
            return;
        }

		ProviderCallback launch = new ProviderCallback(this, providerHint);
		ActivityCallback fallback = new ActivityCallback(this);
		
		// The config load's listener wraps the provider callback when a hint is given, and the
		// activity fallback when the hint is null.
		ConfigLoader.load(getApplicationContext(), new ResultListener(providerHint == null ? fallback : launch));
    }

    private void launchSuper(Providers.Provider provider) {
        super.launch(provider);
    }
}
