/*
 * Checks the pay, event, taStat and uploadError calls by what reaches the game, the AppsFlyerLib
 * events list, the ThinkingData tracked list and the local server's event log. Whether a purchase
 * completes depends on a private static flag in StoreBilling, flipped by reflection. The error
 * upload is checked with the server up, after Launcher.stop when the event is kept in shared
 * preferences, and after a new server starts, when the kept event is sent first.
 */
package com.a.q.aq;

import android.content.Context;

import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.server.AccountServer;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.quarotix.billing.StoreBilling;
import com.quarotix.zmg.Launcher;
import com.quarotix.zmg.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** pay, event with the role, taStat with ThinkingData's login, and uploadError. */
@RunWith(RobolectricTestRunner.class)
public class PayEventTest {
    /**
     * Left without its closing brace, so each call appends either a currency field and the brace
     * or just the brace.
     */
    private static final String PAY = "{\"productID\":\"gems1\",\"productName\":\"Gems\",\"money\":\"699\",\"extension\":\"x\","
            + "\"notifyUrl\":\"http://127.0.0.1:18080/notify\"";

    @After
    public void tearDown() {
        Launcher.stop();
    }

    /**
     * paid is static, so the receiver passed to set is null.
     */
    private static void setPaid(boolean paid) throws Exception {
        Field field = StoreBilling.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    @Test
    public void payUnpaidPaidAndIncomplete() throws Exception {
        MainActivity activity = Launcher.start();
        Launcher.call(activity, "login", "");
        AppsFlyerLib.getInstance().events.clear();
        // Unpaid: the game gets payDone with code -1, and AppsFlyer gets purchase_canceled but no
        // af_purchase.
        Launcher.call(activity, "pay", PAY + ",\"currency\":\"USD\"}");
        assertEquals(-1, Game.code(activity, "payDone"));
        assertNotNull(Game.af("purchase_canceled"));
        assertNull(Game.af("af_purchase"));

        setPaid(true);
        // Reset in finally so a failing call cannot leave later tests paid.
        try {
            Launcher.call(activity, "pay", PAY + ",\"currency\":\"USD\"}");
        } finally {
            setPaid(false);
        }
        assertEquals(0, Game.code(activity, "payDone"));
        Map<String, Object> purchase = Game.af("af_purchase");
        // money is in hundredths: "699" becomes the float revenue 6.99.
        assertEquals(6.99f, purchase.get("af_revenue"));
        assertEquals("USD", purchase.get("af_currency"));
        assertTrue(((String) purchase.get("af_content_id")).length() > 0);

        // Without currency the game gets no third payDone; the count stays at the two answers
        // above.
        Launcher.call(activity, "pay", PAY + "}");
        assertEquals(2, Game.all(activity, "payDone").size());
    }

    @Test
    public void eventsReachAppsFlyerAndTheRoleTheUrls() throws Exception {
        MainActivity activity = Launcher.start();
        // eventData is a JSON string inside the JSON, hence the double escaping; RoleLevel
        // supplies af_level.
        String role = ",\"eventData\":\"{\\\"RoleID\\\":\\\"r7\\\",\\\"ServerID\\\":\\\"s3\\\",\\\"RoleLevel\\\":\\\"5\\\"}\"}";
        AppsFlyerLib.getInstance().events.clear();
        // Type 1 sends nothing to AppsFlyer; types 2 and 3 give fixed event names whatever
        // eventName holds, and type 4 uses eventName itself.
        Launcher.call(activity, "event", "{\"eventType\":1,\"eventName\":\"null\"" + role);
        assertTrue(AppsFlyerLib.getInstance().events.isEmpty());
        Launcher.call(activity, "event", "{\"eventType\":2,\"eventName\":\"null\"" + role);
        assertEquals("1", Game.af("af_tutorial_completion").get("af_content_type"));
        assertEquals("5", Game.af("af_tutorial_completion").get("af_level"));
        Launcher.call(activity, "event", "{\"eventType\":3,\"eventName\":\"null\"" + role);
        // Here af_content_type is the integer 3, while for type 2 it was the string "1".
        assertEquals(3, Game.af("create_user").get("af_content_type"));
        Launcher.call(activity, "event", "{\"eventType\":4,\"eventName\":\"boss_kill\"" + role);
        assertNotNull(Game.af("boss_kill"));
        // Three events from four calls, since type 1 sent none.
        assertEquals(3, AppsFlyerLib.getInstance().events.size());

        // The event also stores the role as the client's extra data, which both the service URL
        // and the login popup's URL then carry.
        assertEquals("r7", AQClient.getInstance().getExtraData().getRoleID());
        String service = AQAccountUtils.getServiceUrl(activity, AQClient.getInstance().getExtraData(), AQSDK.getInstance().getSDKParams());
        assertTrue(service, service.contains("roleId=r7&serverId=s3"));
        Launcher.call(activity, "login", "");
        String popup = Game.url(ShadowDialog.getLatestDialog());
        assertTrue(popup, popup.contains("roleId=r7&serverId=s3"));
    }

    @Test
    public void taStatAfterInitBegin() throws Exception {
        MainActivity activity = Launcher.start();
        Launcher.call(activity, "initBegin", "{\"taAppid\":\"ta-core\",\"taUrl\":\"http://127.0.0.1:9\"}");
        // Each tracked entry is an array of name, properties and the account id at tracking time;
        // the instance is fetched after initBegin with the same app id.
        List<Object[]> tracked = ThinkingAnalyticsSDK.sharedInstance(activity, "ta-core", null).tracked;
        Launcher.call(activity, "plugin", "{\"name\":\"taLogin\",\"data\":\"acc9\"}");
        Launcher.call(activity, "taStat", "{\"eventName\":\"stage_clear\",\"eventData\":\"{\\\"stage\\\":3}\"}");
        assertEquals(1, tracked.size());
        assertEquals("stage_clear", tracked.get(0)[0]);
        assertEquals("{\"stage\":3}", tracked.get(0)[1].toString());
        assertEquals("acc9", tracked.get(0)[2]);
        // After taLogout the account slot is null, and a taStat named taLogout is not tracked, so
        // the size stays 2.
        Launcher.call(activity, "plugin", "{\"name\":\"taLogout\",\"data\":\"\"}");
        Launcher.call(activity, "taStat", "{\"eventName\":\"stage_clear\",\"eventData\":\"{}\"}");
        assertNull(tracked.get(1)[2]);
        Launcher.call(activity, "taStat", "{\"eventName\":\"taLogout\",\"eventData\":\"{}\"}");
        assertEquals(2, tracked.size());
    }

    @Test
    public void uploadErrorIsKeptWhileTheServerIsDown() throws Exception {
        MainActivity activity = Launcher.start();
        Launcher.call(activity, "uploadError", "{\"errorClassName\":\"Main\",\"errorLineNumber\":\"12\",\"content\":\"x is undefined\"}");
        // Type 500 marks the error event; the absent errorMethodName arrives as an empty string.
        JsonObject crash = Launcher.server.events().get(0);
        assertEquals(500, crash.get("type").getAsInt());
        assertEquals("Main", crash.getAsJsonObject("extra").get("error_class_name").getAsString());
        assertEquals("", crash.getAsJsonObject("extra").get("error_method_name").getAsString());
        assertEquals("x is undefined", crash.getAsJsonObject("extra").get("content").getAsString());

        // With the server stopped, the upload is kept in the aq_events preferences under events.
        Launcher.stop();
        Launcher.call(activity, "uploadError", "{\"content\":\"offline\"}");
        assertTrue(activity.getSharedPreferences("aq_events", Context.MODE_PRIVATE).getString("events", "").contains("offline"));
        // A new server on the same port and directory; the next upload sends the kept event before
        // the new one, giving offline then back.
        Launcher.server = AccountServer.start(18080, new File(activity.getCacheDir(), "game-res"));
        Launcher.call(activity, "uploadError", "{\"content\":\"back\"}");
        List<JsonObject> events = Launcher.server.events();
        assertEquals(2, events.size());
        assertEquals("offline", events.get(0).getAsJsonObject("extra").get("content").getAsString());
        assertEquals("back", events.get(1).getAsJsonObject("extra").get("content").getAsString());
    }
}
