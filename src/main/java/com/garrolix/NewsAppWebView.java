/*
 * A WebView subclass with the three standard View constructors, so it can be built from code or
 * inflated from XML, with or without a default style attribute; it adds no behaviour.
 */
package com.garrolix;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that shows the site in WebFragment's layout.
 */
public class NewsAppWebView extends WebView {
    public NewsAppWebView(Context context) {
        super(context);
    }

    public NewsAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsAppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
