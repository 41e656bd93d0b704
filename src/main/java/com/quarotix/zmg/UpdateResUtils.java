/*
 * Brings a game's resource files up to date in the background. updateRes reads an options JSON and
 * locates or downloads index JSON files. Each index's "res" tree is then walked, and every named
 * file not already present locally is downloaded. All download callbacks post messages to one
 * Handler on a dedicated worker thread, so the counters and lists in CusHandler are only changed
 * on that thread. Indexing starts only once every index has been counted, every counted index has
 * reported, and the size file has a status; forced updates then push progress JSON to the Egret
 * runtime after each file result.
 */
package com.quarotix.zmg;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xm.quarotix.library_base.http.IHttpClientListener;
import com.xm.quarotix.library_base.utils.DownloadUtils;
import com.xm.quarotix.library_base.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResUtils {
    private static final String TAG = "UpdateResUtils";
    /**
     * Extra attempts allowed per download after its first failure, taken from the options'
     * retryTime (default 0).
     */
    private int mRetryTime = 0;


    /**
     * Base URL from the options' root; index URLs and resource URLs are built by appending
     * relative folders to it.
     */
    private String urlRoot;
    private Activity mActivity;
    private EgretNativeAndroid nativeAndroid;

    HandlerThread handlerThread;
    Handler handler;
    /**
     * When true, sizes are fetched and progress is reported to the game; when false, missing files
     * are still downloaded but no progress is sent.
     */
    private boolean forceUpdate;
    /**
     * Maps a derived file name to its byte size; null unless this run's size file downloaded and
     * parsed, and in that case it is set before the status message is posted.
     */
    private JSONObject sizeFileJson;

    /**
     * The worker thread is started once for the singleton. Each updateRes call starts with a new
     * handler, so its counts and lists begin empty.
     */
    private UpdateResUtils() {
        handlerThread = new HandlerThread("updateRes");
        forceUpdate = false;
        handlerThread.start();
        handler = new CusHandler(handlerThread.getLooper());

    }

    /**
     * Holds all per-run state and is the only code that changes it; it runs on the single worker
     * looper, so messages are handled one at a time without locking.
     */
    private class CusHandler extends Handler {
        public static final int MSG_CHANGE_DOWNLOAD_SUCC = 2;
        public static final int MSG_CHANGE_DOWNLOAD_FAIL = 3;
        public static final int MSG_CHANGE_SIZEFILE_STATUS = 1;
        public static final int MSG_JSON_FILE_ADD = 7;
        public static final int MSG_JSON_FILE_NUM_ADD = 5;
        public static final int MSG_JSON_FILE_NUM_ADD_FINISHED = 6;
        /**
         * Number of index files announced by updateRes; compared against the size of jsonFileList
         * to know when every index has reported.
         */
        int jsonFileNum;
        private UpdateResResult result = new UpdateResResult();
        boolean jsonFileNumAddFinished = false;
        ArrayList<String> jsonFileList = new ArrayList<String>();
        /**
         * 0 until the size-file step reports: 1 parsed, -1 download failed after retries, -2
         * unparseable, 2 not needed because the update is not forced. Any nonzero value lets
         * indexing proceed.
         */
        int sizeFileStatus = 0;

        /**
         * Every resource queued for download in this run; its size becomes totalFileNum.
         */
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        ArrayList<DownloadInfo> listSucc = new ArrayList<DownloadInfo>();
        ArrayList<DownloadInfo> listFail = new ArrayList<DownloadInfo>();

        public CusHandler(Looper looper) {

            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadInfo info;
            switch (msg.what) {
                case MSG_CHANGE_DOWNLOAD_SUCC: {
                    // Each result adds its size (0 when no size file was available) and recounts
                    // its list, so doneFileNum equals the number of success messages seen.
                    info = (DownloadInfo) msg.obj;
                    result.doneSize += info.size;
                    listSucc.add(info);
                    result.doneFileNum = listSucc.size();
                    // Progress is reported to the game only for forced updates, once per
                    // finished file, success or failure.
                    if (forceUpdate) {
                        sendProgressToGame();
                    }
                    // Download results return here without rechecking the gate; only the last
                    // three cases below break out of the switch to reach handleJsonFile.
                    return;
                }
                case MSG_CHANGE_DOWNLOAD_FAIL: {
                    info = (DownloadInfo) msg.obj;
                    result.failSize += info.size;
                    listFail.add(info);
                    result.failFileNum = listFail.size();
                    if (forceUpdate) {
                        sendProgressToGame();
                    }
                    return;
                }
                case MSG_JSON_FILE_NUM_ADD: {
                    // updateRes posts this before the matching path or failure message, so the
                    // count for an index is in place before its entry arrives.
                    jsonFileNum++;
                    Log.i(TAG, "jsonFileNum:" + jsonFileNum);
                    return;
                }
                case MSG_JSON_FILE_NUM_ADD_FINISHED: {
                    jsonFileNumAddFinished = true;
                    Log.i(TAG, "jsonFileNumAddFinished:" + jsonFileNumAddFinished);
                    break;
                }
                case MSG_JSON_FILE_ADD: {
                    jsonFileList.add((String) msg.obj);
                    Log.i(TAG, "jsonFileList:" + jsonFileList.toString());
                    break;
                }
                case MSG_CHANGE_SIZEFILE_STATUS: {
                    sizeFileStatus = msg.arg1;
                    Log.i(TAG, "sizeFileStatus:" + sizeFileStatus);
                    break;
                }
                default:
                    return;
            }
            // Rechecked after each of these messages because they can arrive in any order, and
            // whichever arrives last must open the gate.
            handleJsonFile();

        }

        /**
         * Runs the indexing step once all three conditions hold; otherwise it returns and waits
         * for a later message.
         */
        private void handleJsonFile() {

            if (!jsonFileNumAddFinished) {
                Log.i(TAG, "json还没有遍历完 ");
                return;
            }
            // Waits until every announced index has posted a path, an asset URL or a failure
            // marker.
            if (jsonFileNum != jsonFileList.size()) {
                Log.i(TAG, "josnFile还没下载完");
                return;
            }
            // Waits for any size-file outcome; a failed one still lets indexing go on, just
            // without sizes.
            if (sizeFileStatus == 0) {
                Log.i(TAG, "sizeFile下载还没有结果");
                return;
            }
            for (String path : jsonFileList) {
                Log.i(TAG, "解析jsonFile：" + path);
                if (path.startsWith("file://")) {
                    continue;
                }
                if (path.startsWith("download fail")) {
                    continue;
                }
                File file = new File(path);

                File parent = file.getParentFile();
                String content = FileUtils.readFile(path);
                try {
                    JSONObject json = new JSONObject(content);
                    // The folder part after the first "/game/" (up to any second one) is appended
                    // to urlRoot; parent .../game/res/ui with urlRoot R/ gives R/res/ui. The
                    // parent path must contain "/game/" for split[1] to exist.
                    String[] split = parent.getAbsolutePath().split("/game/");
                    String local = urlRoot + split[1];
                    Log.i(TAG, "开始遍历json ，URL：" + local);
                    // Only the top-level "res" object is walked; if it is missing, a JSONException
                    // is printed and that index is skipped.
                    parseJsonObj(json.getJSONObject("res"), local, parent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Set after all indexes are walked; download results posted meanwhile wait in this
            // looper's queue, so every progress report sees the final total.
            result.totalFileNum = list.size();
            Log.i(TAG, "totalSize:" + result.totalSize + "   totalFileNum:" + result.totalFileNum);
            // With nothing queued, no download result will arrive, so this is the only report a
            // forced update gets.
            if (result.totalFileNum == 0 && forceUpdate) {
                sendProgressToGame();
            }

        }


        private void parseJsonArray(JSONArray array) throws JSONException {
            for (int i = 0; i < array.length(); i++) {
                Object obj = array.get(i);
                if (obj instanceof JSONArray) {
                    parseJsonArray((JSONArray) obj);
                }
            }
        }

        /**
         * Walks one folder level: local is that level's remote URL and file its local folder, and
         * both gain the same key when descending.
         */
        private void parseJsonObj(JSONObject jsonObject, String local, File file) throws JSONException {
            // Ensures keys append as separate URL segments.
            if (!local.endsWith("/")) {
                local = local + "/";
            }
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object obj = jsonObject.get(key);

                if (obj instanceof JSONObject) {
                    //key 是目录名 .value 是子目录
                    parseJsonObj((JSONObject) obj, local + key, new File(file, key));

                } else if (obj instanceof JSONArray) {
                    //解析json
                    parseJsonArray((JSONArray) obj);
                } else if (obj instanceof String) {
                    //key 是文件名，value 的 @ 之前部分插入到后缀前；key 没有后缀时按 png 处理
                    StringBuilder name = new StringBuilder();
                    // Splits on literal dots: key "bg.jpg" with value "a1b2@x" gives bg.a1b2.jpg,
                    // key "icon" with value "v3" gives icon.v3.png, and a key with two or more
                    // dots builds no name and is logged.
                    String[] split = key.split("[.]");
                    String value = (String) obj;
                    String[] parts = value.split("@");
                    // A value without "@" is used whole.
                    if (parts.length > 0) {
                        value = parts[0];
                    }
                    if (split.length == 1) {
                        name.append(key).append(".").append(value).append(".png");
                    } else if (split.length == 2) {
                        name.append(split[0]).append(".").append(value).append(".").append(split[1]);
                    } else {
                        Log.e(TAG, "split == " + split.length);
                    }

                    if (name.length() > 0) {
                        //查看文件存在否。如果不存在那就下载
                        File targe = new File(file, name.toString());
                        // Rejects names whose resolved path leaves the preload folder, such as
                        // those under a folder key of "..".
                        if (!isInsidePreloadPath(targe)) {
                            Log.e(TAG, " file 路径超出资源目录 " + key);
                            continue;
                        }
                        // Files already found in the preload, cache or asset locations are not
                        // queued, so they never count toward the totals.
                        String fileExit = checkFileExit(targe.getAbsolutePath());
                        if (fileExit == null) {
                            DownloadInfo info = new DownloadInfo(local + name.toString(), targe.getAbsolutePath());
                            info.setFileName(name.toString());
                            if (sizeFileJson != null) {
                                // Sizes are looked up by the derived name alone; a name missing
                                // from the size file gives 0 and a warning.
                                info.size = sizeFileJson.optLong(info.fileName);
                                result.totalSize += info.size;
                                if (info.size < 1) {
                                    Log.w(TAG, info.path + " size wrong:" + info.size);
                                }
                            }
                            // Added to list before its download starts; its result message is
                            // handled only after handleJsonFile returns.
                            list.add(info);
                            downloadFile(info);
                        }
                    } else {
                        Log.e(TAG, " file 出错 " + key);
                    }
                }

            }
        }

        /**
         * Sends the running counts as JSON to the game's nativeUpdateResProgress callback; when
         * sizes are known, doneSize plus failSize reaches totalSize once every queued file has
         * reported.
         */
        private void sendProgressToGame() {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("totalSize", result.totalSize);
                jsonObject.put("totalFileNum", result.totalFileNum);
                jsonObject.put("doneSize", result.doneSize);
                jsonObject.put("doneFileNum", result.doneFileNum);
                jsonObject.put("failSize", result.failSize);
                jsonObject.put("failFileNum", result.failFileNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "MSG_CHANGE_DOWNLOAD_SUCC: " + jsonObject.toString());
            nativeAndroid.callExternalInterface("nativeUpdateResProgress", jsonObject.toString());


        }
    }

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile UpdateResUtils instance;

    /**
     * Lazily creates the single instance; the inner null check stops two threads that both saw
     * null from each creating one.
     */
    public static UpdateResUtils getInstance() {
        if (instance == null) {
            synchronized (DownloadUtils.class) {
                if (instance == null) {
                    instance = new UpdateResUtils();
                }
            }
        }

        return instance;
    }


    /**
     * Starts a run from options JSON with root, forceUpdate, sizeFile, retryTime and a resFile
     * array of entries holding param.file and param.dir. It returns after queuing work, and all
     * results arrive through the handler.
     */
    public void updateRes(Activity activity, EgretNativeAndroid nativeAndroid, String opt) {
        this.mActivity = activity;
        this.nativeAndroid = nativeAndroid;
        handler = new CusHandler(handlerThread.getLooper());
        // Cleared so a size map from an earlier run is not reused if this run's size file fails.
        sizeFileJson = null;
        Log.i(TAG, "----------------------------updateRes--" + opt);
        try {
            JSONObject jsonObject = new JSONObject(opt);
            urlRoot = jsonObject.optString("root");
            forceUpdate = jsonObject.optBoolean("forceUpdate", false);
            String url = jsonObject.optString("sizeFile");
            if (forceUpdate) {
                //下载 size文件。如果下载失败直接 模拟下载成功

                DownloadUtils.getInstance().downLoadFile(url, new File(activity.getCacheDir(), "sizeFile").getAbsolutePath(), new HttpCallBack(url, new File(activity.getCacheDir(), "sizeFile").getAbsolutePath()) {
                    @Override
                    protected void doFail() {

                        // -1 is posted only after retries run out.
                        Message message = handler.obtainMessage(CusHandler.MSG_CHANGE_SIZEFILE_STATUS);
                        message.arg1 = -1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(String localPath) {

                        String content = FileUtils.readFile(localPath);
                        try {
                            sizeFileJson = new JSONObject(content);
                            Message message = handler.obtainMessage(CusHandler.MSG_CHANGE_SIZEFILE_STATUS);
                            message.arg1 = 1;
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message message = handler.obtainMessage(CusHandler.MSG_CHANGE_SIZEFILE_STATUS);
                            // -2: the file arrived but is not valid JSON, so sizeFileJson stays
                            // null.
                            message.arg1 = -2;
                            handler.sendMessage(message);
                        }

                    }
                });
            } else {
                // Non-forced runs need no sizes, so the status is posted at once.
                Message message = handler.obtainMessage(CusHandler.MSG_CHANGE_SIZEFILE_STATUS);
                message.arg1 = 2;
                handler.sendMessage(message);
            }


            // A missing resFile array throws and skips the loop, but the FINISHED message below is
            // still posted.
            JSONArray array = jsonObject.getJSONArray("resFile");
            mRetryTime = jsonObject.optInt("retryTime", 0);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    String type = object.optString("type");
                    JSONObject param = object.optJSONObject("param");
                    if (param != null) {
                        String file = param.optString("file");
                        String dir = param.optString("dir");
                        Log.i(TAG, " updateRes -> arrayObject -> param -> file:" + file + " dir:" + dir);
                        // dir and file are joined directly, so dir "res/" and file "a.json" give
                        // preload/res/a.json; entries resolving outside the preload folder are
                        // skipped before being counted.
                        if (!isInsidePreloadPath(new File(nativeAndroid.config.preloadPath + "/" + dir + file))) {
                            Log.e(TAG, "updateRes -> 路径超出资源目录 file:" + file + " dir:" + dir);
                            continue;
                        }
                        String existingPath = checkFileExit(nativeAndroid.config.preloadPath + "/" + dir + file);
                        Message message = handler.obtainMessage(CusHandler.MSG_JSON_FILE_NUM_ADD);
                        message.obj = dir + file;
                        handler.sendMessage(message);
                        // Only missing indexes are downloaded, into the preload folder; found
                        // ones, including asset URLs, are posted right away.
                        if (existingPath == null) {
                            updateResJson(urlRoot + dir, file, nativeAndroid.config.preloadPath + "/" + dir + file);
                        } else {
                            message = handler.obtainMessage(CusHandler.MSG_JSON_FILE_ADD);
                            message.obj = existingPath;
                            handler.sendMessage(message);
                        }

                    } else {
                        Log.e(TAG, "updateRes -> arrayObject -> param 为空");
                    }
                } else {
                    Log.e(TAG, "updateRes -> arrayObject 为空");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted after every count message, so once handled the handler knows no more indexes will
        // be announced; it is posted even when option parsing failed.
        Message message = handler.obtainMessage(CusHandler.MSG_JSON_FILE_NUM_ADD_FINISHED);
        handler.sendMessage(message);
        Log.i(TAG, "----------------------------updateRes--  parse end");
    }


    /**
     * Downloads one index file to target and posts one FILE_ADD, carrying either the local path on
     * success or the "download fail" marker after the final failure.
     */
    private void updateResJson(String root, final String jsonFile, final String target) {
        if (!root.endsWith("/")) {
            root = root + "/";
        }
        final String finalRoot = root;
        final String url = finalRoot + jsonFile;
        DownloadUtils.getInstance().downLoadFile(url, target, new HttpCallBack(finalRoot + jsonFile, target) {
            @Override
            protected void doFail() {
                Log.w(TAG, " jsonFile:" + finalRoot + jsonFile + "  download fail");
                Message message = handler.obtainMessage(CusHandler.MSG_JSON_FILE_ADD);
                message.obj = "download fail";
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String localPath) {
                Message message = handler.obtainMessage(CusHandler.MSG_JSON_FILE_ADD);
                message.obj = localPath;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Wraps a download with retries: onFail re-requests the same url and target with this same
     * listener until the extra attempts are used, then calls doFail. With retryTime 2, a file is
     * tried three times before failing.
     */
    private abstract class HttpCallBack implements IHttpClientListener {
        private int retryTime = 0;
        private String url;
        private String targe;

        public HttpCallBack(String url, String targe) {
            this.url = url;
            this.targe = targe;
        }

        protected abstract void doFail();


        @Override
        public void onFail() {
            // mRetryTime is read when each failure arrives, so it reflects the options of the
            // latest updateRes call.
            if (retryTime < mRetryTime) {
                retry();
            } else {
                doFail();
            }
        }

        public void retry() {
            retryTime++;
            DownloadUtils.getInstance().downLoadFile(url, targe, this);
        }
    }


    /**
     * One queued resource: remote url, local path, derived file name and expected size in bytes (0
     * if unknown).
     */
    private class DownloadInfo {
        private long size;
        public String url;
        public String path;
        private String fileName;

        @Override
        public String toString() {
            return "DownloadInfo{" +
                    "url='" + url + '\'' +
                    ", path='" + path + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", size=" + size +
                    '}';
        }

        public DownloadInfo(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

    /**
     * Starts the download of one resource and posts a SUCC or FAIL message carrying the same info,
     * so the handler can add its size.
     */
    private void downloadFile(final DownloadInfo info) {
        DownloadUtils.getInstance().downLoadFile(info.url, info.path, new HttpCallBack(info.url, info.path) {
            @Override
            protected void doFail() {
                Message message = handler.obtainMessage(CusHandler.MSG_CHANGE_DOWNLOAD_FAIL);
                message.obj = info;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String localPath) {
                Message message = handler.obtainMessage(CusHandler.MSG_CHANGE_DOWNLOAD_SUCC);
                message.obj = info;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 在更新资源目录、cache 目录和 asset 目录中查找文件
     *
     * @param file 文件路径
     * @return 找到的路径，不存在时为 null
     */
    private String checkFileExit(String file) {

        // Removes the preload prefix to get the relative part, so preload/res/a.png becomes
        // /res/a.png, which is then tried under each location in turn.
        String relativePath = file.replace(this.nativeAndroid.config.preloadPath, "");
        File target;

        //检查 更新资源 目录
        if (!TextUtils.isEmpty(this.nativeAndroid.config.preloadPath)) {
            target = new File(this.nativeAndroid.config.preloadPath + relativePath);
            if (target.exists()) {
                return target.getAbsolutePath();
            }
        }

        //检查 cache 目录
        if (!TextUtils.isEmpty(this.nativeAndroid.config.cachePath)) {
            target = new File(this.nativeAndroid.config.cachePath + relativePath);
            if (target.exists()) {
                return target.getAbsolutePath();
            }
        }


        //检查 asset 目录
        try {
            // Opening and closing the asset is the existence check; an IOException means it is
            // absent.
            this.mActivity.getAssets().open("game" + relativePath).close();
            return "file:///android_asset/game" + relativePath;
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * Compares canonical paths so ".." segments and symlinks are resolved first; the separator
     * suffix keeps a sibling such as preload2 from matching preload. Any IOException counts as
     * outside.
     */
    private boolean isInsidePreloadPath(File target) {
        try {
            String base = new File(this.nativeAndroid.config.preloadPath).getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Running totals for one run; sizes are bytes taken from the size file and counts are numbers
     * of files.
     */
    private class UpdateResResult {
        long totalSize = 0;
        int totalFileNum = 0;
        long doneSize = 0;
        int doneFileNum = 0;
        long failSize = 0;
        int failFileNum = 0;

        @Override
        public String toString() {
            return "UpdateResResult{" +
                    "totalSize=" + totalSize +
                    ", totalFileNum=" + totalFileNum +
                    ", doneSize=" + doneSize +
                    ", doneFileNum=" + doneFileNum +
                    ", failSize=" + failSize +
                    ", failFileNum=" + failFileNum +
                    '}';
        }
    }

}
