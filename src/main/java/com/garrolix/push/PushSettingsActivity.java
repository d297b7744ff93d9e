package com.garrolix.push;

import android.net.Uri;

import com.garrolix.App;

import webview.WebSettingsActivity;

public class PushSettingsActivity extends WebSettingsActivity {
    @Override
    public Uri getSettingsUrl() {
        // Uses the same host, query and '#' push info format as the push deep links.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("www.newsapp.example");
        builder.encodedPath("installningar/notiser-android-app");
        builder.appendQueryParameter("android", "1");
        return Uri.parse(builder.build().toString() + '#' + App.pushInfo.toString());
    }
}
