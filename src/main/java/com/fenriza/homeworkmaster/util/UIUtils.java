/*
 * Returns the display's current width in pixels, read from the context's resources.
 */
package com.fenriza.homeworkmaster.util;

import android.content.Context;

public class UIUtils {
    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
