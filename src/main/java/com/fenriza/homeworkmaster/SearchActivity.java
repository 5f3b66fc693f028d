/*
 * Runs a barcode lookup in a fixed order. onCreate shows a permission hint if camera or storage
 * access is missing and always requests both. onRequestPermissionsResult opens the HMS scanner
 * only when both are granted. onActivityResult forwards the scanned value and closes this screen.
 * A denial, a cancelled scan or missing data also closes it. The EventBus-driven filter overlay in
 * content works as on the other screens.
 */
package com.fenriza.homeworkmaster;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.fenriza.homeworkmaster.util.MessageEvent;
import com.fenriza.homeworkmaster.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Barcode search entry. It asks for camera and storage permission, opens the scanner, and passes
 * the decoded value to TextSearchAnswerActivity.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Request code for the scanner activity, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 2;
    private LinearLayout re_pression;

    /**
     * Request code for the permission prompt; only this code leads on to the scanner.
     */
    private static final int CAMERA_REQ_CODE = 1;

    private View content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        SetStatusBarTransparent();
        StatusColor(true);

        setContentView(R.layout.activity_search);

        EventBus.getDefault().register(this); // 2.订阅
        content = findViewById(R.id.content);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        // A missing key reads as false, so the overlay starts hidden.
        Boolean taskopen = settings.getBoolean("taskopen1", false);
        Log.i("OPEN==", "" + taskopen);
        if (taskopen == true) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else {
            content.setVisibility(View.GONE);
        }
        re_pression = (LinearLayout) findViewById(R.id.re_pression);
        //按权限状态显示权限提示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Ends VISIBLE when any permission is missing and GONE only when both are granted. For
            // example, camera granted and storage denied sets GONE, then VISIBLE, then breaks.
            // Below M the view keeps its layout default.
            String[] permissoption = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            for (String value : permissoption) {
                if (ContextCompat.checkSelfPermission(this, value) != PackageManager.PERMISSION_GRANTED) {
                    re_pression.setVisibility(View.VISIBLE);
                    break;
                } else {
                    re_pression.setVisibility(View.GONE);
                }
            }
        }
        // Requested every time, even when both are already granted; the result callback is what
        // starts the scanner.
        requestPermission(CAMERA_REQ_CODE, 0);
    }

    private void requestPermission(int requestcode, int mode) {
        String[] permissoption = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissoption, requestcode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null array, such as from an interrupted request, closes the screen instead of
        // scanning.
        if (permissions == null || grantResults == null) {
            finish();
            return;
        }
        // Both entries must be granted, in the order CAMERA then READ_EXTERNAL_STORAGE as
        // requested. Fewer than two results, or either denial, closes the screen.
        if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        if (requestCode == CAMERA_REQ_CODE) {
            // The scan is limited to one-dimensional product and industrial barcodes (EAN, UPC,
            // Codabar, Code 39/93/128, ITF-14). Its result returns to onActivityResult with
            // REQUEST_CODE_SCAN_ONE.
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(
                    HmsScan.EAN8_SCAN_TYPE, HmsScan.EAN13_SCAN_TYPE, HmsScan.UPCCODE_A_SCAN_TYPE,
                    HmsScan.UPCCODE_E_SCAN_TYPE, HmsScan.CODABAR_SCAN_TYPE, HmsScan.CODE39_SCAN_TYPE,
                    HmsScan.CODE93_SCAN_TYPE, HmsScan.CODE128_SCAN_TYPE, HmsScan.ITF14_SCAN_TYPE).create());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan closes the screen, so the user goes back to the previous
        // page.
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish();
        } else {
            if (requestCode == REQUEST_CODE_SCAN_ONE) {
                HmsScan obj = data.getParcelableExtra(ScanUtil.RESULT);
                if (obj != null) {
                    Intent intent = new Intent(this, TextSearchAnswerActivity.class);
                    // The raw decoded text is passed as "inputtext". This screen then finishes, so
                    // going back skips it.
                    intent.putExtra("inputtext", obj.originalValue);
                    startActivity(intent);
                    finish();
                } else {
                    // With no barcode in the result, the screen stays open with a toast, and no
                    // new scan starts on its own.
                    ToastUtils.showToast(SearchActivity.this, "没有识别到条码信息");
                }
            }
        }
    }

    // 3.在有消息时，会被调用到
    // 可以定义很多方法，订阅消息不同的方法会被调用
    // MAIN是UI线程
    // Subscribe事件的标签，表示一个方法是事件订阅方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        Log.i("TTAG=", "" + messageEvent.count);
        // 100 shows the tinted overlay, 200 hides it, and any other count is only logged.
        if (messageEvent.count == 100) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else if (messageEvent.count == 200) {
            content.setVisibility(View.GONE);
        }

    }

    public int getFilterColor() {
        return Color.argb(36, 129, 116, 38);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this); // 4.取消订阅
    }

    //设置沉浸式状态栏，修改view延伸高度
    protected void SetStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Must run after SetStatusBarTransparent: setSystemUiVisibility replaces the whole flag set,
     * so the later call decides the flags. The check is strictly above M.
     */
    private void StatusColor(boolean isBlack) {
        //更改状态栏图标颜色
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (isBlack) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

}
