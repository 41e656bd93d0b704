/*
 * Every hook has an empty body, so any hook a subclass does not override does nothing when
 * lifecycle, configuration, permission or activity-result events are passed to it.
 */
package com.a.q.aq.adapter;

import android.content.Intent;
import android.content.res.Configuration;

import com.a.q.aq.interfaces.IActivityCallback;

/**
 * Empty IActivityCallback: subclasses override only the hooks they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * In overrides, permissions and grantResults share an index: grantResults[i] is the result for
     * permissions[i].
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
