package com.quarotix.zmg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.server.AccountServer;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.xm.quarotix.library_base.QuarotixBaseActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as Android does and plays the game's side from the file
 * named by -Dgame.calls (a call a line: the interface name, a space, the message). It prints what the
 * app sends the game, and every dialog, toast and started activity. Tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static AccountServer server;
    public static final List<String> out = new ArrayList<>();
    public static final List<Intent> started = new ArrayList<>();
    private static int sent, toasts, dialogs;

    @Test
    public void run() throws Exception {
        try {
            MainActivity activity = start();
            String calls = System.getProperty("game.calls");
            if (calls == null) return;
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) continue;
                int space = line.indexOf(' ');
                call(activity, space < 0 ? line : line.substring(0, space), space < 0 ? "" : line.substring(space + 1));
            }
        } finally {
            stop();
        }
    }

    /** Starts the account server on the port of the parameters' URL, then MainActivity. */
    public static MainActivity start() throws Exception {
        out.clear();
        started.clear();
        sent = toasts = dialogs = 0;
        String url = AQSDK.getInstance().getSDKParams().getString("AQ_ACCOUNT_URL");
        File res = new File(System.getProperty("game.res", RuntimeEnvironment.getApplication().getCacheDir() + "/game-res"));
        res.mkdirs();
        server = AccountServer.start(URI.create(url).getPort(), res);
        // A start is a new process: the SDK sets up its event platforms and ad adapter anew.
        GameClientApi.instance = new GameClientApi();
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launcher-device");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    public static EgretNativeAndroid egret(Activity activity) throws Exception {
        Field field = QuarotixBaseActivity.class.getDeclaredField("nativeAndroid");
        field.setAccessible(true);
        return (EgretNativeAndroid) field.get(activity);
    }

    /** One call of the game's script, then the main thread and background work settle. */
    public static void call(Activity activity, String name, String message) throws Exception {
        egret(activity).callFromGame(name, message);
        settle(activity);
    }

    /**
     * Runs the main looper (its clock too) until the app's requests are answered and nothing new
     * happens for a while.
     */
    public static void settle(Activity activity) throws Exception {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = report(activity) || awaitRequests() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** Waits for the events queued for the server; true while an account-server request is open. */
    private static boolean awaitRequests() throws Exception {
        Field events = SubmitEventUtil.class.getDeclaredField("executor");
        events.setAccessible(true);
        ((ExecutorService) events.get(null)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(30, TimeUnit.SECONDS);
        Field client = NetApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() > 0;
    }

    private static boolean report(Activity activity) throws Exception {
        int before = out.size();
        List<String> messages = egret(activity).messagesToGame;
        synchronized (messages) {
            for (; sent < messages.size(); sent++) {
                print("to game: " + messages.get(sent));
            }
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            print("dialog: " + shown.get(dialogs).getClass().getName());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent);
            print("activity: " + (intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getAction() + " " + intent.getDataString()));
        }
        return out.size() > before;
    }

    private static void print(String line) {
        out.add(line);
        System.out.println(line);
    }
}
