/*
 * Turns a photographed question into text and a web search. The image path from extra "image1" is
 * shown in a zoomable PhotoView and sent to the OCR SDK's general recognizer. The joined lines are
 * then posted to handler with what 10. The handler shows the text, loads a search page for it in
 * the WebView, cancels the 10-second CountTimer started with the request, and picks an ad kind
 * from a recognition counter kept in SharedPreferences "MyShare22". If no result arrives before
 * the timer ends, the page closes with a timeout toast. The same EventBus-driven filter overlay as
 * the other screens lives in content.
 */
package com.fenriza.homeworkmaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.github.chrisbanes.photoview.PhotoView;
import com.fenriza.homeworkmaster.util.FullScreenVideoUtil;
import com.fenriza.homeworkmaster.util.Loading_view1;
import com.fenriza.homeworkmaster.util.MessageEvent;
import com.fenriza.homeworkmaster.util.NativeExpressActivityUtil;
import com.fenriza.homeworkmaster.util.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//搜题结果页面
public class PhotoOcrSearchActivity extends AppCompatActivity {

    /**
     * Path of the image to recognise, read from the launching intent. When it is null, no
     * recognition is started.
     */
    private String img_path;
    private ImageView img_top;
    private RelativeLayout re_back;
    private PhotoView re_img_show;
    private RelativeLayout re_searchresult;
    private TextView re_text_result;

    private View content;

    private AlertDialog.Builder alertDialog;
    private String mfilepath;

    private RelativeLayout re_back_search;

    /**
     * Timeout timer created by timeStart. The success path and onDestroy cancel it, so its
     * onFinish only closes the page when no result came in time.
     */
    private CountTimer countTimerView;

    private WebSettings webSettings;
    private WebView webview_result;
    private String photoresulttext;

    private SharedPreferences myshareSharedPref22;
    private static final String SHARE_TEXT22 = "share_text22";
    /**
     * Count of successful recognitions, mirrored from SHARE_TEXT22. It is incremented in the OCR
     * callback and read back before the ad choice.
     */
    private long btcount;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored counter each time the page comes to the foreground, so btcount
        // matches the saved value.
        myshareSharedPref22 = getSharedPreferences("MyShare22", Activity.MODE_PRIVATE);
        getDateFromSharedPrefTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        SetStatusBarTransparent();
        StatusColor(true);

        setContentView(R.layout.activity_ocrsearch);

        Intent intent = getIntent();
        img_path = intent.getStringExtra("image1");
        Log.i("photoresulttext=", "" + photoresulttext);

        myshareSharedPref22 = getSharedPreferences("MyShare22", Activity.MODE_PRIVATE);
        getDateFromSharedPrefTime();

        alertDialog = new AlertDialog.Builder(this);
        // Token setup is started before recognition. Both run asynchronously, and a token failure
        // is shown in a dialog through alertText.
        initAccessToken();
        loading = new Loading_view1(PhotoOcrSearchActivity.this, R.style.CustomDialog);

        re_back_search = (RelativeLayout) findViewById(R.id.re_back_search);
        img_top = (ImageView) findViewById(R.id.img_top);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_img_show = (PhotoView) findViewById(R.id.re_img_show);
        re_searchresult = (RelativeLayout) findViewById(R.id.re_searchresult);
        re_text_result = (TextView) findViewById(R.id.re_text_result);
        webview_result = (WebView) findViewById(R.id.webview_result);

        EventBus.getDefault().register(this); // 2.订阅
        content = findViewById(R.id.content);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        Boolean taskopen = settings.getBoolean("taskopen1", false);
        Log.i("OPEN==", "" + taskopen);
        if (taskopen == true) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else {
            content.setVisibility(View.GONE);
        }

