package com.a.q.aq;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.quarotix.zmg.Launcher;
import com.quarotix.zmg.MainActivity;
import com.un.sdk.NetworkTestDialog;
import com.xm.quarotix.library_base.PlatformInfo;
import com.xm.quarotix.library_base.QuarotixAQUniR;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK's pages, the network check, the APK download and the resource update. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Runs after every test, so the next test's Launcher.start begins from a stopped launcher.
     */
    @After
    public void tearDown() {
        Launcher.stop();
    }

    /**
     * Creates missing parent directories first, so nested paths such as v2/game.apk can be
     * written; an existing file is replaced.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void forumStoreAndActivityPages() throws Exception {
        MainActivity activity = Launcher.start();
        // isSupportForum answers with an empty body: the text after "isSupportForumDone" and its
        // space is "".
        Launcher.call(activity, "isSupportForum", "");
        assertEquals("", Game.last(activity, "isSupportForumDone"));
        Launcher.call(activity, "forum", "");
        assertEquals("http://127.0.0.1:18080/forum", Game.url(ShadowDialog.getLatestDialog()));

        // Mode 1 shows the store page inside a dialog's WebView, while mode 2 opens no page and
        // starts an intent whose data is a market: URI, read from the launcher's list of started
        // intents.
        Launcher.call(activity, "showStoreScoreUI", "1");
        assertEquals("https://play.google.com/store/apps/details?id=com.sellavel.azxm", Game.url(ShadowDialog.getLatestDialog()));
        Launcher.call(activity, "showStoreScoreUI", "2");
        assertEquals(Uri.parse("market://details?id=com.sellavel.azxm"), Launcher.started.get(Launcher.started.size() - 1).getData());

        // The query keeps the JSON fields in order and is form-encoded, so activityId "a 1"
        // becomes a+1.
        Launcher.call(activity, "openActivity", "{\"activityId\":\"a 1\",\"roleId\":\"r7\",\"serverId\":\"s3\",\"fromArea\":\"f\"}");
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1:18080/activity?activityId=a+1&roleId=r7&serverId=s3&fromArea=f", Game.url(page));
        // Without fromArea no new dialog appears: the latest dialog is still the page opened
        // above.
        Launcher.call(activity, "openActivity", "{\"activityId\":\"a1\",\"roleId\":\"r7\",\"serverId\":\"s3\"}");
        assertEquals(page, ShadowDialog.getLatestDialog());
    }

    @Test
    public void networkCheckPage() throws Exception {
        MainActivity activity = Launcher.start();
        Launcher.call(activity, "plugin", "{\"name\":\"showNetworkTestPage\",\"data\":\"\"}");
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof NetworkTestDialog);
        // The result arrives after the click; the loop settles the activity up to ten times and
        // stops as soon as the result text is non-empty.
        Game.view(page, "account_network_start").performClick();
        TextView result = Game.view(page, "account_network_result_text");
        for (int i = 0; i < 10 && result.getText().length() == 0; i++) {
            Launcher.settle(activity);
        }
        assertTrue(result.getText().toString(), result.getText().toString().matches("127\\.0\\.0\\.1 (reachable|unreachable) \\d+ms"));
        assertEquals(activity.getString(QuarotixAQUniR.getStringId("account_center_network_done")),
                ((TextView) Game.view(page, "account_network_state")).getText().toString());
        // Copying puts the exact result text on the pasteboard and confirms with a toast.
        Game.view(page, "account_network_copy").performClick();
        assertEquals(result.getText().toString(), PlatformInfo.getPasteboard());
        assertEquals(activity.getString(QuarotixAQUniR.getStringId("account_center_network_toast_copied")), ShadowToast.getTextOfLatestToast());

        // With an empty IP list, starting the check only shows the noIP toast.
        GameClientApi.getInstance().setIpList(new ArrayList<String>());
        Launcher.call(activity, "plugin", "{\"name\":\"showNetworkTestPage\",\"data\":\"\"}");
        Game.view(ShadowDialog.getLatestDialog(), "account_network_start").performClick();
        assertEquals(activity.getString(QuarotixAQUniR.getStringId("account_center_network_toast_noIP")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAndResourceUpdate() throws Exception {
        MainActivity activity = Launcher.start();
        // The game.res system property, if set, names the directory served under /res/; otherwise
        // the cache dir's game-res is used, the same directory PayEventTest hands to
        // AccountServer.
        File res = new File(System.getProperty("game.res", activity.getCacheDir() + "/game-res"));
        write(new File(res, "v2/game.apk"), "apk bytes");
        // The APK is saved as game.apk in the app's external files dir, then an ACTION_VIEW intent
        // with the package-archive type is started for that file.
        Launcher.call(activity, "startDownLoad", "{\"url\":\"http://127.0.0.1:18080/res/v2/game.apk\"}");
        File apk = new File(activity.getExternalFilesDir(null), "game.apk");
        assertEquals("apk bytes", text(apk));
        Intent install = Launcher.started.get(Launcher.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Sizes by file name; one JSON entry to fetch, one present; bg and btn to fetch, icon present,
        // gone missing on the server (tried twice).
        write(new File(res, "size.json"), "{\"bg.a1.jpg\":100,\"icon.v3.png\":50,\"btn.b2.png\":30,\"gone.x1.png\":7}");
        // Manifest entries may be nested: the img object maps icon to version v3, which is found
        // as resource/img/icon.v3.png in the preload path.
        write(new File(res, "resource/default.res.json"), "{\"res\":{\"bg.jpg\":\"a1@2\",\"img\":{\"icon\":\"v3\"}}}");
        write(new File(res, "resource/bg.a1.jpg"), "bg");
        write(new File(res, "ui/btn.b2.png"), "btn");
        // Updated files land under the config's preload path, not the served directory; a file
        // already placed there is not counted or fetched.
        String preload = Launcher.egret(activity).config.preloadPath;
        write(new File(preload, "ui/ui.res.json"), "{\"res\":{\"btn.png\":\"b2\",\"gone.png\":\"x1\"}}");
        write(new File(preload, "resource/img/icon.v3.png"), "icon");
        // Two manifests are listed: default.res.json is written only to the served directory and
        // ui.res.json only to the preload path, and files from both are expected.
        String options = "{\"root\":\"http://127.0.0.1:18080/res/\",\"forceUpdate\":true,"
                + "\"sizeFile\":\"http://127.0.0.1:18080/res/size.json\",\"retryTime\":1,\"resFile\":["
                + "{\"type\":\"json\",\"param\":{\"dir\":\"resource/\",\"file\":\"default.res.json\"}},"
                + "{\"type\":\"json\",\"param\":{\"dir\":\"ui/\",\"file\":\"ui.res.json\"}}]}";
        Launcher.call(activity, "nativeUpdateRes", options);
        assertEquals(3, Game.all(activity, "nativeUpdateResProgress").size()); // one per finished file
        JSONObject progress = new JSONObject(Game.last(activity, "nativeUpdateResProgress"));
        // Worked totals: icon is present, so the files to fetch are bg (100), btn (30) and gone
        // (7), 137 bytes in 3 files; bg and btn succeed for 130 bytes in 2 files, and gone fails.
        assertEquals(137, progress.getLong("totalSize"));
        assertEquals(3, progress.getInt("totalFileNum"));
        assertEquals(130, progress.getLong("doneSize"));
        assertEquals(2, progress.getInt("doneFileNum"));
        assertEquals(1, progress.getInt("failFileNum"));
        assertEquals("bg", text(new File(preload, "resource/bg.a1.jpg")));
        assertEquals("btn", text(new File(preload, "ui/btn.b2.png")));
        assertFalse(new File(preload, "ui/gone.x1.png").exists());
        // again: only the missing file is counted; then options without a resource file list
        Launcher.call(activity, "nativeUpdateRes", options);
        progress = new JSONObject(Game.last(activity, "nativeUpdateResProgress"));
        // bg and btn now exist in the preload path, so only gone remains: 7 bytes in 1 file,
        // failing again.
        assertEquals(7, progress.getLong("totalSize"));
        assertEquals(1, progress.getInt("totalFileNum"));
        assertEquals(1, progress.getInt("failFileNum"));
        // Without resFile nothing is listed, and the progress message reports zero files.
        Launcher.call(activity, "nativeUpdateRes", "{\"root\":\"http://127.0.0.1:18080/res/\",\"forceUpdate\":true}");
        assertEquals(0, new JSONObject(Game.last(activity, "nativeUpdateResProgress")).getInt("totalFileNum"));

        // cleanResources removes the whole preload directory, not just the files fetched above.
        Launcher.call(activity, "plugin", "{\"name\":\"cleanResources\",\"data\":\"\"}");
        assertFalse(new File(preload).exists());
    }
}
