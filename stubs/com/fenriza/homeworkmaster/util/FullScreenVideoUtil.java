// Stand-in for the ad SDK's full-screen video ad: an ad service is not rebuilt here, so no ad is shown;
// the slot asked for is logged.
package com.fenriza.homeworkmaster.util;

import android.app.Activity;
import android.util.Log;


public class FullScreenVideoUtil {
    public void FullScreenVideoshow(Activity activity, String codeId) {
        Log.i("FullScreenVideoUtil", "ad slot " + codeId);
    }
}
