/*
 * Follows the SDK from start through login, logout, the account center and GAME-account binding,
 * reading answers from the messages sent to the game and from the dialogs and activities that
 * appear. One login test runs login four times, through a new guest, a saved session, a refused
 * token and a stopped launcher, so its steps rely on running in that order. An expansion-file test
 * builds a zip before start and waits for the extraction marker.
 */
package com.a.q.aq;

import android.app.Application;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.AQAccountLoginDialogAccount;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.view.WebPopupDialog;
import com.appsflyer.AppsFlyerLib;
import com.quarotix.billing.StoreBilling;
import com.quarotix.zmg.Launcher;
import com.quarotix.zmg.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start, login with its session and popup, logout, the account center and binding. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void startInitsTheSdk() throws Exception {
        // Cleared before start so the install event found below comes from this start.
        AppsFlyerLib.getInstance().events.clear();
        MainActivity activity = Launcher.start();
        // devKey is private and read by reflection to check the key set during start.
        Field key = AppsFlyerLib.class.getDeclaredField("devKey");
        key.setAccessible(true);
        assertEquals("aq_af_key", key.get(AppsFlyerLib.getInstance()));
        assertNotNull(Game.af("install"));
        assertTrue(activity.mInit);
        boolean obbChecked = false;
        // A ckoversea log line that starts with === and names the expansion file shows extraction
        // ran.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ckoversea")) {
            obbChecked |= item.msg.startsWith("===") && item.msg.contains("main.42.com.sellavel.azxm.obb");
        }
        assertTrue("checkObb -> extractObb", obbChecked);
    }

    @Test
    public void anInterruptedObbExtractionRunsAgain() throws Exception {
        // Gives the shadow environment external storage, so the obb and external files dirs
        // resolve.
        ShadowEnvironment.addExternalDir("storage");
        Application app = RuntimeEnvironment.getApplication();
        File obb = new File(app.getObbDir(), "main.42.com.sellavel.azxm.obb");
        // A two-entry zip named like the expected expansion file: index.html holding "game", and
        // resource/a.json.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("game".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("resource/a.json"));
            zip.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        // an earlier start was stopped while it wrote the first file
        File game = new File(app.getExternalFilesDir("obb"), obb.getName() + "/game");
        // A cut-short index.html ("ga") with no unzip.done marker beside the game dir; start must
        // extract again and overwrite it.
        game.mkdirs();
        Files.write(new File(game, "index.html").toPath(), "ga".getBytes(StandardCharsets.UTF_8));
        Launcher.start();
        File done = new File(game.getParentFile(), "unzip.done");
        // Extraction finishes after start returns; polls up to 100 times at 100 ms, about 10 s,
        // for the marker.
        for (int i = 0; i < 100 && !done.exists(); i++) {
            Thread.sleep(100);
        }
        // The full text and the second entry show the whole zip was extracted again, even though
        // the game dir already existed.
        assertEquals("game", new String(Files.readAllBytes(new File(game, "index.html").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(game, "resource/a.json").exists());
    }

    @Test
    public void loginKeepsTheSessionAndFallsBackToTheGuest() throws Exception {
        MainActivity activity = Launcher.start();
        AppsFlyerLib.getInstance().events.clear();
        Launcher.call(activity, "login", "");
        // A first login makes a guest: empty userName, isBind false, a non-empty token and the
        // currency StoreBilling picks for the default locale.
        JSONObject first = new JSONObject(Game.last(activity, "loginDone"));
        assertEquals(0, first.getInt("code"));
        String uid = first.getString("userId");
        assertEquals("", first.getString("userName"));
        assertEquals("1001", first.getString("gameId"));
        assertEquals("1", first.getString("channelId"));
        assertEquals("launcher-device", first.getString("deviceId"));
        assertEquals("false", first.getString("isBind"));
        assertTrue(first.getString("token").length() > 0);
        assertEquals(StoreBilling.currencyFor(Locale.getDefault()), new JSONObject(first.getString("sdkExtData")).getString("currency"));
        // The AppsFlyer login and registration events both carry the new user id.
        assertEquals(uid, Game.af("af_login").get("af_content_id"));
        assertEquals(uid, Game.af("af_complete_registration").get("af_content_id"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof WebPopupDialog && popup.isShowing());
        popup.dismiss();

        // Again: the saved session, no registration; its popup's checkbox saves today.
        AppsFlyerLib.getInstance().events.clear();
        Launcher.call(activity, "login", "");
        // The saved session gives the same answer string, and no registration event is sent.
        assertEquals(first.toString(), Game.last(activity, "loginDone"));
        assertNull(Game.af("af_complete_registration"));
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof WebPopupDialog && popup.isShowing());
        ((CheckBox) Game.view(popup, "checkbox_aq_popup")).performClick();
        popup.dismiss();

        // A refused session: this device's guest again, and no popup today.
        SPAccountUtils.setString(activity, "ckaccount_login_token", "refused");
        // The refused token is replaced by the guest's first token.
        Launcher.call(activity, "login", "");
        assertEquals(first.toString(), Game.last(activity, "loginDone"));
        assertEquals(first.getString("token"), SPAccountUtils.getLoginToken(activity));
        // The latest dialog is unchanged: after the checkbox click above, the popup is not shown
        // again.
        assertEquals(popup, ShadowDialog.getLatestDialog());

        // Once stopped, login cannot reach the server and answers code -1.
        Launcher.stop();
        Launcher.call(activity, "login", "");
        assertEquals(-1, Game.code(activity, "loginDone"));
    }

    @Test
    public void logoutAndAccountCenter() throws Exception {
        // Removing active_url before start means login shows no popup, so the shown-dialogs list
        // stays empty.
        AQSDK.getInstance().getSDKParams().remove("active_url");
        MainActivity activity = Launcher.start();
        Launcher.call(activity, "login", "");
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // isSupportLogout, like isAccountCenter below, answers with an empty body.
        Launcher.call(activity, "isSupportLogout", "");
        assertEquals("", Game.last(activity, "isSupportLogoutDone"));
        Launcher.call(activity, "logout", "");
        assertEquals(0, Game.code(activity, "logoutDone"));
        // After logout, login shows the account login dialog and sends no new loginDone.
        Launcher.call(activity, "login", "");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AQAccountLoginDialogAccount);
        assertEquals(1, Game.all(activity, "loginDone").size());

        Launcher.call(activity, "isAccountCenter", "");
        assertEquals("", Game.last(activity, "isAccountCenterDone"));
        Launcher.call(activity, "showAccountCenter", "");
        // The account center is its own activity, checked as the component of the last started
        // intent.
        assertEquals(UserCenterActivity.class.getName(), Launcher.started.get(Launcher.started.size() - 1).getComponent().getClassName());
    }

    @Test
    public void bindAccountAnswersBound() throws Exception {
        MainActivity activity = Launcher.start();
        Launcher.call(activity, "login", "");
        Launcher.call(activity, "bindAccount", "");
        // Picks the GAME option in the bind chooser; settling lets the bind dialog appear.
        Game.view(ShadowDialog.getLatestDialog(), "tv_bind_game").performClick();
        Launcher.settle(activity);
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) Game.view(bind, "et_bind_ayx_account")).setText("player01");
        ((EditText) Game.view(bind, "et_bind_ayx_password")).setText("secret1");
        ((EditText) Game.view(bind, "et_bind_ayx_email")).setText("p1@example.com");
        // Requests a code by email; the local server records it, and it is read back below.
        Game.view(bind, "bt_bind_ayx_getcode").performClick();
        Launcher.settle(activity);
        ((EditText) Game.view(bind, "et_bind_ayx_code")).setText(Launcher.server.lastEmailCode("p1@example.com"));
        ((CheckBox) Game.view(bind, "cb_bind_terms")).setChecked(true);
        Game.view(bind, "bt_bind_confirm").performClick();
        Launcher.settle(activity);
        // bindAccountDone answers code 1 on success.
        assertEquals(1, Game.code(activity, "bindAccountDone"));
    }
}
