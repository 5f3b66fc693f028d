/*
 * Shows the app's about page: name, version and logo from AppUtils, a row that opens
 * WebviewActivity and a back row that closes the page. A tinted overlay view, content, is set from
 * the stored "taskopen1" switch at creation and then changed live by EventBus MessageEvent posts.
 * onCreate registers the subscriber and onDestroy unregisters it. The status bar is made
 * translucent before the layout is set, so the page can draw under it.
 */
package com.fenriza.homeworkmaster;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fenriza.homeworkmaster.util.AppUtils;
import com.fenriza.homeworkmaster.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpinionActivity extends AppCompatActivity {
    private ImageView ig_logo;
    private TextView tv_appname, aboutVersion;

    private View content;
    private RelativeLayout no_back;
    private TextView text_icp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        SetStatusBarTransparent();
        // Keep this after SetStatusBarTransparent: setSystemUiVisibility replaces the decor view's
        // whole flag set, so on versions where both run, the later call decides the flags.
        StatusColor(true);

        setContentView(R.layout.activity_opinion);
        // Paired with the unregister in onDestroy; until then the bus keeps a reference to this
        // activity.
        EventBus.getDefault().register(this); // 2.订阅

        content = findViewById(R.id.content);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        // A missing key reads as false, so on first launch the overlay starts GONE.
        Boolean taskopen = settings.getBoolean("taskopen1", false);
        Log.i("OPEN==", "" + taskopen);
        if (taskopen == true) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else {
            content.setVisibility(View.GONE);
        }

        initviewrun();
    }

    private void initviewrun() {
        no_back = (RelativeLayout) findViewById(R.id.no_back);
        ig_logo = findViewById(R.id.ig_logo);
        tv_appname = findViewById(R.id.tv_appname);
        aboutVersion = findViewById(R.id.aboutVersion);
        tv_appname.setText(AppUtils.getAppName(this));
        aboutVersion.setText("版本号：" + AppUtils.getVersionName(this));
        ig_logo.setImageBitmap(AppUtils.getBitmap(OpinionActivity.this));

        text_icp = (TextView) findViewById(R.id.text_icp);


        text_icp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page stays on the back stack, so leaving the web page returns here.
                Intent intent = new Intent(OpinionActivity.this, WebviewActivity.class);
                intent.putExtra("makeview", false);
                intent.putExtra("makeurl", "https://beian.miit.gov.cn/");
                startActivity(intent);
            }
        });

        no_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 3.在有消息时，会被调用到
    // 可以定义很多方法，订阅消息不同的方法会被调用
    // MAIN是UI线程
    // Subscribe事件的标签，表示一个方法是事件订阅方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        Log.i("TTAG=", "" + messageEvent.count);
        // Only two codes act: 100 shows the overlay with the filter tint and 200 hides it. Any
        // other count is only logged and leaves the overlay as it is.
        if (messageEvent.count == 100) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else if (messageEvent.count == 200) {
            content.setVisibility(View.GONE);
        }

    }

    public int getFilterColor() {
        // Alpha 36 out of 255 keeps the tint faint over the page. The same value is used at
        // creation and in onEvent.
        return Color.argb(36, 129, 116, 38);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 4.取消订阅
    }


    /**
     * true sets the light-status-bar flag for dark icons, and false resets to the plain visible
     * flag. The check is strictly above M, so API 23 and below keep the default icons.
     */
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
        // On Lollipop and later the layout also extends under the status bar. On KitKat only the
        // translucent window flag is added, and below KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
