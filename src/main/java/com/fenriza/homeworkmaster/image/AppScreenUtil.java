/*
 * Reads the current screen width, in pixels, from the display metrics of the given context's
 * resources.
 */
package com.fenriza.homeworkmaster.image;

import android.content.Context;
import android.util.DisplayMetrics;

public class AppScreenUtil {
    /**
     * 获取当前屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


}
