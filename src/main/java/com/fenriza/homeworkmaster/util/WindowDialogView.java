/*
 * Shows a two-item list dialog at once and reports the choice to a listener. The first item calls
 * onSearch, any other position calls onTrans, and the negative button calls onDismiss. The static
 * method returns nothing, so all results arrive through the listener.
 */
package com.fenriza.homeworkmaster.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * What to do with a cropped photo: search it or translate it.
 */
public class WindowDialogView {
    /**
     * Callbacks for the three outcomes; none of them receives arguments, so the caller must
     * already hold whatever it acts on.
     */
    public interface windowDialogListener {
        void onSearch();

        void onTrans();

        void onDismiss();
    }

    public static void WindowDialogView(Activity activity, final windowDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"搜题", "翻译"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only index 0 is tested, so with two items index 1 reaches onTrans.
                        // Closing the dialog with back or an outside tap calls no callback,
                        // because only the negative button reports onDismiss.
                        if (which == 0) {
                            listener.onSearch();
                        } else {
                            listener.onTrans();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDismiss();
                    }
                })
                .show();
    }
}
