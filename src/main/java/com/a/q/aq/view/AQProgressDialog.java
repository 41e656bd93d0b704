package com.a.q.aq.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's wait spinner while a request runs.
 */
public class AQProgressDialog extends ProgressDialog {
    public AQProgressDialog(Context context) {
        super(context);
    }

    public AQProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
