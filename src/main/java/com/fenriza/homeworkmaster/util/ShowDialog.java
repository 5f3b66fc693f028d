/*
 * Builds and shows an alert with a title, a message and two buttons, each forwarding to one
 * listener method.
 */
package com.fenriza.homeworkmaster.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button dialog; positive() runs on "去设置", negative() on "取消".
 */
public class ShowDialog {
    public interface OnBottomClickListener {
        void positive();

        void negative();
    }

    public void show6(Context context, String title, String message, final OnBottomClickListener listener) {
        // Either button dismisses the dialog after its callback; cancelling it, such as with back,
        // calls neither method.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must not be null, as it is called without a check.
                        listener.positive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.negative();
                    }
                })
                .show();
    }
}
