// Stand-in for the Egret Native runtime (the engine is not rebuilt and runs no script): it keeps the
// settings, the root view and the interfaces the app registers, records what the app sends to the
// game, and lets the game's side (launcher, tests) call a registered interface by name.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
        public String cachePath;
    }

    public final Config config = new Config();
    /** What the app sent to the game, in order: name + " " + message. */
    public final List<String> messagesToGame = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, INativePlayer.INativeInterface> interfaces =
            Collections.synchronizedMap(new HashMap<String, INativePlayer.INativeInterface>());
    private final Activity activity;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        Log.i(TAG, "initialize " + url + " preloadPath=" + config.preloadPath);
        rootFrameLayout = new FrameLayout(activity);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        interfaces.put(name, iface);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to game: " + name + " " + message);
        messagesToGame.add(name + " " + message);
    }

    /** The game's side: calls the interface registered under name, on the calling thread. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface iface = interfaces.get(name);
        if (iface == null) {
            Log.w(TAG, "from game: no interface " + name);
            return;
        }
        Log.i(TAG, "from game: " + name + " " + message);
        iface.callback(message);
    }
}
