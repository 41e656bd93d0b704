/*
 * Shows a non-cancelable two-button message dialog, using the layout named message_dialog_layout
 * when it resolves and a stock AlertDialog otherwise. Both paths send taps to the caller's left
 * and right listeners, but differ in dismissal and in the which value passed.
 */
package com.xm.quarotix.library_base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class DialogUtil {
    /**
     * Only the left listener type is also a DialogInterface.OnClickListener.
     */
    public interface OnLeftButtonListener extends DialogInterface.OnClickListener{}
    public interface OnRightButtonListener {
        void onClick(DialogInterface dialog, int which);
    }
    /**
     * Both listeners are called without null checks, so each must be non-null if its button is
     * tapped; title is shown only on the AlertDialog path.
     */
    public static void showMessage(Context activity,
                                   String message, String title, String rightButtonText, String leftButtonText,
                                   final OnLeftButtonListener onLeftButtonListener,
                                   final OnRightButtonListener onRightButtonListener) {

        // Returns 0, after logging an error, when the layout is absent.
        if (QuarotixAQUniR.getLayoutId("message_dialog_layout") == 0) {
            // 没有自定义布局时使用系统对话框
            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity,
                    QuarotixAQUniR.getStyleId(activity, "CustomDialog")).setPositiveButton(leftButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The left text is on the positive button, so which is BUTTON_POSITIVE here,
                    // and the AlertDialog dismisses itself after the tap.
                    onLeftButtonListener.onClick(dialog, which);
                }
            }).setNegativeButton(rightButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onRightButtonListener.onClick(dialog, which);
                }
            }).setTitle(title).setMessage(message).setCancelable(false).create();
            alertDialog.show();
        } else {
            final Dialog dialog = new Dialog(activity, QuarotixAQUniR.getStyleId(activity, "CustomDialog"));
            dialog.setCancelable(false);
            // The layout must hold the message and both button ids, as those views are used
            // without null checks.
            dialog.setContentView(QuarotixAQUniR.getLayoutId("message_dialog_layout"));
            TextView tvLeft = dialog.findViewById(QuarotixAQUniR
                    .getViewID("message_dialog_btn_left"));
            TextView tvRight = dialog.findViewById(QuarotixAQUniR
                    .getViewID("message_dialog_btn_right"));
            TextView tvMessage = dialog.findViewById(QuarotixAQUniR
                    .getViewID("message_dialog_tv_message"));
            tvMessage.setText(message);
            tvLeft.setText(leftButtonText);
            tvRight.setText(rightButtonText);
            // A missing fonts.ttf asset only prints a stack trace, leaving the layout's typefaces.
            try {
                Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts.ttf");
                tvLeft.setTypeface(typeFace);
                tvRight.setTypeface(typeFace);
                tvMessage.setTypeface(typeFace);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // which is always 0 here, and the dialog stays open unless the listener
                    // dismisses it.
                    onLeftButtonListener.onClick(dialog, 0);
                }
            });

            tvRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRightButtonListener.onClick(dialog, 0);
                }
            });

            // The close view is optional; an absent id yields 0 and no handler, and closing calls
            // neither listener.
            if (QuarotixAQUniR.getViewID("message_dialog_btn_close") > 0) {
                dialog.findViewById(QuarotixAQUniR.getViewID("message_dialog_btn_close"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }

            // Set after setContentView: full screen width, height wrapped to content.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            dialog.show();
        }
    }
}
