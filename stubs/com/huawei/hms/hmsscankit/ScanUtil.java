// Stand-in for the Huawei scan kit (not served by any registry here). The scanner is a device:
// startScan only starts the scanner activity for a result, which comes back under RESULT.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        // options is ignored here, unlike the scan kit, whose scanner decodes only the types the
        // options name.
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
    }
}
