/*
 * Robolectric tests of MainActivity on its own. They check the start-up wiring, the game-bridge
 * calls it answers without the account pages (init info, hint text, pasteboard, language, loading
 * view), the system calls (opening a URL, network changes, back, locale), keeping the game across
 * rotation, intro video playback and the load-error dialog. Calls go in through Launcher.call,
 * which settles the looper. Answers are read back from Launcher.out, where Launcher logs each
 * message to the game, started activity and dialog.
 */
package com.quarotix.zmg;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a.q.aq.plugins.AQSDK;
import com.xm.quarotix.library_base.QuarotixAQUniR;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the game's calls that MainActivity answers by itself. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        // The rotation test never starts a server; stop ignores a null server, so this is harmless
        // there.
        Launcher.stop();
    }

    /**
     * Same lookup as Ui.sent; Ui is package-private in another package, so it is repeated here.
     */
    static String sent(String name) {
        String found = null;
        for (String line : Launcher.out) {
            if (line.startsWith("to game: " + name + " ")) found = line.substring(("to game: " + name + " ").length());
        }
        return found;
    }

    /**
     * Returns null once the loading view has been removed from the game's root layout.
     */
    private static View loadingView(MainActivity activity) throws Exception {
        return Launcher.egret(activity).getRootFrameLayout().findViewById(QuarotixAQUniR.getViewID("iv_clip2"));
    }

    @Test
    public void startsAndAnswersTheBridgeCalls() throws Exception {
        MainActivity activity = Launcher.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QuarotixApplication);
        assertEquals(app, AQSDK.getInstance().getApplication());
        EgretNativeAndroid egret = Launcher.egret(activity);
        // The game's root frame layout must sit directly in the activity's content view.
        assertEquals(egret.getRootFrameLayout().getParent(), activity.findViewById(android.R.id.content));
        assertNotNull(loadingView(activity));

        // The taAppid and taUrl values only need to be present; the reply must carry every key in
        // the list below.
        Launcher.call(activity, "initBegin", "{\"taAppid\":\"a1\",\"taUrl\":\"http://127.0.0.1:9\"}");
        JSONObject init = new JSONObject(sent("initBeginDone"));
        for (String key : new String[]{"device_model", "netType", "osVersion", "gameId", "channelId", "subAppId", "ver", "notchScreen", "versionCode"}) {
            assertTrue(key, init.has(key));
        }
        assertEquals(42, init.getInt("ver"));
        assertEquals("1.1.01", init.getString("versionCode"));

        // printStep shows its message as the visible loading hint.
        Launcher.call(activity, "printStep", "Loading assets");
        TextView hint = egret.getRootFrameLayout().findViewById(QuarotixAQUniR.getViewID("game_tv_hint"));
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Loading assets", hint.getText().toString());

        // The text set on the clipboard comes back in "getPasteboardDone".
        Launcher.call(activity, "setPasteboard", "hello");
        Launcher.call(activity, "getPasteboard", "x");
        assertEquals("hello", sent("getPasteboardDone"));
        Launcher.call(activity, "getLanguage", "x");
        assertEquals("en-US", sent("getLanguageDone"));
        Launcher.call(activity, "sendToNative", "ping");
        // sendToNative is answered as "sendToJS", and the payload ends with the message sent.
        assertTrue(sent("sendToJS").endsWith("ping"));

        Launcher.call(activity, "closeLoading", "x");
        // closeLoading removes the loading view; the showLoading plugin call below adds it back.
        assertNull(loadingView(activity));
        Launcher.call(activity, "plugin", "{\"name\":\"showLoading\",\"data\":\"\"}");
        assertNotNull(loadingView(activity));
    }

    @Test
    public void systemCallsAndEvents() throws Exception {
        MainActivity activity = Launcher.start();
        Launcher.call(activity, "openURL", "https://example.com/news");
        // A URL intent has no component, so Launcher logs it as its action and data.
        assertTrue(Launcher.out.contains("activity: android.intent.action.VIEW https://example.com/news"));

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Launcher.settle(activity);
        JSONObject net = new JSONObject(sent("pluginDone"));
        assertEquals("netChange", net.getString("name"));
        // Robolectric's default active network is mobile, so the change is reported as "MOBILE".
        assertEquals("MOBILE", net.getString("data"));

        activity.onBackPressed();
        Launcher.settle(activity);
        // Back is passed to the game as an empty "onBackPressed" message and does not finish the
        // activity.
        assertEquals("", sent("onBackPressed"));
        assertFalse(activity.isFinishing());

        Launcher.call(activity, "plugin", "{\"name\":\"localeType\",\"data\":\"zh-CN\"}");
        // The locale is stored lowercased in the "quarotix" preferences.
        assertEquals("zh-cn", activity.getSharedPreferences("quarotix", Context.MODE_PRIVATE).getString("localeType", ""));
    }

    @Test
    public void rotationKeepsTheGame() throws Exception {
        // Built directly, without Launcher.start, because only the activity and its game view are
        // needed here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        EgretNativeAndroid egret = Launcher.egret(activity);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Robolectric recreates an activity on a configuration change unless it handles that
        // change itself. The same instance and the same EgretNativeAndroid show that the game
        // survives the rotation.
        assertSame(activity, controller.get());
        assertSame(egret, Launcher.egret(controller.get()));
    }

    @Test
    public void videoPlaysUntilSkipped() throws Exception {
        MainActivity activity = Launcher.start();
        String url = "http://127.0.0.1:18080/res/intro.mp4";
        // Registers the URL with a 60000 ms duration and a preparation delay of 0, so the player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Launcher.call(activity, "playVideo", url);
        View skip = activity.findViewById(QuarotixAQUniR.getViewID("start_and_stop"));
        assertTrue(skip.getLayoutParams() instanceof FrameLayout.LayoutParams);
        // the surface comes, goes with the app to the background and comes back: one player goes on
        SurfaceView surface = activity.findViewById(QuarotixAQUniR.getViewID("surfaceView"));
        // The surface callbacks are driven by hand: created, destroyed, then created again, as
        // when the app goes to the background and returns.
        SurfaceHolder.Callback callback = shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next();
        callback.surfaceCreated(surface.getHolder());
        Field field = MainActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(activity);
        callback.surfaceDestroyed(surface.getHolder());
        callback.surfaceCreated(surface.getHolder());
        // The same MediaPlayer must survive the surface being recreated and keep playing.
        assertSame(player, field.get(activity));
        assertTrue(player.isPlaying());
        skip.performClick();
        Launcher.settle(activity);
        // Skipping reports code 1, removes the skip button and leaves the player in the END state.
        assertEquals(1, new JSONObject(sent("playVideoDone")).getInt("code"));
        assertNull(activity.findViewById(QuarotixAQUniR.getViewID("start_and_stop")));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void loadErrorOffersToReconnect() throws Exception {
        MainActivity activity = Launcher.start();
        // A load error shows a dialog; its left button finishes this activity and starts a new
        // MainActivity, which Launcher logs as a started activity.
        Launcher.call(activity, "@onError", "{\"error\":\"load\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(QuarotixAQUniR.getViewID("message_dialog_btn_left")).performClick();
        Launcher.settle(activity);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(Launcher.out.contains("activity: " + MainActivity.class.getName()));
    }
}
