/*
 * Takes a picture path from the launching intent, shows that picture and sends it for picture
 * translation between the two languages picked on screen. gettrandate compresses the file on a
 * worker thread, hands it to PicTranslate and, when the reply carries error code "0", posts it to
 * the main-thread handler, which decodes the returned base64 image and shows it. A ten-second
 * CountTimer started with each request dismisses the loading dialog and closes the activity unless
 * that handler has set sate to 10 first. Storage and camera permission refusals marked "don't ask
 * again" are saved in preferences, so later taps open the system settings instead of asking again.
 * EventBus messages turn a tinted overlay on or off.
 */
package com.fenriza.homeworkmaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.chrisbanes.photoview.PhotoView;
import com.fenriza.homeworkmaster.translate.Config;
import com.fenriza.homeworkmaster.translate.HttpStringCallback;
import com.fenriza.homeworkmaster.translate.PicTranslate;
import com.fenriza.homeworkmaster.util.Loading_view1;
import com.fenriza.homeworkmaster.util.MessageEvent;
import com.fenriza.homeworkmaster.util.PhotoUtil;
import com.fenriza.homeworkmaster.util.ShowDialog;
import com.fenriza.homeworkmaster.util.SwListDialog;
import com.fenriza.homeworkmaster.util.ToastUtils;
import com.zs.easy.imgcompress.EasyImgCompress;
import com.zs.easy.imgcompress.listener.OnCompressSinglePicListener;
import com.zs.easy.imgcompress.util.GBMBKBUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoTranslateActivity extends AppCompatActivity {
    private Dialog bottomDialog;
    private PhotoView tran_imageview;
    private ImageView img_back;
    /**
     * error_msg of the last translation reply; it is only logged.
     */
    private String msage;
    /**
     * error_code of the last reply as text; only "0" lets the result reach the handler.
     */
    private String codedate;
    /**
     * Base64 text from data.pasteImg of the last reply. The worker callback writes it before
     * sending message 10, and the handler decodes it from here rather than from msg.obj.
     */
    private String pasteImg;
    private TextView tran_text;
    private Bitmap datestring;
    /**
     * re_photo_tran and re_photo_tran1 form a toggle pair: each click handler hides the tapped one
     * and shows the other, switching between the original and the translated picture.
     */
    private RelativeLayout re_photo_tran;
    private RelativeLayout re_photo_tran1;
    private PhotoView tran_imageview_result;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there even though the
     * translation callback sends from another thread.
     */
    private Handler handler = null;
    private Loading_view1 loading;
    private boolean hasGotToken = false;
    private TextView languageSelectFrom;
    private TextView languageSelectTo;
    /**
     * from/to hold the picked display names; newfrom/newto hold the codes that getLanguage1
     * derives from the TextViews just before each request.
     */
    private String from="自动检测";
    private String to="英语";
    private String newfrom="auto";
    private String newto="en";
    /**
     * Assigned only inside the runnable posted by timeStart, so it stays null until the first
     * translation has started.
     */
    private CountTimer countTimerView;
    /**
     * Timeout for one translation in milliseconds: 10000 gives ten one-second ticks before
     * onFinish.
     */
    long count=10000;
    /**
     * Choices offered by selectLanguage for both sides. getLanguage1 must match these exact
     * strings; "自动检测" maps to "auto" only on the source side, so picking it as target falls
     * through to "en".
     */
    String[] lang = new String[]{"自动检测","中文","英语","日语","韩语","法语","西班牙语","俄语","葡萄牙语","德语","意大利语","丹麦语","荷兰语","马来语","瑞典语","印尼语","波兰语","罗马尼亚语","土耳其语","希腊语","匈牙利语"};
    private Button btn_album1;
    private ImageView btn_close1;
    private RelativeLayout re_camera1;
    private Dialog bottomDialog1;
    View contentView,contentView1,contentView2;
    /**
     * Path from the "image" extra; when it is null no translation starts and the timeout never
     * closes the activity.
     */
    private String filepath;
    private Handler handler1 = null;
    private static ConnectivityManager manager;
    /**
     * Preference file "MyShare12" keeps under SHARE_TEXT12 the count of successful translations;
     * btcount12 mirrors it in memory.
     */
    private SharedPreferences myshareSharedPref12;
    private static final String SHARE_TEXT12 = "share_text12";
    private long btcount12;
    /**
     * MyResult1/MyResult2 store flags set when camera (10) or storage (20) access was refused for
     * good; resultcode1 and resultcode2 are their loaded values, 0 when never set.
     */
    private SharedPreferences myResultSharedPref1;
    private static final String Result_TEXT1 = "rusult_text1";
    private SharedPreferences myResultSharedPref2;
    private static final String Result_TEXT2 = "rusult_text2";
    private int resultcode1;
    private int resultcode2;
    /**
     * Set to 10 by the handler on success and back to 0 when a request starts; CountTimer.onFinish
     * reads it to decide whether the run failed.
     */
    private int sate;

    /**
     * Passed to Config for every PicTranslate request in gettrandate.
     */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SECURITY_KEY = "YOUR_SECURITY_KEY";
    //读写权限
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE"};
    //相机
    private static String[] PERMISSIONS_STORAGE1 = {"android.permission.CAMERA"};
    /**
     * Explanation dialog shown while storage access is requested for the automatic start in
     * onCreate.
     */
    private Dialog bottomDialog2;
    private String filestring;
    private View content;
    private AlertDialog.Builder alertDialog;

    /**
     * Reloads the counter and both refusal flags, which onRequestPermissionsResult and the success
     * path may have changed while paused, then lets checkREAD1 restart translation if reading is
     * allowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myshareSharedPref12 = getSharedPreferences("MyShare12", Context.MODE_PRIVATE);
        getDateFromSharedPrefTime12();
        myResultSharedPref1 = getSharedPreferences("MyResult1", Context.MODE_PRIVATE);
        getDateFromPrefshare1();
        myResultSharedPref2 = getSharedPreferences("MyResult2", Context.MODE_PRIVATE);
        getDateFromPrefshare2();
        checkREAD1();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides status and navigation bars in sticky immersive mode so the picture fills the
        // screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_phototranslate);

        // Preferences are read here as well as in onResume because the permission branch below and
        // the click handlers test resultcode1 and resultcode2 before onResume first runs.
        myshareSharedPref12 = getSharedPreferences("MyShare12", Context.MODE_PRIVATE);
        getDateFromSharedPrefTime12();
        myResultSharedPref1 = getSharedPreferences("MyResult1", Context.MODE_PRIVATE);
        getDateFromPrefshare1();
        myResultSharedPref2 = getSharedPreferences("MyResult2", Context.MODE_PRIVATE);
        getDateFromPrefshare2();
         manager  = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        //底部弹框对话框
        show ();
        show1();
        show2();
        tran_imageview=findViewById(R.id.tran_imageview);
        img_back=findViewById(R.id.img_back);
        re_photo_tran=findViewById(R.id.re_photo_tran);
        re_photo_tran1=findViewById(R.id.re_photo_tran1);
        tran_imageview_result=findViewById(R.id.tran_imageview_result);
        btn_album1=findViewById(R.id.btn_album1);
        btn_close1=findViewById(R.id.btn_close1);
        re_camera1=findViewById(R.id.re_camera1);
        // Must exist before gettrandate and before onResume, since checkREAD1 asks it isShowing.
        loading= new Loading_view1(this, R.style.CustomDialog);//style
        //enentbus注册
        EventBus.getDefault().register(this);
        content = findViewById(R.id.content);
        //接收点击事件
        Boolean taskopen1 = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext())
                .getBoolean("taskopen1",false);
        Log.i("OPEN==",""+taskopen1);
        // Same overlay rule as onEvent: the saved "taskopen1" flag shows the tinted layer,
        // otherwise it stays hidden.
        if(taskopen1){
            content.setVisibility(View.VISIBLE);
            int color = getFilterColor();
            content.setBackgroundColor(color);
        }else {
            content.setVisibility(View.GONE);
        }
        //接收拼图文件夹
        filepath  = getIntent().getStringExtra("image");
        Log.i("filepath==",""+filepath);
        // The original picture fills the result view at first; the translated one goes to
        // tran_imageview only after success.
        tran_imageview_result.setImageBitmap(BitmapFactory.decodeFile(filepath));

        languageSelectFrom =findViewById(R.id.languageSelectFrom2);
        languageSelectFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(languageSelectFrom);
            }
        });
        languageSelectTo=findViewById(R.id.languageSelectTo2);
        languageSelectTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(languageSelectTo);
            }
        });
        // On API 23 and above, without read access, a saved flag of 20 leads to a dialog that
        // opens app settings; otherwise the explanation dialog shows and READ plus WRITE storage
        // are requested with code 2. With access it opens CameraTranslateActivity and closes this
        // one. Below API 23 the tap does nothing.
        btn_album1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String str : PERMISSIONS_STORAGE) {
                        if (ContextCompat.checkSelfPermission(PhotoTranslateActivity.this, str) !=PackageManager.PERMISSION_GRANTED) {
                            if (resultcode2 == 20) {
                                ShowDialog showDialog = new ShowDialog();
                                showDialog.show6(PhotoTranslateActivity.this, "存储权限被禁用",
                                        "您还没有开启存储权限，请前往“设置→权限管理”中开启存储权限。", new ShowDialog.OnBottomClickListener() {
                                            @Override
                                            public void positive() {
                                                startpolicySetting(PhotoTranslateActivity.this);
                                            }

                                            @Override
                                            public void negative() {
                                            }
                                        });
                            } else {
                                bottomDialog.show();
                                ActivityCompat.requestPermissions(PhotoTranslateActivity.this,
                                        new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                                "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }

                        } else {
                            //调用相册
                            Intent intent = new Intent(PhotoTranslateActivity.this, CameraTranslateActivity.class);
                            // finish drops this screen, so returning from the next one does not
                            // land here again.
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });
        btn_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //拍照
        re_camera1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as the album button, keyed to camera access: flag 10 leads to
                // settings, otherwise request code 1 with bottomDialog1 shown; with access it
                // starts CameraSearchActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String str : PERMISSIONS_STORAGE1) {
                        if (ContextCompat.checkSelfPermission(PhotoTranslateActivity.this, str) != PackageManager.PERMISSION_GRANTED) {
                            if (resultcode1 == 10) {
                                ShowDialog showDialog = new ShowDialog();
                                showDialog.show6(PhotoTranslateActivity.this, "相机权限被禁用",
                                        "您还没有开启相机权限，请前往“设置→权限管理”中开启相机权限。", new ShowDialog.OnBottomClickListener() {
                                            @Override
                                            public void positive() {
                                                startpolicySetting(PhotoTranslateActivity.this);
                                            }

                                            @Override
                                            public void negative() {
                                            }
                                        });
                            } else {
                                bottomDialog1.show();
                                ActivityCompat.requestPermissions(PhotoTranslateActivity.this,
                                        new String[]{"android.permission.CAMERA"}, 1);
                            }

                        } else {
                            //调用文字拍照翻译
                            Intent intent = new Intent(PhotoTranslateActivity.this, CameraSearchActivity.class);
                            // cameraid 3 selects the mode of CameraSearchActivity that this screen
                            // relies on.
                            intent.putExtra("cameraid", 3);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            }
        });
        // Only message 10, sent after a reply with error code "0", is handled; every other what
        // value is ignored.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String string=String.valueOf(msg.obj);
                if (msg.what == 10) {
                    // Setting sate first keeps the timer's onFinish from treating this run as
                    // failed.
                    sate=10;
                    loading.dismiss();
                    if (string!=null){
                    // Base64 DEFAULT decoding of pasteImg gives the image bytes, which
                    // BitmapFactory turns into the bitmap shown in tran_imageview.
                    byte[]decodestring = Base64.decode(pasteImg, Base64.DEFAULT);
                    datestring = BitmapFactory.decodeByteArray(decodestring, 0, decodestring.length);
                    tran_imageview.setImageBitmap(datestring);
                    tran_imageview_result.setVisibility(View.VISIBLE);
                    re_photo_tran1.setVisibility(View.GONE);
                    re_photo_tran.setVisibility(View.VISIBLE);
                    // countTimerView is set by now: timeStart queued its runnable on the main
                    // looper before the worker thread started, so it ran before this later
                    // message.
                    countTimerView.cancel();
                    // Reloads btcount12 from preferences, which the worker callback updated with
                    // apply.
                    getDateFromSharedPrefTime12();
                    ToastUtils.showToast(PhotoTranslateActivity.this,"翻译成功");
                        }
                }
            }
        };
        // Automatic start when an image was passed, with the same permission scheme as the album
        // button but using bottomDialog2.
        if (filepath!=null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str : PERMISSIONS_STORAGE) {
                if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                    if (resultcode2 == 20) {
                        ShowDialog showDialog = new ShowDialog();
                        showDialog.show6(this, "存储权限被禁用",
                                "您还没有开启存储权限，请前往“设置→权限管理”中开启存储权限。", new ShowDialog.OnBottomClickListener() {
                                    @Override
                                    public void positive() {
                                        startpolicySetting(PhotoTranslateActivity.this);
                                    }

                                    @Override
                                    public void negative() {
                                    }
                                });
                    } else {
                        bottomDialog2.show();
                        // Granting here does not start translation directly; the activity resumes
                        // when the system prompt closes, and checkREAD1 then calls gettrandate.
                        ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                    }

                } else {
                    gettrandate();
                }
            }
        }
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping shows the original picture again and reveals re_photo_tran1 to switch back.
        re_photo_tran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tran_imageview_result.setImageBitmap(BitmapFactory.decodeFile(filepath));
                tran_imageview_result.setVisibility(View.VISIBLE);
                tran_imageview.setVisibility(View.GONE);
                re_photo_tran1.setVisibility(View.VISIBLE);
                re_photo_tran.setVisibility(View.GONE);
            }
        });
        // Tapping shows the translated picture and reveals re_photo_tran to switch back to the
        // original.
        re_photo_tran1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tran_imageview_result.setImageBitmap(BitmapFactory.decodeFile(filepath));
                tran_imageview_result.setVisibility(View.GONE);
                tran_imageview.setVisibility(View.VISIBLE);
                re_photo_tran1.setVisibility(View.GONE);
                re_photo_tran.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Loads the success counter, 0 when nothing has been stored yet.
     */
    private void getDateFromSharedPrefTime12() {
        btcount12 = myshareSharedPref12.getLong(SHARE_TEXT12, 0);
        Log.i("btcount12=====", ""+btcount12);
    }


    /**
     * Below API 23, or without read permission, this does nothing. Otherwise it restarts
     * translation on every resume, unless one is still running (the loading dialog shows), as
     * after onCreate.
     */
    private void checkREAD1() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int  checkState= ActivityCompat.checkSelfPermission(this,
                    "android.permission.READ_EXTERNAL_STORAGE");
            if (checkState != PackageManager.PERMISSION_GRANTED || loading.isShowing()) {
                return;
            }
                gettrandate();
        }
    }
    /**
     * Runs on the main thread; it shows the loading dialog and starts the timeout before the
     * worker thread begins, so every exit from the worker, success or not, ends either in the
     * handler or in CountTimer.onFinish.
     */
    private void gettrandate() {
        // Without an "image" extra there is nothing to translate, whether from a resume or a
        // language pick.
        if (filepath == null) {
            return;
        }
        //判断语言
        getLanguage1();
        //判断网络连接是否正常
        if (!isNetworkConnected1(this)){
            // Returns before the loading dialog and timer start, so no timeout closes the activity
            // in this case.
            ToastUtils.showToast(this,"噢哦，网络没有连接上哦");
            return;
        }
        // The loading dialog is dismissed in the success branch of handler. On failure it stays
        // up until the countdown dismisses it and finishes the activity; sate is cleared so that
        // an earlier success does not stop that.
        sate=0;
        loading .show();
        timeStart(count);//开始倒计时函数
        // Decoding and compressing the image happen off the main thread; results come back only
        // through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                filestring="file://"+filepath;
                PhotoUtil.bitmap2Path(BitmapFactory.decodeFile(filepath),filepath);
                Log.i("filestring=",filestring+newfrom+newto);
                // The compressed file, within the given pixel and size limits, is handed to
                // onSuccess; on onError nothing else is sent, so the timeout decides the outcome.
                EasyImgCompress.withSinglePic(PhotoTranslateActivity.this,PhotoUtil.bitmap2Path(BitmapFactory.decodeFile(filepath),filepath))
                        .maxPx(2000)//设置图片的最大像素
                        .maxSize(1600)//设置图片最大的byte
                        .enableLog(true)
                        .setOnCompressSinglePicListener(new OnCompressSinglePicListener() {
                            @Override
                            public void onStart() {
                                Log.i("EasyImgCompress", "onStart");
                            }

                            @Override
                            public void onSuccess(File file) {
                                Log.i("EasyImgCompress", "onSuccess size = " + GBMBKBUtil.getSize(file.length()) + " getAbsolutePath= " + file.getAbsolutePath());
                                // Config carries the credentials, both language codes and the
                                // compressed file path; the reply is expected to hold
                                // data.pasteImg, which is read below.
                                Config config = new Config(APP_ID, SECURITY_KEY);
                                // The languages as getLanguage1 mapped them; "自动检测" is "auto".
                                config.lang(newfrom, newto);
                                config.pic(file.getAbsolutePath());
                                config.erase(1);
                                config.paste(1);
                                PicTranslate picTranslate = new PicTranslate();
                                picTranslate.setConfig(config);
                                picTranslate.trans(new HttpStringCallback() {
                                    @Override
                                    protected void onSuccess(String response) {
                                        super.onSuccess(response);
                                        System.out.println("response:" + response);
                                        Log.i("response:", response);
                                        try {
                                            // JSONException from a missing key is only printed, so
                                            // such a reply ends the same way as a failure: the
                                            // timer expires and the activity closes.
                                            JSONObject jsonObject = new JSONObject(response);
                                            // getString also returns a numeric error_code as text,
                                            // so a JSON 0 still compares equal to "0".
                                            codedate = jsonObject.getString("error_code");
                                            msage = jsonObject.getString("error_msg");
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                            pasteImg =jsonObject1.getString("pasteImg");
                                            Log.i("TAG11==",pasteImg+codedate+msage);
                                            if (codedate.equals("0")){
                                                // Counter goes up on the worker thread and is saved
                                                // with apply; for example a stored 4 becomes 5
                                                // before the handler rereads it.
                                                btcount12++;
                                                SharedPreferences.Editor edit = myshareSharedPref12.edit();
                                                edit.putLong(SHARE_TEXT12, btcount12);
                                                edit.apply();
                                                // A new Message with what 10 carries pasteImg to the
                                                // main thread; the handler decodes the field value.
                                                Message msg = new Message();
                                                msg.obj=pasteImg;
                                                msg.what = 10;
                                                handler.sendMessage(msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // A transport failure sends nothing, so the running CountTimer
                                    // closes the activity after its ten seconds.
                                    @Override
                                    protected void onFailure(Throwable t) {
                                        super.onFailure(t);
                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {
                                Log.e("EasyImgCompress", "onError error = " + error);
                            }
                        }).start();
            }
        }).start();
    }
    /**
     * Posts timer creation to the main looper so CountDownTimer schedules its ticks and onFinish
     * there; each call replaces countTimerView, so callers cancel the previous timer when one may
     * still run.
     */
    private void timeStart(final long count){
        //使用handler的post方法执行一个任务
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 创建CountTimer对象
                countTimerView = new CountTimer(count, 1000,PhotoTranslateActivity.this.getApplicationContext());
                //启动倒计时器
                countTimerView.start();
            }
        });

    }
    /**
     * Inner class so onFinish can read sate and filepath and call loading.dismiss and finish on
     * the activity.
     */
    public class CountTimer extends CountDownTimer {
        private Boolean Timing;
        private Context context;
        //其中millisInFuture为倒计时总时长，countDownInterval为倒计时间隔时间
        public CountTimer(long millisInFuture, long countDownInterval,Context context1) {
            // With count 10000 and interval 1000, onTick logs about once a second and onFinish
            // fires after ten seconds.
            super(millisInFuture, countDownInterval);
            context=context1;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("millisUntilFinished", "onTick → millisUntilFinished = " + millisUntilFinished + ", seconds = " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            //结束时调用的方法
            if (sate!=10&&filepath!=null){
                loading.dismiss();
                Toast.makeText(context, "翻译失败，请重试...", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    /**
     * True only when a ConnectivityManager exists and its active network reports connected; false
     * when there is no manager or no active network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }
    //判断语言
    private void getLanguage1() {
        // Compares the TextView text with the names in lang and turns it into a service code, for
        // example "日语" to "jp". Any unmatched source text becomes "auto" and any unmatched target
        // text becomes "en".
        if (languageSelectFrom.getText().equals("自动检测")) {
             newfrom = "auto";
        } else if (languageSelectFrom.getText().equals("中文")) {
             newfrom = "zh";
        } else if (languageSelectFrom.getText().equals("英语")) {
             newfrom = "en";
        } else if (languageSelectFrom.getText().equals("日语")) {
             newfrom = "jp";
        } else if (languageSelectFrom.getText().equals("韩语")) {
             newfrom = "kor";
        } else if (languageSelectFrom.getText().equals("法语")) {
             newfrom = "fra";
        } else if (languageSelectFrom.getText().equals("西班牙语")) {
             newfrom = "spa";
        } else if (languageSelectFrom.getText().equals("俄语")) {
             newfrom = "ru";
        } else if (languageSelectFrom.getText().equals("葡萄牙语")) {
             newfrom = "pt";
        } else if (languageSelectFrom.getText().equals("德语")) {
             newfrom = "de";
        } else if (languageSelectFrom.getText().equals("意大利语")) {
             newfrom = "it";
        } else if (languageSelectFrom.getText().equals("丹麦语")) {
             newfrom = "dan";
        } else if (languageSelectFrom.getText().equals("荷兰语")) {
             newfrom = "nl";
        } else if (languageSelectFrom.getText().equals("马来语")) {
             newfrom = "may";
        } else if (languageSelectFrom.getText().equals("瑞典语")) {
             newfrom = "swe";
        } else if (languageSelectFrom.getText().equals("印尼语")) {
             newfrom = "id";
        } else if (languageSelectFrom.getText().equals("波兰语")) {
             newfrom = "pl";
        } else if (languageSelectFrom.getText().equals("罗马尼亚语")) {
             newfrom = "rom";
        } else if (languageSelectFrom.getText().equals("土耳其语")) {
             newfrom = "tr";
        } else if (languageSelectFrom.getText().equals("希腊语")) {
             newfrom = "el";
        } else if (languageSelectFrom.getText().equals("匈牙利语")) {
             newfrom = "hu";
        } else {
             newfrom = "auto";
        }
        if (languageSelectTo.getText().equals("中文")) {
             newto = "zh";
        } else if (languageSelectTo.getText().equals("英语")) {
             newto = "en";
        } else if (languageSelectTo.getText().equals("日语")) {
             newto = "jp";
        } else if (languageSelectTo.getText().equals("韩语")) {
             newto = "kor";
        } else if (languageSelectTo.getText().equals("法语")) {
             newto = "fra";
        } else if (languageSelectTo.getText().equals("西班牙语")) {
             newto = "spa";
        } else if (languageSelectTo.getText().equals("俄语")) {
             newto = "ru";
        } else if (languageSelectTo.getText().equals("葡萄牙语")) {
             newto = "pt";
        } else if (languageSelectTo.getText().equals("德语")) {
             newto = "de";
        } else if (languageSelectTo.getText().equals("意大利语")) {
             newto = "it";
        } else if (languageSelectTo.getText().equals("丹麦语")) {
             newto = "dan";
        } else if (languageSelectTo.getText().equals("荷兰语")) {
             newto = "nl";
        } else if (languageSelectTo.getText().equals("马来语")) {
             newto = "may";
        } else if (languageSelectTo.getText().equals("瑞典语")) {
             newto = "swe";
        } else if (languageSelectTo.getText().equals("印尼语")) {
             newto = "id";
        } else if (languageSelectTo.getText().equals("波兰语")) {
             newto = "pl";
        } else if (languageSelectTo.getText().equals("罗马尼亚语")) {
             newto = "rom";
        } else if (languageSelectTo.getText().equals("土耳其语")) {
             newto = "tr";
        } else if (languageSelectTo.getText().equals("希腊语")) {
             newto = "el";
        } else if (languageSelectTo.getText().equals("匈牙利语")) {
             newto = "hu";
        } else {
             newto = "en";
        }
    }
    //是否有网络的判断方法
    public static boolean isNetworkConnected1(Context context) {

        // Returns false for a null context or no active network; otherwise the result is
        // NetworkInfo.isAvailable, not isConnected as in isNetworkAvailable.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // 能获取最近一次连接获取的详细网络信息，同时状态信息也会包含在此当中，
                // 返回值为NetworkInfo对象或者null；
               return mNetworkInfo.isAvailable();
            }
        }
        return false;

    }
    /**
     * Opens a list built from lang for the tapped TextView. A pick sets that view's text, records
     * both names, cancels the running timer so it cannot close the activity during the new
     * request, and starts a new translation.
     */
    private void selectLanguage(final TextView languageSelect) {
        List<String> list = new ArrayList<>();
        for (String s : lang) {
            list.add(s);
        }
        SwListDialog listDialog = new SwListDialog(this, list);
        listDialog.setItemListener(new SwListDialog.ItemListener() {
            @Override
            public void click(int type, String text) {
                languageSelect.setText(text);
                from=languageSelectFrom.getText().toString();
                to=languageSelectTo.getText().toString();
                if (countTimerView != null) {
                    countTimerView.cancel();
                }

                gettrandate();
            }
        });
        listDialog.show();
    }
    /**
     * Cancelling the timer keeps onFinish from calling dismiss and finish on an activity that is
     * already destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countTimerView != null) {
            countTimerView.cancel();
        }
    }
    /**
     * Delivered on the main thread so views can change here; count 100 shows the tinted overlay,
     * 200 hides it, and other values do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        Log.i("TTAG=",""+event.count);
        //对收到的消息进行处理
        if (event.count==100) {
            content.setVisibility(View.VISIBLE);
            int color = getFilterColor();
            content.setBackgroundColor(color);
        } else if (event.count==200){
            content.setVisibility(View.GONE);
        }
    }
    /**
     * Alpha 0x24 is 36 of 255, about 14 percent opacity, over the colour (129, 116, 38).
     */
    public  int getFilterColor(){
        int a=0x24;//透明度,自行调节
        int r=0x81;//滤镜颜色，自行选取
        int g=0x74;//滤镜颜色，自行选取
        int b=0x26;//滤镜颜色，自行选取
        int color=Color.argb(a, r, g, b);
        return  color;
    }
    /**
     * requestWindowFeature only takes effect before setContentView, so this must run ahead of it;
     * the translucent bar flags apply only from KitKat on.
     */
    private void settingActionBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Applies only above API 23. Either branch sets the system UI visibility to one flag,
     * replacing the immersive flags set in onCreate.
     */
    private void StatusColor(boolean black) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (black) { // 为true时状态栏字体为黑色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else { // 否则恢复默认值0
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
    /**
     * resultcode2 is 20 once storage access was refused for good, otherwise 0.
     */
    private void getDateFromPrefshare2() {
        resultcode2= myResultSharedPref2.getInt(Result_TEXT2, 0);
        Log.i("resultcode2",""+resultcode2);
    }
    /**
     * resultcode1 is 10 once camera access was refused for good, otherwise 0.
     */
    private void getDateFromPrefshare1() {
        resultcode1= myResultSharedPref1.getInt(Result_TEXT1, 0);
        Log.i("resultcode1",""+resultcode1);
    }
    /**
     * Builds the storage explanation dialog at full screen width, pinned to the top with its own
     * animation; the album button shows it and the code 2 result dismisses it.
     */
    private void show() {
        //底部弹框对话框
        bottomDialog = new Dialog(this, R.style.MusicDialog);
        // Layout params are read after setContentView because a view inflated with a null parent
        // gets them only once the dialog adds it.
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content, null);;
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.TOP);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.Dialog_Animation);
    }

    /**
     * Same layout as show but with the camera explanation content; the camera button shows it and
     * the code 1 result dismisses it.
     */
    private void show1() {
        //底部拍照对话框
        bottomDialog1 = new Dialog(this, R.style.MusicDialog);
        contentView1 = LayoutInflater.from(this).inflate(R.layout.dialog_camera_content1, null);;
        bottomDialog1.setContentView(contentView1);
        ViewGroup.LayoutParams layoutParams1 = contentView1.getLayoutParams();
        layoutParams1.width = getResources().getDisplayMetrics().widthPixels;
        contentView1.setLayoutParams(layoutParams1);
        bottomDialog1.getWindow().setGravity(Gravity.TOP);
        bottomDialog1.setCanceledOnTouchOutside(true);
        bottomDialog1.getWindow().setWindowAnimations(R.style.Dialog_Animation);
    }

    /**
     * Storage explanation used by the automatic start in onCreate; dismissed with bottomDialog on
     * a code 2 result.
     */
    private void show2() {
        //底部弹框对话框
        bottomDialog2 = new Dialog(this, R.style.MusicDialog);
        contentView2 = LayoutInflater.from(this).inflate(R.layout.dialog_content2, null);;
        bottomDialog2.setContentView(contentView2);
        ViewGroup.LayoutParams layoutParams2 = contentView2.getLayoutParams();
        layoutParams2.width = getResources().getDisplayMetrics().widthPixels;
        contentView2.setLayoutParams(layoutParams2);

        bottomDialog2.getWindow().setGravity(Gravity.TOP);
        bottomDialog2.setCanceledOnTouchOutside(true);
        bottomDialog2.getWindow().setWindowAnimations(R.style.Dialog_Animation);
    }

    /**
     * For each refused permission where the system no longer offers to explain, stores 20
     * (storage, code 2) or 10 (camera, code 1). For example, refusing storage with "don't ask
     * again" stores 20; onResume reloads it, and the next album tap opens the settings dialog
     * instead of requesting again. The explanation dialogs close whatever the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            for (int i = 0; i < permissions.length; i++) {
                // grantResults and permissions share indices, so entry i describes permissions[i].
                Log.i("requestCode==",""+requestCode+grantResults[i]);
                //PackageManager.PERMISSION_GRANTED，GRANTED:允许授予;PackageManager.PERMISSION_DENIED，DENIED
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //shouldShowRequestPermissionRationale: false，永久禁止后，返回
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        // Nothing in this class clears the flag again, so it persists for later
                        // launches.
                        SharedPreferences.Editor edit = myResultSharedPref2.edit();
                        edit.putInt(Result_TEXT2, 20);
                        edit.apply();
                    }
                }
            }
            // Both storage dialogs are dismissed because either the album button or the automatic
            // start may have shown one.
            bottomDialog.dismiss();
            bottomDialog2.dismiss();
        }
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("requestCode==",""+requestCode+grantResults[i]);
                //PackageManager.PERMISSION_GRANTED，GRANTED:允许授予;PackageManager.PERMISSION_DENIED，DENIED
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //shouldShowRequestPermissionRationale: false，永久禁止后，返回
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        SharedPreferences.Editor edit = myResultSharedPref1.edit();
                        edit.putInt(Result_TEXT1, 10);
                        edit.apply();
                    }
                }
            }
            bottomDialog1.dismiss();
        }
    }
    /**
     * Opens this app's page in system settings, passing the package and uid under several extra
     * names; if starting that fails, a second attempt addresses the page through a package: Uri.
     */
    public static void startpolicySetting(Context context) {
        try {
            //启动系统应用设置页面
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            localIntent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常则跳转到应用设置界面
            try {
                // Fallback intent addresses the app by "package" scheme data instead of extras.
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(localIntent);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }
}
