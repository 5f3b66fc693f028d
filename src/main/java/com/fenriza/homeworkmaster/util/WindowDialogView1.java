/*
 * Offers six camera modes in a list dialog and maps the tapped position to one listener callback,
 * with the cancel button calling onDismiss. The mapping depends on position alone, so the label
 * array and the switch below must keep the same order.
 */
package com.fenriza.homeworkmaster.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The camera modes offered by the camera tab's camera button.
 */
public class WindowDialogView1 {
    /**
     * Seven callbacks: six for the list items and one for the cancel button, all without
     * arguments.
     */
    public interface windowDialogListener1 {
        void onSearch();

        void onDismiss();

        void onCheck();

        void onTrans();

        void onSearchQR();

        void onPrint();

        void onMath();
    }

    public static void WindowDialogView1(Activity activity, final windowDialogListener1 listener) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照搜题", "检查作业", "拍照翻译", "扫码搜答案", "文字识别", "数学计算"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Positions 0 to 4 are matched one by one, and the sixth item,
                                // index 5, falls to default and calls onMath. Inserting a label
                                // earlier in the array would shift every later label onto a
                                // different callback.
                                switch (which) {
                                    case 0: listener.onSearch(); break;
                                    case 1: listener.onCheck(); break;
                                    case 2: listener.onTrans(); break;
                                    case 3: listener.onSearchQR(); break;
                                    case 4: listener.onPrint(); break;
                                    default: listener.onMath(); break;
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
