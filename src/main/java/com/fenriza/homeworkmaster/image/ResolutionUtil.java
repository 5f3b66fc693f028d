package com.fenriza.homeworkmaster.image;

import android.content.Context;

public class ResolutionUtil {
    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param context  上下文
     * @param dipValue dip或dp值
     * @return px值
     */
    public static int dip(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 2dp at density 2.75 gives
        // 5.5 + 0.5, which is 6px.
        return (int) (dipValue * density + 0.5f);
    }
}
