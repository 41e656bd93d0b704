/*
 * Robolectric tests that drive the account login flow the way a player would, through Launcher and
 * Ui: start the app, play the game's calls, type into dialog fields, click buttons, then check
 * toasts, the dialogs that appear and the messages sent to the game. Account state lives in
 * Launcher.server. The tests seed it with createAccount and read from it the captcha and emailed
 * codes a player would otherwise see, so each server step must come before the click that needs
 * it.
 */
package com.a.q.aq.accounts;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.view.AQAccountBdEmailDialog;
import com.a.q.aq.accounts.view.AQAccountChangePasswordDialog;
import com.a.q.aq.accounts.view.AQAccountForgetPasswordDialog;
import com.a.q.aq.accounts.view.AQAccountLoginDialogAccount;
import com.a.q.aq.accounts.view.AQAccountResetPasswordDialog;
import com.quarotix.zmg.Launcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The login dialog after a logout, forgotten password, and a GAME account's email and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @After
    public void tearDown() {
        // stop ignores a null server, so this also works when a test failed before Launcher.start
        // ran.
        Launcher.stop();
    }

    /** A guest logs out; the next login shows the login dialog, with the account's name and a password typed. */
    private static AQAccountLoginDialogAccount loginDialog(String username, String password) throws Exception {
        // Logging the guest out and calling login again is what makes the login dialog appear
        // instead of a silent guest login.
        Launcher.call(Ui.startAsGuest(), "logout", "x");
        Launcher.call(Ui.main, "login", "x");
        AQAccountLoginDialogAccount login = Ui.dialog(AQAccountLoginDialogAccount.class);
        // An empty username here catches a saved account carried over from an earlier state.
        assertEquals("", Ui.text(login, "et_login_username"));
        Ui.type(login, "et_login_username", username);
        Ui.type(login, "et_login_password", password);
        return login;
    }

    @Test
    public void loginDialogAndForgottenPasswordReset() throws Exception {
        // The fields are filled before the account exists; the server only needs it by the click
        // below.
        AQAccountLoginDialogAccount login = loginDialog("player01", "wrong11");
        String uid = Launcher.server.createAccount("player01", "secret1", "p1@mail.test", null);
        Ui.click(login, "bt_login");
        // "wrong11" does not match the stored "secret1", so the first attempt is refused and the
        // same dialog stays open for a retry.
        assertEquals("wrong password", Ui.toast());
        Ui.type(login, "et_login_password", "secret1");
        Ui.click(login, "bt_login");
        // Ui.sent returns the JSON payload of the latest "loginDone" message; if none arrived it
        // returns null and JSONObject throws, failing the test.
        JSONObject done = new JSONObject(Ui.sent("loginDone"));
        assertEquals(uid, done.getString("userId"));
        assertEquals("player01", done.getString("userName"));
        assertFalse(login.isShowing());

        Launcher.call(Ui.main, "logout", "x");
        Launcher.call(Ui.main, "login", "x");
        login = Ui.dialog(AQAccountLoginDialogAccount.class);
        // After the successful login the account is remembered, so the next login dialog comes
        // back with its password already filled in.
        assertEquals("secret1", Ui.text(login, "et_login_password")); // the saved account fills it
        // back from the forgotten-password page: the account being typed stays
        Ui.type(login, "et_login_username", "maple0101");
        Ui.click(login, "tv_login_forget");
        Ui.dialog(AQAccountForgetPasswordDialog.class).onBackPressed();
        assertTrue(login.isShowing());
        assertEquals("maple0101", Ui.text(login, "et_login_username"));
        Ui.type(login, "et_login_username", "player01");
        Ui.click(login, "tv_login_forget");
        // This time the forgotten-password dialog is opened for "player01", and its username field
        // is expected to carry that name over.
        AQAccountForgetPasswordDialog forget = Ui.dialog(AQAccountForgetPasswordDialog.class);
        assertEquals("player01", Ui.text(forget, "etAccountUsername"));
        Drawable captcha = Ui.view(forget, "ivShowCode").getBackground();
        assertNotNull(captcha);
        Ui.type(forget, "etAccountVerCode", "x1x2");
        Ui.click(forget, "btnAccountConfirm");
        assertEquals("wrong image code", Ui.toast());
        // After a wrong image code, a new captcha image is loaded, so the background is a
        // different Drawable object than the one saved before.
        assertNotSame(captcha, Ui.view(forget, "ivShowCode").getBackground());
        // The server hands back the code it currently expects for this account, the one the player
        // would read off the image.
        Ui.type(forget, "etAccountVerCode", Launcher.server.captcha("player01"));
        Ui.click(forget, "btnAccountConfirm");
        assertFalse(forget.isShowing());

        AQAccountResetPasswordDialog reset = Ui.dialog(AQAccountResetPasswordDialog.class);
        // The reset target shows the email given to createAccount, which is where the code is
        // sent.
        assertTrue(Ui.text(reset, "tv_reset_target").endsWith("p1@mail.test"));
        Ui.click(reset, "bt_reset_getcode");
        Ui.type(reset, "et_reset_code", Launcher.server.lastEmailCode("p1@mail.test"));
        Ui.type(reset, "et_reset_password", "newpass9");
        Ui.click(reset, "bt_reset_confirm");
        assertEquals(Ui.string("account_dlg_password_changed"), Ui.toast());
        assertTrue(login.isShowing());
        assertEquals("player01", Ui.text(login, "et_login_username"));
        Ui.type(login, "et_login_password", "newpass9");
        // Clearing the log means the "loginDone" read below can only come from this login, not the
        // one earlier in the test.
        Launcher.out.clear();
        Ui.click(login, "bt_login");
        assertEquals(uid, new JSONObject(Ui.sent("loginDone")).getString("userId"));
    }

    @Test
    public void bindEmailThenChangePassword() throws Exception {
        // This account has no email, so the center should offer to bind one and refuse a password
        // change.
        AQAccountLoginDialogAccount login = loginDialog("player02", "secret2");
        Launcher.server.createAccount("player02", "secret2", null, null);
        Ui.click(login, "bt_login");
        UserCenterActivity center = Ui.center(true);
        View bindEmail = Ui.view(center, "tv_center_bind_email");
        assertEquals(View.VISIBLE, bindEmail.getVisibility());
        Ui.click(Ui.view(center, "tv_center_change_password"));
        // Without a bound email or phone, a password change only shows a toast and opens no
        // dialog.
        assertEquals(Ui.string("account_center_unbind_email_phone"), Ui.toast());

        Ui.click(bindEmail);
        AQAccountBdEmailDialog email = Ui.dialog(AQAccountBdEmailDialog.class);
        Ui.type(email, "et_bind_email", "p2@mail.test");
        Ui.click(email, "bt_bind_email_getcode");
        assertEquals(Ui.string("account_send_email_code_success"), Ui.toast());
        Ui.type(email, "et_bind_email_code", Launcher.server.lastEmailCode("p2@mail.test"));
        Ui.click(email, "bt_bind_email_confirm");
        assertEquals(Ui.string("account_bind_success"), Ui.toast());
        assertFalse(email.isShowing());
        // The same view instance fetched before binding now reads GONE, so the center updates in
        // place without reopening.
        assertEquals(View.GONE, bindEmail.getVisibility());

        Ui.click(Ui.view(center, "tv_center_change_password"));
        AQAccountChangePasswordDialog change = Ui.dialog(AQAccountChangePasswordDialog.class);
        assertTrue(Ui.text(change, "tv_reset_target").endsWith("p2@mail.test"));
        Ui.click(change, "bt_reset_getcode");
        Ui.type(change, "et_reset_code", Launcher.server.lastEmailCode("p2@mail.test"));
        // ':' and ';' in the new password check that it is saved and read back unchanged by
        // AQAccountUtils.getPassWord.
        Ui.type(change, "et_reset_password", "new:pass;8");
        Ui.click(change, "bt_reset_confirm");
        assertEquals(Ui.string("account_dlg_password_changed"), Ui.toast());
        assertFalse(change.isShowing());
        assertEquals("new:pass;8", AQAccountUtils.getPassWord(center, "player02"));
    }
}
