/*
 * Builds a JSON event from the type, the codes, the message and the merged extra values. On a
 * single background thread it then appends the event to the events saved in SharedPreferences and
 * posts each one in order. Events whose post fails are written back, so the store holds only
 * unsent events. The single-thread executor keeps two read-modify-writes of the stored list from
 * running at once in this process. AQSDK.init must have run, because it supplies the application
 * context, the app id and the account URL.
 */
package com.a.q.aq.utils.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.xm.quarotix.library_base.http.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends an SDK event to the account server's event endpoint. An event that cannot be sent is kept
 * in SharedPreferences and sent again, first, with the next one.
 */
public class SubmitEventUtil {
    private static final String TAG = "SubmitEventUtil";
    private static final String SP_NAME = "aq_events", KEY = "events";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void submitOrSaveData(int type) {
        // JSONObject.put drops null values, so this event carries only type, an empty extra,
        // appId, device and the uid if one is set.
        submitOrSaveData(null, type, null, null, null, null, null);
    }

    public static void submitOrSaveData(Context context, int type, String code, String codeStr, String message, String extra) {
        submitOrSaveData(context, type, code, codeStr, message, extra, null);
    }

    /**
     * @param extra  JSON text of the event's extra values, or null
     * @param extMap more extra values
     */
    public static void submitOrSaveData(Context context, int type, String code, String codeStr, String message, String extra, Map extMap) {
        final JSONObject event = new JSONObject();
        try {
            // An empty or null extra starts from an empty object. Malformed JSON throws and skips
            // every put below, so an empty event is still queued.
            JSONObject ext = TextUtils.isEmpty(extra) ? new JSONObject() : new JSONObject(extra);
            if (extMap != null) {
                for (Object key : extMap.keySet()) {
                    // Keys become strings (key 7 becomes "7"), and a key already present in extra
                    // is overwritten.
                    ext.put(String.valueOf(key), extMap.get(key));
                }
            }
            event.put("type", type).put("code", code).put("codeStr", codeStr).put("message", message).put("extra", ext)
                    .put("appId", AQSDK.getInstance().getSDKAppID()).put("uid", AQClient.getUserId())
                    .put("device", AQSDK.getInstance().getAID());
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "event " + type + ": " + e);
        }
        // Read on the caller's thread, so the worker uses the application context.
        final Context ctx = AQSDK.getInstance().getApplication();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                JSONArray left = new JSONArray();
                try {
                    // A missing key reads as an empty array. The new event goes last, so older
                    // saved events are posted first.
                    JSONArray all = new JSONArray(sp.getString(KEY, "[]"));
                    all.put(event);
                    for (int i = 0; i < all.length(); i++) {
                        // Posts run one after another, each with up to 5 s to connect and 5 s to
                        // read, so a long backlog delays every later submission on this executor.
                        if (!post(all.getJSONObject(i))) {
                            left.put(all.get(i));
                        }
                    }
                } catch (Exception e) {
                    // After a parse error, only the events already put into left are saved.
                    AQLogUtil.iT(TAG, "kept events: " + e);
                }
                // commit writes synchronously, which is acceptable on this worker thread; the
                // stored list is replaced, not merged.
                sp.edit().putString(KEY, left.toString()).commit();
            }
        });
    }

    /**
     * Returns true only when a response body was read. HttpURLConnection's getInputStream throws
     * for status 400 and above, so those events return false and are kept.
     */
    private static boolean post(JSONObject event) {
        try {
            // "/api/event" is appended to AQ_ACCOUNT_URL as it stands, so a trailing slash in the
            // parameter yields a double slash.
            URL url = new URL(AQSDK.getInstance().getSDKParams().getString("AQ_ACCOUNT_URL") + "/api/event");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            // Must come before getOutputStream so that the connection sends a request body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(event.toString().getBytes("UTF-8"));
            os.close();
            String body = HttpUtils.parseHttpResponse(conn.getInputStream());
            // The server answered: an event it refused is not sent again.
            AQLogUtil.iT(TAG, "event " + event + " -> " + body);
            return true;
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "event not sent, kept: " + e);
            return false;
        }
    }
}
