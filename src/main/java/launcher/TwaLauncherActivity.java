/*
 * Trampoline activity: as soon as it is created, it builds one intent for the start URI and hands
 * off, either to the provider's browser as a Trusted Web Activity or to the in-app
 * WebViewActivity. It then finishes, so it leaves nothing on the back stack. Subclasses supply
 * only the start URI.
 */
package launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.garrolix.App;
import com.garrolix.WebViewActivity;

/**
 * Opens getStartUri() as a Trusted Web Activity in the provider's browser, or in WebViewActivity
 * when there is no provider, then finishes.
 */
public abstract class TwaLauncherActivity extends ComponentActivity {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_LAUNCH_AS_TRUSTED_WEB_ACTIVITY = "android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY";

    public abstract Uri getStartUri();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A provider is used only when App.pushInfo.mode is 1; any other mode, or a null
        // twaProvider, falls back to the web view.
        launch(App.pushInfo.mode == 1 ? App.pushInfo.twaProvider : null);
    }

    public void launch(Providers.Provider provider) {
        Intent intent;
        if (provider != null) {
            intent = new Intent(Intent.ACTION_VIEW, getStartUri());
            // Setting the package pins the intent to that one browser, so no chooser appears.
            intent.setPackage(provider.packageName);
            // A Custom Tabs intent without a session carries a null session binder.
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
            // This flag is what asks the browser to open the page as a Trusted Web Activity rather
            // than as a plain Custom Tab.
            intent.putExtra(EXTRA_LAUNCH_AS_TRUSTED_WEB_ACTIVITY, true);
        } else {
            intent = new Intent(this, WebViewActivity.class);
            intent.setData(getStartUri());
        }
        startActivity(intent);
        // Finishing right after startActivity means this activity never shows content of its own.
        finish();
    }
}
