/*
 * Robolectric tests of the user center opened from a logged-in guest. They cover switching between
 * the service web page and the account tab, back handling through web history, the network check,
 * the switch-account tips for an unbound account, and creator-code binding. Each test starts the
 * app through Ui.startAsGuest and opens the center with Ui.center. Some tests change the server's
 * behaviour through Launcher.server between taps. Creator-code behaviour also depends on the init
 * parameter openCreatorCode.
 */
package com.a.q.aq.accounts;

import android.view.View;
import android.webkit.WebView;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.BindCreatorCodeDialog;
import com.a.q.aq.accounts.view.BoundCreatorCodeDialog;
import com.a.q.aq.accounts.view.SwitchAccountTipsDialog;
import com.a.q.aq.accounts.view.TipsDialog;
import com.quarotix.zmg.Launcher;
import com.un.sdk.NetworkTestDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user center: its tabs, the service page, switching an unbound account, network check, creator code. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @After
    public void tearDown() {
        // The creator-code test stops the server itself; calling stop again here does nothing,
        // because stop ignores a null server.
        Launcher.stop();
    }

    @Test
    public void opensOnTheServicePageThenAccountTabAndBackWalksHistory() throws Exception {
        // An enter event (eventType 2) carries the role and server IDs as a JSON string nested
        // inside eventData; the service page URL checked below is built from them.
        Launcher.call(Ui.startAsGuest(), "event", "{\"eventType\":2,\"eventName\":\"enter\",\"eventData\":\"{\\\"RoleID\\\":\\\"r7\\\",\\\"ServerID\\\":\\\"s3\\\"}\"}");
        UserCenterActivity center = Ui.center(false);
        WebView web = (WebView) Ui.view(center, "layoutKefu");
        View account = Ui.view(center, "rl_account_center");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, account.getVisibility());
        // The URL joins the app and channel ids, the saved login uid, the role and server from the
        // event, and the language.
        assertEquals("http://127.0.0.1:18080/kf3/index.html#?ckAppId=1001&ckAppChildId=1&channelId=1&userId="
                + SPAccountUtils.getLoginUid(center) + "&roleId=r7&serverId=s3&language=en-US", shadowOf(web).getLastLoadedUrl());

        Ui.click(Ui.view(center, "btn_right"));
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // a guest: no GAME account, so no password to change and no email lookup
        assertEquals(View.GONE, Ui.view(center, "tv_center_change_password").getVisibility());
        assertEquals(View.GONE, Ui.view(center, "tv_center_bind_email").getVisibility());
        assertEquals(View.VISIBLE, Ui.view(center, "tv_center_creator_code").getVisibility());

        // btn_left goes back to the service page so that back can act on the web view.
        Ui.click(Ui.view(center, "btn_left"));
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // the person follows a link
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18080/kf3/faq.html");
        center.onBackPressed();
        // With two history entries, the first back goes back in the web view instead of finishing
        // the activity.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(center.isFinishing());
        // Once the web view has no earlier page, back finishes the center.
        center.onBackPressed();
        assertTrue(center.isFinishing());

        AQAccountCenter.getInstance().getInitParam().openCreatorCode = 0;
        // A newly opened center reads the changed flag and hides the creator-code entry.
        assertEquals(View.GONE, Ui.view(Ui.center(true), "tv_center_creator_code").getVisibility());
    }

    @Test
    public void unboundSwitchShowsTipsAndNetworkCheckOpens() throws Exception {
        Ui.startAsGuest();
        UserCenterActivity center = Ui.center(true);
        Ui.click(Ui.view(center, "tv_account_center_network"));
        assertTrue(Ui.dialog(NetworkTestDialog.class).isShowing());

        // An unbound guest who taps logout gets the switch-account tips instead of being logged
        // out.
        Ui.click(Ui.view(center, "tv_center_logout"));
        SwitchAccountTipsDialog tips = Ui.dialog(SwitchAccountTipsDialog.class);
        assertEquals(View.VISIBLE, Ui.view(tips, "bt_switch_tips_logout").getVisibility());
        Ui.click(tips, "bt_switch_tips_bind");
        assertFalse(tips.isShowing());
        assertTrue(Ui.dialog(BdAccountDialog.class).isShowing());

        // With a forced bind the tips hide their logout button, and no "logoutDone" reaches the
        // game.
        Launcher.server.setForcedBind(true);
        Ui.click(Ui.view(Ui.center(true), "tv_center_logout"));
        assertEquals(View.GONE, Ui.view(Ui.dialog(SwitchAccountTipsDialog.class), "bt_switch_tips_logout").getVisibility());
        assertEquals(null, Ui.sent("logoutDone"));
    }

    @Test
    public void creatorCodeBindsShowsBoundAndUnbinds() throws Exception {
        Ui.startAsGuest();
        View entry = Ui.view(Ui.center(true), "tv_center_creator_code");
        entry.performClick();
        // performClick without settling, then a settled click: two quick taps must still open only
        // one bind dialog.
        Ui.click(entry); // a double tap queries once
        assertEquals(1, count(BindCreatorCodeDialog.class));
        BindCreatorCodeDialog bind = Ui.dialog(BindCreatorCodeDialog.class);
        assertFalse(Ui.text(bind, "tv_bind_creator_code_rules").isEmpty());
        Ui.click(bind, "bt_creator_code_save");
        // An empty code is rejected on the device with a toast before any request.
        assertEquals(Ui.string("account_please_input_creator_code"), Ui.toast());
        Ui.type(bind, "et_creator_code", "NOPE1");
        Ui.click(bind, "bt_creator_code_save");
        assertEquals("invalid creator code", Ui.toast());
        Ui.type(bind, "et_creator_code", "GAMEFAN");
        Ui.click(bind, "bt_creator_code_save");
        assertEquals("Creator code GAMEFAN bound", Ui.toast());
        assertFalse(bind.isShowing());

        // Thread.sleep advances real time, which the looper's idleFor in settle does not, so the
        // next tap comes 600 ms after the last in wall-clock time.
        Thread.sleep(600);
        Ui.click(entry);
        BoundCreatorCodeDialog bound = Ui.dialog(BoundCreatorCodeDialog.class);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("GAMEFAN", Ui.text(bound, "tv_creator_code"));
        // The long suffix keeps the products out of int range: 30 × 86400000 = 2,592,000,000 ms,
        // more than Integer.MAX_VALUE. The dates are expected 30 and 90 days after binding.
        assertEquals(day.format(System.currentTimeMillis() + 30L * 86400000L), Ui.text(bound, "tv_allow_unbind_date"));
        assertEquals(day.format(System.currentTimeMillis() + 90L * 86400000L), Ui.text(bound, "tv_auto_unbind_date"));
        assertFalse(Ui.text(bound, "tv_bound_creator_code_rules").isEmpty());
        // Before the allowed-unbind date, the unbind button is hidden.
        assertEquals(View.GONE, Ui.view(bound, "bt_creator_code_unbind").getVisibility());
        Ui.click(bound, "iv_creator_code_bound_close");

        // An unbind delay of 0 makes unbinding allowed at once on the next query.
        Launcher.server.setCreatorUnbindAfter(0);
        Thread.sleep(600);
        Ui.click(entry);
        bound = Ui.dialog(BoundCreatorCodeDialog.class);
        assertEquals(View.VISIBLE, Ui.view(bound, "bt_creator_code_unbind").getVisibility());
        Ui.click(bound, "bt_creator_code_unbind");
        // The left tip button cancels and leaves the bound dialog open; the right one below
        // confirms the unbind.
        Ui.click(Ui.dialog(TipsDialog.class), "tv_tips_left");
        assertFalse(Ui.dialog(TipsDialog.class).isShowing());
        assertTrue(bound.isShowing());
        Ui.click(bound, "bt_creator_code_unbind");
        Ui.click(Ui.dialog(TipsDialog.class), "tv_tips_right");
        assertEquals("Creator code GAMEFAN unbound", Ui.toast());
        assertFalse(bound.isShowing());

        // With the server stopped, the next query fails and shows the generic request-failure
        // toast.
        Launcher.stop();
        Thread.sleep(600);
        Ui.click(entry);
        assertEquals(Ui.string("account_request_fail"), Ui.toast());
    }

    /**
     * Counts every dialog of the type ever shown in this test, whether or not it is still showing.
     */
    private static int count(Class<?> type) {
        int n = 0;
        for (Object d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                n++;
            }
        }
        return n;
    }
}
