package com.fenriza.homeworkmaster.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a search or translation runs.
 */
public class Loading_view1 extends Dialog {
    public Loading_view1(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        // Outside taps do not close it, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
    }
}
