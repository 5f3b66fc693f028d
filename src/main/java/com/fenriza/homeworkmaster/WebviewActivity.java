/*
 * Shows one web page in an in-app WebView with JavaScript on; the back key steps through the page
 * history before closing, while a separate button closes at once. A tinted overlay follows the
 * "taskopen1" preference at start and MessageEvent posts afterwards, as on the launcher screen.
 */
package com.fenriza.homeworkmaster;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.fenriza.homeworkmaster.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the page at the "makeurl" extra.
 */
public class WebviewActivity extends AppCompatActivity {
    private WebView webview;
    private View content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("makeurl"));
        // Closes regardless of page history, unlike the back key.
        findViewById(R.id.no_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EventBus.getDefault().register(this);
        content = findViewById(R.id.content);
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("taskopen1", false)) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else {
            content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press pops one page; only at the first page does the activity close.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // 100 shows the tinted overlay and 200 hides it; other codes are ignored. Runs on the main
        // thread.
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
        EventBus.getDefault().unregister(this);
    }
}