        manager = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        if (!isNetworkAvailable(this)) {
            ToastUtils.showToast(PhotoOcrSearchActivity.this, "当前无网络");
        } else {
            // Recognition starts only when the network check passes and an image path was given.
            // Otherwise the page just shows the picture area without a request.
            if (img_path != null) {
                recGeneralBasic(img_path);
            }
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj holds the StringBuilder from the OCR callback, and String.valueOf turns
                // it into the joined text.
                String obj = String.valueOf(msg.obj);
                if (msg.what == 10) {
                    loading.dismiss();
                    if (obj != null) {
                        re_text_result.setText("题目：" + obj);
                        // Uri.encode percent-escapes the recognised text, including the newline
                        // after each line, so it can sit in the query string.
                        webview_result.loadUrl("https://www.so.com/s?q=" + Uri.encode(obj));

                        // Stopping the timer here keeps onFinish from closing the page after a
                        // successful result.
                        countTimerView.cancel();

                        // apply() in the OCR callback already updated the in-memory preferences,
                        // so this read sees the incremented count.
                        getDateFromSharedPrefTime();

                        // Every fifth recognition shows a full-screen video ad; the rest show a
                        // native ad in native_express_container. For example, counts 5 and 10 take
                        // the first branch, and counts 1–4 and 6–9 take the second.
                        if (btcount % 5 == 0) {
                            //广告创建
                            Log.i("btcount==", "" + btcount);
                            new FullScreenVideoUtil().FullScreenVideoshow(PhotoOcrSearchActivity.this, "957346530");
                        } else {
                            FrameLayout fl_test_native_express = (FrameLayout) findViewById(R.id.native_express_container);
                            new NativeExpressActivityUtil().NativeExpressActivityshow(PhotoOcrSearchActivity.this,
                                    fl_test_native_express, "957346529", 360, 0);
                        }

                    }
                }
            }
        };

        // WebView settings are applied after the first recognition request was sent. The request
        // is asynchronous, so they are in place before a result loads a page.
        webSettings = webview_result.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Runs on the same versions as the previous call, so this mode is the one in effect: http
        // resources may load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //设置js参数
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // The custom chrome client stores file-chooser callbacks; the plain WebViewClient keeps
        // link navigation inside this WebView.
        webview_result.setWebChromeClient(new WebChromeClients());
        //WebView加载web资源
        webSettings.setDomStorageEnabled(true);
        webview_result.setWebViewClient(new WebViewClient());

        re_back_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the stored recognition count, with 0 when nothing has been saved yet.
     */
    private void getDateFromSharedPrefTime() {
        btcount = myshareSharedPref22.getLong(SHARE_TEXT22, 0);
        Log.i("btcount=====22", "" + btcount);
    }

    /**
     * Timeout in milliseconds handed to timeStart; with the 1000 ms tick this gives about ten
     * onTick calls before onFinish.
     */
    long count = 10000; //总时长10s

    private static ConnectivityManager manager;
    /**
     * Set to true once the OCR token callback succeeds.
     */
    private boolean hasGotToken = false;

    private Loading_view1 loading;
    private Handler handler = null;

    /**
     * Keeps the callbacks a page passes when it asks for a file. The openFileChooser overloads
     * cover the older call forms, and onShowFileChooser covers the newer one.
     */
    public class WebChromeClients extends WebChromeClient {

        // 保存网页的文件选择回调
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
        }

        @SuppressWarnings("unchecked")
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the request is handled, so the page waits on this
            // stored callback.
            uploadMessageAboveL = filePathCallback;
            return true;
        }
    }

    //需要将返回的photo转换成文字，进行搜索
    private void initAccessToken() {

        OCR.getInstance(getApplicationContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                // The OCR error may arrive on any thread, so the dialog goes through alertText,
                // which switches to the UI thread.
                alertText("licence方式获取token失败", error.getMessage());
            }
        }, getApplicationContext());
    }

    /**
     * Shows the image, opens the loading dialog, starts the timeout, and then sends the
     * asynchronous recognition. Only the callback's success path dismisses the dialog and cancels
     * the timer; it does so through handler.
     */
    private void recGeneralBasic(String filePath) {
        GeneralBasicParams param = new GeneralBasicParams();
        // Asks the recognizer to detect the image's orientation before reading the text.
        param.setDetectDirection(true);
        param.setImageFile(new File(filePath));
        mfilepath = filePath;

        if (mfilepath != null) {
            re_img_show.setImageBitmap(BitmapFactory.decodeFile(mfilepath));
        }

        loading.show();
        timeStart(count);
        Log.i("mfilepath==", filePath);
        OCR.getInstance(PhotoOcrSearchActivity.this).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
                    @Override
                    public void onResult(final GeneralResult result) {
                        // Each recognised line is followed by a newline, so lines "A" and "B"
                        // become "A\nB\n". With no words the text is empty and nothing is posted,
                        // which leaves the loading dialog up until the timer's onFinish closes the
                        // page.
                        StringBuilder sb = new StringBuilder();
                        for (WordSimple wordSimple : result.getWordList()) {
                            sb.append(wordSimple.getWords());
                            sb.append("\n");
                        }
                        if (!sb.toString().equals("")) {
                            //广告控制
                            btcount++;
                            // The new count is saved before the message is posted, so the
                            // handler's re-read and later sessions both see it.
                            SharedPreferences.Editor editor = myshareSharedPref22.edit();
                            editor.putLong(SHARE_TEXT22, btcount);
                            editor.apply();

                            loading.dismiss();
                            Message message = new Message();
                            message.obj = sb;
                            message.what = 10;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(OCRError error) {
                        // Errors are only logged, so this case also ends through the timer's
                        // onFinish.
                        Log.i("Tag=", "" + error.getMessage());
                    }
                }
        );
    }

    //创建计时器
    private void timeStart(final long time) {
        // The timer is built and started on the main looper, so its callbacks run on the UI
        // thread. countTimerView is set only once this posted runnable runs.
        Handler mHandler = new Handler(getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //time为总时长，1000ms为间隔时间
                countTimerView = new CountTimer(time, 1000, getApplicationContext());
                countTimerView.start();
            }
        });
    }

    private void alertText(final String title, final String message) {
        // alertText can be called from SDK callbacks on any thread, so the builder is used on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    //创建一个计时器
    public class CountTimer extends CountDownTimer {
        private Boolean Timing;
        private Context context;

        /**
         * Counts down millisInFuture in steps of countDownInterval. The context is kept only to
         * show the timeout toast.
         */
        public CountTimer(long millisInFuture, long countDownInterval, Context context) {
            super(millisInFuture, countDownInterval);
            this.context = context;
        }

        @Override
        public void onFinish() {
            // Timeout path: close the loading dialog, tell the user and leave the page.
            loading.dismiss();
            Toast.makeText(context, "请求超时，请重试...", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Logs the remaining time; for example, 9000 ms left logs seconds = 9.
            Log.i("millisUntilFinished",
                    "onTick → millisUntilFinished = " + millisUntilFinished + ", seconds = " + millisUntilFinished / 1000);
        }
    }

    // 3.在有消息时，会被调用到
    // 可以定义很多方法，订阅消息不同的方法会被调用
    // MAIN是UI线程
    // Subscribe事件的标签，表示一个方法是事件订阅方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        Log.i("TTAG=", "" + messageEvent.count);
        // Same codes as the other screens: 100 shows the tinted overlay, 200 hides it, and other
        // counts are only logged.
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
        // Cancelling keeps onFinish from showing a toast and calling finish on a destroyed page.
        if (countTimerView != null) {
            countTimerView.cancel();
        }
        // Removing pending messages keeps a late result from reaching views of a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this); // 4.取消订阅
    }

    /**
     * 判断网络连接是否已开
     * 注：真机测试时请打开手机的数据连接
     */
    public boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists and reports itself connected. A missing
        // service or no active network gives false.
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network != null) {
                bisConnFlag = network.isConnected();
            }
        }
        return bisConnFlag;
    }

    private void StatusColor(boolean isBlack) {
        //更改状态栏图标颜色
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (isBlack)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            else
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        }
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
     * Callbacks saved by WebChromeClients: the single-Uri form comes from openFileChooser, the Uri
     * array form from onShowFileChooser.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
}
