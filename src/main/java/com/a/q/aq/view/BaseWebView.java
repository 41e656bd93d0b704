/*
 * Both constructors reach the two-argument one, so a view built in code and a view inflated from
 * XML get the same settings.
 */
package com.a.q.aq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's web page view, with JavaScript on.
 */
public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
