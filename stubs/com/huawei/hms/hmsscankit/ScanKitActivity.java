// Stand-in for the Huawei scan kit's scanner screen: the camera scanner is a device, not rebuilt
// here, so this screen decodes nothing and closes as a cancelled scan.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;

public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
