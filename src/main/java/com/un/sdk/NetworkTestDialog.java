/*
 * A dialog that inflates its layout by resource name, wires three buttons to one click handler and
 * runs reachability tests on a new thread. start sets the checking flag and clears the result. The
 * worker probes each address in list order, then posts back to the main looper to clear the flag
 * and show the text. While a check runs, further start clicks only toast, but back and copy still
 * work. Copy reads the text view, so copying during a check copies an empty string.
 */
package com.un.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.xm.quarotix.library_base.PlatformInfo;

import java.net.InetAddress;
import java.util.List;

/**
 * Network check page: start tests each address of the IP list off the main thread (reachable or
 * not, and the time), copy puts the results on the clipboard, back closes.
 */
public class NetworkTestDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "NetworkTestDialog";
    private final Context context;
    private final List<String> ipList;
    private TextView stateText, resultText;
    /**
     * Only the main thread touches this: start sets it, the posted runnable clears it and onClick
     * reads it.
     */
    private boolean checking;

    public NetworkTestDialog(Context context, List<String> ipList) {
        super(context, AQUniR.getStyleId(context, "Theme_Dialog_Custom"));
        this.context = context;
        this.ipList = ipList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are found by name through AQUniR, so these names must exist in the
        // app's resources.
        setContentView(AQUniR.getLayoutId(context, "aq_dialog_account_network_test"));
        stateText = findViewById(AQUniR.getViewID(context, "account_network_state"));
        resultText = findViewById(AQUniR.getViewID(context, "account_network_result_text"));
        findViewById(AQUniR.getViewID(context, "account_network_back")).setOnClickListener(this);
        findViewById(AQUniR.getViewID(context, "account_network_start")).setOnClickListener(this);
        findViewById(AQUniR.getViewID(context, "account_network_copy")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click; any view that is neither back nor copy falls
        // through to the start branches.
        if (v.getId() == AQUniR.getViewID(context, "account_network_back")) {
            dismiss();
        } else if (v.getId() == AQUniR.getViewID(context, "account_network_copy")) {
            PlatformInfo.setPasteboard(resultText.getText().toString());
            toast("account_center_network_toast_copied");
        } else if (checking) {
            toast("account_center_network_toast_check");
        } else if (ipList == null || ipList.isEmpty()) {
            toast("account_center_network_toast_noIP");
        } else {
            start();
        }
    }

    private void start() {
        checking = true;
        stateText.setText(AQUniR.getStringId(context, "account_center_network_wait"));
        resultText.setText("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder sb = new StringBuilder();
                for (String ip : ipList) {
                    long t = System.currentTimeMillis();
                    boolean ok;
                    try {
                        // A bad host name throws and counts as unreachable. Each address may take
                        // about 3 s or more with name lookup, so ten dead addresses take about 30
                        // s.
                        ok = InetAddress.getByName(ip).isReachable(3000);
                    } catch (Exception e) {
                        ok = false;
                    }
                    sb.append(ip).append(ok ? " reachable " : " unreachable ").append(System.currentTimeMillis() - t).append("ms\n");
                }
                AQLogUtil.iT(TAG, sb.toString());
                // Views may only change on the main thread, hence the post to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checking = false;
                        // trim drops the last newline. The text is set even if the dialog was
                        // dismissed during the check.
                        resultText.setText(sb.toString().trim());
                        stateText.setText(AQUniR.getStringId(context, "account_center_network_done"));
                    }
                });
            }
        }).start();
    }

    private void toast(String name) {
        Toast.makeText(context, AQUniR.getStringId(context, name), Toast.LENGTH_SHORT).show();
    }
}
