/*
 * Robolectric tests that drive the game's ad calls through Launcher.call and read the recorded
 * answers with Game helpers. playAds runs a fixed script. Before a load, status reports 1 and show
 * records nothing. After loading, status reports 0, and a show records a plugin event, two
 * showVideoADDone answers (code 0, then 2) and an af_ad_view event. A second load adds a second
 * loadADDone. One test repeats the script after a reconnect that restarts MainActivity; the other
 * first switches the ad platform parameter to mopub.
 */
package com.a.q.aq;

import android.app.Dialog;
import android.content.Intent;

import com.a.q.aq.plugins.AQSDK;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.quarotix.zmg.Launcher;
import com.quarotix.zmg.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Rewarded video through both ad platforms of the parameters; a new game activity hands on its own listener. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        Launcher.stop();
    }

    /** Status, load, status, show, load again: what the game gets at each step. */
    private static void playAds(MainActivity activity) throws Exception {
        Launcher.call(activity, "getADStatus", "");
        assertEquals(1, Game.code(activity, "getADStatusDone"));
        Launcher.call(activity, "showVideoAD", "");
        // Before any load, a show is expected to record neither an answer nor a plugin event.
        assertNull(Game.last(activity, "showVideoADDone"));
        assertNull(Game.last(activity, "pluginDone"));

        Launcher.call(activity, "loadAD", "");
        assertEquals(0, Game.code(activity, "loadADDone"));
        Launcher.call(activity, "getADStatus", "");
        assertEquals(0, Game.code(activity, "getADStatusDone"));
        // Clearing the recorded AppsFlyer events just before the show ties the af_ad_view check
        // below to this show.
        AppsFlyerLib.getInstance().events.clear();
        Launcher.call(activity, "showVideoAD", "");
        assertEquals("adVideoShow", new JSONObject(Game.last(activity, "pluginDone")).getString("name"));
        List<String> done = Game.all(activity, "showVideoADDone");
        // Answers are kept in arrival order, so index 0 holds code 0 and index 1 holds code 2.
        assertEquals(2, done.size());
        assertEquals(0, new JSONObject(done.get(0)).getInt("code"));
        assertEquals(2, new JSONObject(done.get(1)).getInt("code"));
        assertNotNull(Game.af("af_ad_view"));

        Launcher.call(activity, "loadAD", "");
        // Answers accumulate per activity, so the second load makes two.
        assertEquals(2, Game.all(activity, "loadADDone").size());
        assertEquals(0, Game.code(activity, "loadADDone"));
    }

    @Test
    public void ironsourceAlsoAfterReconnect() throws Exception {
        MainActivity first = Launcher.start();
        playAds(first);

        // The load error's reconnect: MainActivity starts itself anew; its ad answers reach the new one.
        Launcher.call(first, "@onError", "{\"error\":\"load\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Game.view(dialog, "message_dialog_btn_left").performClick();
        Launcher.settle(first);
        // The last started intent is the restart, and building an activity from it plays the part
        // of the system launching it.
        Intent restart = Launcher.started.get(Launcher.started.size() - 1);
        MainActivity second = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        Launcher.settle(second);
        playAds(second);
        // Still two, so nothing from the second run's show reached the first activity.
        assertEquals(2, Game.all(first, "showVideoADDone").size());
        // one impression event a show: the restart registered nothing twice
        int impressions = 0;
        for (JsonObject event : Launcher.server.events()) {
            // Counts only events of type RewardIronsource.TYPE_AD_DATA_CALLBACK on the test
            // server; one show per activity gives 2.
            if (event.get("type").getAsInt() == RewardIronsource.TYPE_AD_DATA_CALLBACK) {
                impressions++;
            }
        }
        assertEquals(2, impressions);
    }

    @Test
    public void mopub() throws Exception {
        // Set before Launcher.start, so the started activity reads mopub as its ad platform.
        AQSDK.getInstance().getSDKParams().setProperty("AQ_AD_PLATFORM", "mopub");
        playAds(Launcher.start());
    }
}
