/*
 * A WebView subclass that adds only the constructor used for layout inflation.
 */
package com.a.q.aq.accounts.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 用户中心客服页
 */
public class AccountBaseWebView extends WebView {

    public AccountBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
