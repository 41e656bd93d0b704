/*
 * Runs each download as one task on the injected executor. The task opens the URL, saves the body
 * to the path through FileUtils only on HTTP 200, then reports once to the listener. Any other
 * status, a thrown exception or a false result from saveFile leads to onFail. The listener is
 * called outside the try, so an exception it throws reaches the executor.
 */
package com.xm.quarotix.library_base.http;

import android.util.Log;

import com.xm.quarotix.library_base.utils.FileUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Downloads on the given executor; the listener is called on that worker thread.
 */
public class AsyncHttpClient {
    private static final String TAG = "AsyncHttpClient";
    private final Executor executor;

    public AsyncHttpClient(Executor executor) {
        this.executor = executor;
    }

    public void downLoadFile(final String url, final String fileDestPath, final IHttpClientListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    // Only exactly 200 counts; for example a 206 or a 404 skips saving and ends in
                    // onFail.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        ok = FileUtils.saveFile(is, fileDestPath);
                        is.close();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "download " + url + ": " + e);
                }
                if (ok) {
                    listener.onSuccess(fileDestPath);
                } else {
                    listener.onFail();
                }
            }
        });
    }
}
