// Stand-in for the ad SDK's native express ad: an ad service is not rebuilt here, so no ad is shown;
// the slot asked for is logged.
package com.fenriza.homeworkmaster.util;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class NativeExpressActivityUtil {
    public void NativeExpressActivityshow(Activity activity, FrameLayout container, String codeId, int width, int height) {
        Log.i("NativeExpressActivityUtil", "ad slot " + codeId);
    }
}
