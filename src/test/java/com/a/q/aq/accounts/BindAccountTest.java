/*
 * Binds a guest account from the account center in three ways and checks the toast shown, the
 * dialogs closed, the bind state on the server and in preferences, and the bindAccountDone message
 * to the game. The GAME path walks the bind form through its input checks before confirming with
 * an emailed code; Facebook and Twitter are driven by delivering sign-in results to the center
 * activity. After binding, the GAME test logs out and logs in again, expecting the saved
 * credentials in the login form.
 */
package com.a.q.aq.accounts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.AQAccountLoginDialogAccount;
import com.a.q.aq.accounts.view.BdAQAccountDialog;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.facebook.login.LoginManager;
import com.quarotix.zmg.Launcher;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a guest: a GAME account (then switching logs out), Facebook and Twitter. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void gameAccountBindsAndThenSwitchingLogsOut() throws Exception {
        String uid = SPAccountUtils.getLoginUid(Ui.startAsGuest());
        UserCenterActivity center = Ui.center(true);
        // Hidden while the account is an unbound guest; the same view is checked again after
        // binding.
        View changePassword = Ui.view(center, "tv_center_change_password");
        assertEquals(View.GONE, changePassword.getVisibility());
        Ui.click(Ui.view(center, "tv_center_bind_account"));
        BdAccountDialog choice = Ui.dialog(BdAccountDialog.class);
        Ui.click(choice, "tv_bind_game");
        BdAQAccountDialog bind = Ui.dialog(BdAQAccountDialog.class);

        // Confirming before the terms box is checked is refused with the agree-clause text.
        Ui.click(bind, "bt_bind_confirm");
        assertEquals(Ui.string("account_agree_clause"), Ui.toast());
        ((CheckBox) Ui.view(bind, "cb_bind_terms")).setChecked(true);
        // Rows of account, password, email and the expected message id; each row fixes the
        // previous row's problem, so the last one lacks only the email code.
        String[][] checks = {
                {"", "", "", "account_login_username_hint"},
                {"ab", "", "", "account_account_wrong_format_tips"},
                {"player01", "", "", "account_modify_password_empty"},
                {"player01", "123", "", "account_modify_password_format_incorrect"},
                {"player01", "secret1", "p1@mail", "account_enter_email"},
                {"player01", "secret1", "p1@mail.test", "account_modify_password_email_code_hint"}};
        for (String[] check : checks) {
            Ui.type(bind, "et_bind_ayx_account", check[0]);
            Ui.type(bind, "et_bind_ayx_password", check[1]);
            Ui.type(bind, "et_bind_ayx_email", check[2]);
            Ui.click(bind, "bt_bind_confirm");
            // The message id is the failure text, so a failing row names itself.
            assertEquals(check[3], Ui.string(check[3]), Ui.toast());
        }
        // The code goes to the email left from the last row and is read back from the local
        // server.
        Ui.click(bind, "bt_bind_ayx_getcode");
        assertEquals(Ui.string("account_send_email_code_success"), Ui.toast());
        Ui.type(bind, "et_bind_ayx_code", Launcher.server.lastEmailCode("p1@mail.test"));
        Ui.click(bind, "bt_bind_confirm");

        assertEquals(Ui.string("account_bind_success"), Ui.toast());
        assertFalse(bind.isShowing());
        assertFalse(choice.isShowing());
        // Bind state 1 is stored both on the server and in preferences, and the account and
        // password are saved as a pair.
        assertEquals(1, Launcher.server.bindState(uid));
        assertEquals(1, SPAccountUtils.getBindState(center));
        assertEquals("secret1", AQAccountUtils.getSpData(center).get("player01"));
        assertEquals(1, new JSONObject(Ui.sent("bindAccountDone")).getInt("code"));
        // the broadcast refreshes the open page: a GAME account with an email
        assertEquals(View.VISIBLE, changePassword.getVisibility());
        assertEquals(View.GONE, Ui.view(center, "tv_center_bind_email").getVisibility());

        // Logout finishes the center activity and answers code 0.
        Ui.click(Ui.view(center, "tv_center_logout"));
        assertEquals(0, new JSONObject(Ui.sent("logoutDone")).getInt("code"));
        assertTrue(center.isFinishing());
        // Login now opens the account dialog filled with the saved GAME credentials instead of
        // entering as the guest.
        Launcher.call(Ui.main, "login", "x");
        AQAccountLoginDialogAccount login = Ui.dialog(AQAccountLoginDialogAccount.class);
        assertTrue(login.isShowing());
        assertEquals("player01", Ui.text(login, "et_login_username"));
        assertEquals("secret1", Ui.text(login, "et_login_password"));
    }

    @Test
    public void facebookAndTwitterBindThroughTheirSignInResults() throws Exception {
        String uid = SPAccountUtils.getLoginUid(Ui.startAsGuest());
        UserCenterActivity center = Ui.center(true);
        Ui.click(Ui.view(center, "tv_center_bind_account"));
        BdAccountDialog choice = Ui.dialog(BdAccountDialog.class);

        // Facebook: a cancel gives auth failed, an error extra is shown as its own text, and a
        // user id with a token binds, giving state 2.
        Intent signIn = signIn(choice, "bt_bind_facebook", LoginManager.ACTION_LOGIN);
        result(center, signIn, Activity.RESULT_CANCELED, null);
        assertEquals(Ui.string("account_dlg_auth_failed"), Ui.toast());
        signIn(choice, "bt_bind_facebook", LoginManager.ACTION_LOGIN);
        result(center, signIn, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "network down"));
        assertEquals("network down", Ui.toast());
        signIn(choice, "bt_bind_facebook", LoginManager.ACTION_LOGIN);
        result(center, signIn, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb42").putExtra(LoginManager.EXTRA_TOKEN, "fbtoken"));
        assertEquals(Ui.string("account_bind_success"), Ui.toast());
        assertFalse(choice.isShowing());
        assertEquals(2, Launcher.server.bindState(uid));
        assertEquals(2, SPAccountUtils.getBindState(center));
        assertEquals(1, new JSONObject(Ui.sent("bindAccountDone")).getInt("code"));

        Ui.click(Ui.view(center, "tv_center_bind_account"));
        choice = Ui.dialog(BdAccountDialog.class);
        // Twitter's user id is a long; after a success the state becomes 6 on both the server and
        // the preferences.
        signIn = signIn(choice, "bt_bind_twitter", TwitterLoginButton.ACTION_LOGIN);
        result(center, signIn, Activity.RESULT_CANCELED, null);
        assertEquals(Ui.string("account_dlg_auth_failed"), Ui.toast());
        signIn(choice, "bt_bind_twitter", TwitterLoginButton.ACTION_LOGIN);
        result(center, signIn, Activity.RESULT_OK, new Intent().putExtra(TwitterLoginButton.EXTRA_USER_ID, 77L)
                .putExtra(TwitterLoginButton.EXTRA_USER_NAME, "tw_user").putExtra(TwitterLoginButton.EXTRA_TOKEN, "twtoken"));
        assertFalse(choice.isShowing());
        assertEquals(6, Launcher.server.bindState(uid));
        assertEquals(6, SPAccountUtils.getBindState(center));
    }

    /** Clicks a sign-in button: the sign-in page is started for a result. */
    private static Intent signIn(BdAccountDialog choice, String button, String action) throws Exception {
        // The click's first started intent sits at the old list size, so this expects the click to
        // start at least one activity.
        int before = Launcher.started.size();
        Ui.click(choice, button);
        Intent started = Launcher.started.get(before);
        assertEquals(action, started.getAction());
        return started;
    }

    private static void result(Activity center, Intent signIn, int code, Intent data) throws Exception {
        // Delivers the result through the Robolectric shadow as the sign-in page would return it,
        // then settles so the bind request can finish.
        shadowOf(center).receiveResult(signIn, code, data);
        Ui.settle();
    }
}
