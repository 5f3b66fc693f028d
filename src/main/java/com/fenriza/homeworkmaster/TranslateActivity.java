/*
 * Takes an image path from the "imgtran" extra, shows the image and sends it to the Baidu OCR
 * service. The recognised text is written into tv_result with all whitespace removed. A loading
 * dialog covers the request and is dismissed in both OCR callbacks, and a failure to get the OCR
 * token in initAccessToken is shown in a dialog. translate sends text to TransApi on a worker
 * thread and passes the first translated string back to the main thread through handler2, as a
 * message with what 102. As on the answer screen, a tinted overlay follows the taskopen1
 * preference and the MessageEvent counts.
 */
package com.fenriza.homeworkmaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.fenriza.homeworkmaster.tran.TransApi;
import com.fenriza.homeworkmaster.util.Loading_view1;
import com.fenriza.homeworkmaster.util.MessageEvent;
import com.fenriza.homeworkmaster.util.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateActivity extends AppCompatActivity {
    private View content;      //获取根布局
    private Loading_view1 loading;
    private RelativeLayout no_back;
    private ImageView img_show;
    private TextView tv_result;
    private String filepath;
    private static ConnectivityManager manager;
    private AlertDialog.Builder alertDialog;
    /**
     * Set to true when initAccessToken succeeds.
     */
    private boolean hasGotToken = false;
    /**
     * Created in onCreate, so it is bound to the main thread, and the translation worker posts its
     * results to it.
     */
    private Handler handler2;
    public static final String SECURITY_KEY = "YOUR_SECURITY_KEY"; // 自己的密钥
    public static final String APP_ID = "YOUR_APP_ID"; // 自己的appid
    /**
     * root and in hold the whole TransApi response and its trans_result array; they are written
     * from the translation worker thread.
     */
    public JSONObject root;
    public JSONArray in;
    /**
     * First translated string, sent to handler2 as the message object.
     */
    private String string;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        SetStatusBarTransparent();
        StatusColor(true);
        setContentView(R.layout.activity_translate);
        // initviewrun must run after setContentView, because it looks up views in that layout.
        initviewrun();
        EventBus.getDefault().register(this);
        content = findViewById(R.id.content);
        loading = new Loading_view1(this, R.style.CustomDialog);
        alertDialog = new AlertDialog.Builder(this);
        manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean open = sp.getBoolean("taskopen1", false);
        Log.i("OPEN==", "" + open);

        if (open == true) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        }else {
            content.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        filepath = intent.getStringExtra("imgtran");
        Log.i("filepath==",""+filepath);
        // decodeFile returns null for a path it cannot decode, which leaves the image view empty.
        Bitmap bm = BitmapFactory.decodeFile(filepath);
        img_show.setImageBitmap(bm);


        // Recognition starts only when an image path was passed in.
        if (filepath != null){
            recGeneralBasic(filepath);
        }


        //licence
        initAccessToken();

        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so handleMessage can update tv_result.
        handler2=new Handler(){
            @Override
            public void handleMessage( Message msg){
                super.handleMessage(msg);
                String resultStr = String.valueOf(msg.obj);
                // Only what 102, sent by translate, is handled, and the dismiss here runs on the
                // main thread.
                if(msg.what==102){
                    loading.dismiss();
                    if(resultStr!=null){
                        tv_result.setText(resultStr);
                    }
                }
            }
        };


    }

    private void initviewrun() {
        no_back = (RelativeLayout) findViewById(R.id.no_back);
        img_show = (ImageView) findViewById(R.id.img_show);
        tv_result = (TextView) findViewById(R.id.tv_result);

        no_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateActivity.this.finish();
            }
        });
    }
    /**
     * 以license文件方式初始化
     */
    private void initAccessToken() {
        // The OCR SDK delivers the result to this listener. Errors go through alertText so that
        // the dialog is built on the UI thread.
        OCR.getInstance(getApplicationContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                alertText("licence方式获取token失败", error.getMessage());
            }
        }, getApplicationContext());
    }

    private void alertText(final String title, final String message) {
        // runOnUiThread lets OCR callbacks call this method from any thread.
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


    private void recGeneralBasic(String mfilepath) {
        // 通用文字识别参数设置
        GeneralBasicParams param = new GeneralBasicParams();
        // Asks the service to detect the direction of the text in the image.
        param.setDetectDirection(true);
        param.setImageFile(new File(mfilepath));

        // 调用通用文字识别服务
        loading.show();
        Log.i("mfilepath==", mfilepath);
        OCR.getInstance(this).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                loading.dismiss();
                StringBuilder sb = new StringBuilder();
                // Each recognised line gets a trailing newline, but replaceBlank then removes
                // those newlines and every space. For example, the lines "Hello world" and "Bye"
                // end up as "HelloworldBye".
                for (WordSimple wordSimple : result.getWordList()) {
                    sb.append(wordSimple.getWords());
                    sb.append("\n");
                }
                // If no words are recognised, the result view keeps its old text. An OCR error
                // is logged and told in a toast.
                if (!sb.toString().equals("")) {
                    TranslateActivity.replaceBlank(sb.toString());
                    tv_result.setText(replaceBlank(sb.toString()));
                }
            }

            @Override
            public void onError(OCRError error) {
                String errorMsg = error.getMessage();

                Log.i("Tag=", "" + errorMsg);
                loading.dismiss();
                // The service's message is only logged; the user sees a fixed retry toast.
                ToastUtils.showToast(TranslateActivity.this, "识别失败，请重试...");

            }
        });
    }
    /*开启线程翻译*/
    private void translate(final String query) {
        // Translation runs only when there is a connection and the query is not empty; otherwise a
        // toast says why nothing happens.
        Log.i("query==", query);
        if (!isNetworkConnected(this)) {
            Toast.makeText(this, "哎哦，网络没有连接上哦", Toast.LENGTH_LONG).show();
        }else {
            if (query.equals("")){
                ToastUtils.showToast(this,"没有识别到需翻译的文本！");
            }else {
                Log.i("query==", query);
                //开始翻译
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The request runs on this worker thread so the network call does not
                        // block the main thread. "auto" is passed as both the source and the
                        // target language.
                        TransApi api = new TransApi(APP_ID, SECURITY_KEY);
                        try {
                            root = api.getTransResult(query, "auto", "auto");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // The response is read as trans_result[0].dst, that is, the translated
                        // text of the first entry in the array.
                        try {
                            in = root.getJSONArray("trans_result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONObject out = null;

                        try {
                            out = in.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            loading.dismiss();
                            string = out.getString("dst");
                            // The result goes to handler2 with what 102 because views may only be
                            // changed on the main thread.
                            Message msg=new Message();
                            msg.obj=string;
                            msg.what=102;
                            handler2.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } });
                thread.start();
            }
        }
    }







    /**
     * Removes every tab, carriage return, newline and other whitespace; for example "a b\tc\n"
     * becomes "abc". A null input gives an empty string.
     */
    public static String replaceBlank(String src) {
        String dest = "";
        if (src != null) {
            // \\s* also matches empty spans, and replaceAll replaces those with nothing, so only
            // real whitespace is removed.
            Pattern pattern = Pattern.compile("\t|\r|\n|\\s*");
            Matcher matcher = pattern.matcher(src);
            dest = matcher.replaceAll("");
        }
        return dest;
    }
    /**
     * 判断网路是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network. Otherwise it
        // returns isAvailable, not isConnected as TextSearchFragment does.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    // 定义一个接受消息事件的处理方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event){
        Log.i("TTAG=", "" + event.count);
        // ThreadMode.MAIN runs this on the main thread. A count of 100 shows the tinted overlay,
        // 200 hides it, and other counts change nothing.
        if (event.count == 100) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        }else if (event.count == 200){
            content.setVisibility(View.GONE);
        }
    }
    /*开启悬浮黄色滤镜*/
    public int getFilterColor() {
        // An alpha of 36 out of 255 gives about 14 percent opacity over the content.
        int a = 36;
        int r = 0x81;
        int g = 0x74;
        int b = 0x26;
        return Color.argb(a, r, g, b);
    }
    @Override
    protected void onDestroy() {
        // Unregistering stops MessageEvents from reaching the views of a destroyed activity.
        super.onDestroy();
        // 解除绑定
        EventBus.getDefault().unregister(this);
    }

    private void StatusColor(boolean dark) {
        // The strict comparison applies dark status bar icons only from API 24 onward.
        // setSystemUiVisibility sets the whole flag set, so this call replaces the layout flags
        // set by SetStatusBarTransparent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (dark) {
                // 状态栏使用深色图标
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } else {
                // 恢复默认状态栏样式
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
    protected void SetStatusBarTransparent() {
        // On Lollipop and later the content is laid out under the status bar and the translucent
        // flag is added. On KitKat only the translucent flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
