/*
 * Shows search results for a question passed in by the "inputtext" extra: it displays the text,
 * loads a web search for it in a WebView, and guards that step with a ten-second countdown. A
 * loading dialog is shown in onCreate and is dismissed either by the posted load runnable or by
 * the timer's onFinish. The shared successed field tells the timer which of the two happened. A
 * translucent overlay view is shown or hidden first from a stored preference and then from
 * EventBus MessageEvents, so the activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.fenriza.homeworkmaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fenriza.homeworkmaster.util.Loading_view1;
import com.fenriza.homeworkmaster.util.MessageEvent;
import com.fenriza.homeworkmaster.util.NativeExpressActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextSearchAnswerActivity extends AppCompatActivity {
    private RelativeLayout re_back_search, re_back;
    private TextView re_text_result;
    private WebView webview_result;
    private Loading_view1 loading;
    private String infotext;
    private WebSettings webSettings;
    /**
     * Set to 100 once the search URL has been loaded, and CountTimer.onFinish checks it to decide
     * whether to report a timeout. Any other value, including the default 0, counts as not done.
     */
    private int successed;
    /**
     * Timeout in milliseconds for CountTimer: 10000 ms with 1000 ms ticks gives about ten onTick
     * log lines before onFinish.
     */
    long count = 10000;
    /**
     * Created inside a runnable posted by timeStart, so it stays null until the main looper runs
     * that runnable.
     */
    private CountTimer countTimerView;
    /**
     * Overlay view tinted by getFilterColor; its visibility follows the taskopen1 preference and
     * then the MessageEvent counts.
     */
    private View content;      //获取根布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        // 隐藏ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        SetStatusBarTransparent();
        StatusColor(true);
        setContentView(R.layout.activity_textsearchanswer);

        FrameLayout expressContainer = (FrameLayout) findViewById(R.id.native_express_container);

        NativeExpressActivityUtil util = new NativeExpressActivityUtil();
        util.NativeExpressActivityshow(TextSearchAnswerActivity.this, expressContainer, "YOUR_AD_SLOT_ID", 360, 0);

        Intent intent = getIntent();
        infotext = intent.getStringExtra("inputtext");
        Log.i("infotext=", "" + infotext);

        loading = new Loading_view1(this, R.style.CustomDialog);

        re_back_search = (RelativeLayout) findViewById(R.id.re_back_search);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_text_result = (TextView) findViewById(R.id.re_text_result);
        webview_result = (WebView) findViewById(R.id.webview_result);

        // From here on onEvent can fire; onDestroy unregisters to balance this call.
        EventBus.getDefault().register(this);
        content = findViewById(R.id.content);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean open = sp.getBoolean("taskopen1", false);
        Log.i("OPEN==", "" + open);

        // The taskopen1 preference sets the overlay's state at start, and later changes arrive
        // through onEvent.
        if (open == true) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        }else {
            content.setVisibility(View.GONE);
        }

        loading.show();
        // timeStart posts the timer creation to the main looper before the load runnable below is
        // posted. The queue runs them in that order, so countTimerView already exists when the
        // load runnable cancels it.
        timeStart(count);

        // With an empty string nothing is loaded, so the timer runs out and onFinish closes the
        // screen with the timeout toast.
        if (!infotext.equals("")) {
            re_text_result.setText(infotext);
            Handler handler = new Handler(TextSearchAnswerActivity.this.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Setting this before the cancel keeps onFinish from treating the load as a
                    // timeout.
                    successed = 100;
                    re_text_result.setText("题目："+infotext);
                    // Uri.encode percent-encodes the question so spaces and non-ASCII characters
                    // stay inside the q parameter; for example "a b" becomes "a%20b".
                    webview_result.loadUrl("https://www.so.com/s?q=" + Uri.encode(infotext));
                    /*取消计时器*/
                    countTimerView.cancel();
                    loading.dismiss();
                }
            });
        }

        webSettings = webview_result.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some plain http content instead of
            // blocking all of it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // WebChromeClients only stores file-chooser callbacks in the fields declared below.
        webview_result.setWebChromeClient(new WebChromeClients());
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView rather than handing them to
        // an outside browser.
        webview_result.setWebViewClient(new WebViewClient());

        // Both back controls just finish the activity; onDestroy then cancels the timer and
        // unregisters from EventBus.
        re_back_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSearchAnswerActivity.this.finish();
            }
        });
        re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSearchAnswerActivity.this.finish();
            }
        });
    }
    /*开启计时器*/
    private void timeStart(final long time) {
        // The timer is built on the main looper, and a CountDownTimer calls back on the looper it
        // was created on. Its onFinish therefore runs on the main thread, where it dismisses the
        // dialog and finishes the activity.
        Handler handler = new Handler(this.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                countTimerView = new CountTimer(time, 1000, getApplicationContext());
                countTimerView.start();
            }
        });
    }
    /**
     * Countdown that only logs on each tick. When it finishes it dismisses the loading dialog,
     * shows a timeout toast and closes the activity, unless successed is 100. Being an inner
     * class, it reads loading and successed directly.
     */
    public class CountTimer extends CountDownTimer {
        private Context context;
        private Boolean Timing;

        public CountTimer(long millisInFuture, long countDownInterval, Context context) {
            super(millisInFuture, countDownInterval);
            // Holds the application context given by timeStart; it is used only for the toast.
            this.context = context;
        }

        @Override
        public void onFinish() {
            if (successed != 100) {
                loading.dismiss();
                Toast.makeText(context, "请求超时，请重试...", Toast.LENGTH_SHORT).show();
                TextSearchAnswerActivity.this.finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 is integer division, so 9450 ms logs as 9 seconds.
            Log.i("millisUntilFinished","onTick → millisUntilFinished = " + millisUntilFinished + ", seconds = " + millisUntilFinished / 1000);
        }
    }
    // 定义一个接受消息事件的处理方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event){
        // ThreadMode.MAIN runs this on the main thread, so it may change views directly. A count
        // of 100 shows the tinted overlay, 200 hides it, and any other count leaves it as it is.
        Log.i("TTAG=", "" + event.count);
        if (event.count == 100) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        }else if (event.count == 200){
            content.setVisibility(View.GONE);
        }
    }
    /*开启悬浮黄色滤镜*/
    public int getFilterColor() {
        // An alpha of 36 out of 255 makes the tint about 14 percent opaque.
        int a = 36;
        int r = 0x81;
        int g = 0x74;
        int b = 0x26;
        return Color.argb(a, r, g, b);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so onFinish cannot call finish or show a toast after the activity is
        // gone.
        countTimerView.cancel();
        // 解除绑定
        EventBus.getDefault().unregister(this);
    }
    private void StatusColor(boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, and each call replaces every flag
        // set by SetStatusBarTransparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                // 状态栏使用深色图标
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } else {
                // 恢复默认状态栏样式
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
    /**
     * On Lollipop and later the layout flags let content draw under the status bar, and the
     * translucent flag is added as well. On KitKat only the translucent flag is set.
     */
    protected void SetStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * These hold the latest file-chooser callbacks stored by WebChromeClients. The single-URI form
     * comes from the openFileChooser methods and the array form from onShowFileChooser.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public class WebChromeClients extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the app has taken over the chooser and will
            // answer through filePathCallback.
            uploadMessageAboveL = filePathCallback;
            return true;
        }

        /*以下三个方法只保存文件选择回调*/
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
        }
    }
}
