/*
 * Hosts two search tabs as fragments in one container and switches them by showing one and hiding
 * the other, while the tab labels mirror the choice through their selected state. A translucent
 * overlay view starts from the stored "taskopen1" flag and then follows MessageEvent posts on the
 * EventBus, to which the activity stays registered from onCreate to onDestroy.
 */
package com.fenriza.homeworkmaster;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenriza.homeworkmaster.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher screen: the camera search tab (shown first) and the text search tab.
 */
public class MainActivity extends AppCompatActivity {
    private CameraSearchFragment cameraSearchFragment;
    private TextSearchFragment textSearchFragment;
    private TextView tab_camera, tab_text;
    private View content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab_camera = findViewById(R.id.tab_camera);
        tab_text = findViewById(R.id.tab_text);
        cameraSearchFragment = new CameraSearchFragment();
        textSearchFragment = new TextSearchFragment();
        // Both tabs stay added and are only hidden, so the camera tab still hears the permission
        // results handed on below while the text tab shows.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, cameraSearchFragment)
                .add(R.id.main_container, textSearchFragment)
                .commitNow();
        // The adds above were committed synchronously with commitNow, so both fragments exist
        // before this first show/hide transaction runs.
        showTab(cameraSearchFragment);
        tab_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(cameraSearchFragment);
            }
        });
        tab_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(textSearchFragment);
            }
        });

        // Paired with the unregister in onDestroy; events are delivered on the main thread, so
        // onEvent may change views directly.
        EventBus.getDefault().register(this);
        content = findViewById(R.id.content);
        // The stored flag sets only the overlay's first state; later changes come through
        // MessageEvent posts without reading the preference again.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("taskopen1", false)) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else {
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Any fragment other than the camera tab is treated as the text tab, so only these two may be
     * passed. The show/hide transaction is committed asynchronously, while the labels' selected
     * state changes at once.
     */
    private void showTab(Fragment fragment) {
        Fragment other = fragment == cameraSearchFragment ? textSearchFragment : cameraSearchFragment;
        getSupportFragmentManager().beginTransaction().show(fragment).hide(other).commit();
        tab_camera.setSelected(fragment == cameraSearchFragment);
        tab_text.setSelected(fragment == textSearchFragment);
    }

    /**
     * CameraSearchFragment asks through this activity, so its answers are handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraSearchFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Codes other than 100 and 200 leave the overlay as it is.
        if (messageEvent.count == 100) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else if (messageEvent.count == 200) {
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Alpha 36 out of 255, about 14% opacity, so the overlay colour is mostly transparent.
     */
    public int getFilterColor() {
        return Color.argb(36, 129, 116, 38);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
