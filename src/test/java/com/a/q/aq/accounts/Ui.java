/*
 * Test helpers that act as a player on the app's pages. They look up views by resource name
 * through QuarotixAQUniR, click and then settle the main looper via Launcher, type into TextViews,
 * and read back the latest dialog, toast and game message. State is shared through the static main
 * field. startAsGuest must run first, because settle and center both use it.
 */
package com.a.q.aq.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.quarotix.zmg.Launcher;
import com.quarotix.zmg.MainActivity;
import com.xm.quarotix.library_base.QuarotixAQUniR;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Drives the account pages as a person does: the game's calls, clicks and typed text. */
final class Ui {
    /**
     * Set by startAsGuest; every settle and center call passes it to Launcher.
     */
    static MainActivity main;

    /** The app, logged in as this device's guest. */
    static MainActivity startAsGuest() throws Exception {
        main = Launcher.start();
        Launcher.call(main, "login", "x");
        return main;
    }

    /** The user center as the game opens it, on the account tab when asked. */
    static UserCenterActivity center(boolean accountTab) throws Exception {
        Launcher.call(main, "showAccountCenter", "x");
        // Launcher records each activity start while it settles, so the last entry is the intent
        // produced by showAccountCenter.
        Intent intent = Launcher.started.get(Launcher.started.size() - 1);
        // Robolectric does not launch started activities on its own, so the center is built here
        // from that intent.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        settle();
        // btn_right switches the center from the service page to the account tab.
        if (accountTab) click(view(center, "btn_right"));
        return center;
    }

    static void settle() throws Exception {
        Launcher.settle(main);
    }

    static View view(Activity activity, String name) {
        return activity.findViewById(QuarotixAQUniR.getViewID(name));
    }

    static View view(Dialog dialog, String name) {
        return dialog.findViewById(QuarotixAQUniR.getViewID(name));
    }

    static void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    static void click(Dialog dialog, String name) throws Exception {
        click(view(dialog, name));
    }

    static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /** The latest shown dialog of that class. */
    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs from the newest entry back. The list also holds dialogs that were
        // dismissed, so callers check isShowing themselves.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(QuarotixAQUniR.getStringId(name));
    }

    /** The last message of that name sent to the game. */
    static String sent(String name) {
        String found = null;
        for (String line : Launcher.out) {
            // A later match overwrites an earlier one, so the last message wins. The trailing
            // space in the prefix keeps a name from matching a longer name that starts the same
            // way.
            if (line.startsWith("to game: " + name + " ")) found = line.substring(("to game: " + name + " ").length());
        }
        return found;
    }
}
