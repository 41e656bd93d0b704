package com.a.q.aq;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.quarotix.zmg.Launcher;
import com.xm.quarotix.library_base.QuarotixAQUniR;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the tests read back: the game's answers, AppsFlyer's events, a dialog's views and page. */
final class Game {
    /** The messages of that name that this activity sent the game, oldest first. */
    static List<String> all(Activity activity, String name) throws Exception {
        List<String> found = new java.util.ArrayList<>();
        List<String> messages = Launcher.egret(activity).messagesToGame;
        synchronized (messages) {
            for (String m : messages) {
                if (m.startsWith(name + " ")) {
                    found.add(m.substring(name.length() + 1));
                }
            }
        }
        return found;
    }

    static String last(Activity activity, String name) throws Exception {
        List<String> found = all(activity, name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    static int code(Activity activity, String name) throws Exception {
        return new JSONObject(last(activity, name)).getInt("code");
    }

    /** The values of AppsFlyer's last event of that name; null when there is none. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> af(String name) {
        Object[] found = null;
        List<Object[]> events = AppsFlyerLib.getInstance().events;
        synchronized (events) {
            for (Object[] e : events) {
                if (e[0].equals(name)) {
                    found = e;
                }
            }
        }
        return found == null ? null : found[1] == null ? new java.util.HashMap<String, Object>() : (Map<String, Object>) found[1];
    }

    static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(QuarotixAQUniR.getViewID(id));
    }

    /** The url that the first WebView of the dialog loaded. */
    static String url(Dialog dialog) {
        return shadowOf(web(dialog.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
