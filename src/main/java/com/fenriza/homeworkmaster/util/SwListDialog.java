/*
 * Shows a list of strings in an alert and reports the tapped row's index and text to an optional
 * listener.
 */
package com.fenriza.homeworkmaster.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A list to pick one entry from; click(type, text) gets the entry's index and text.
 */
public class SwListDialog {
    public interface ItemListener {
        void click(int type, String text);
    }

    private final Context context;
    private final List<String> list;
    private ItemListener itemListener;

    public SwListDialog(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener a tap only closes the dialog, since tapping an item
                        // dismisses it.
                        if (itemListener != null) {
                            itemListener.click(which, list.get(which));
                        }
                    }
                })
                .show();
    }
}
