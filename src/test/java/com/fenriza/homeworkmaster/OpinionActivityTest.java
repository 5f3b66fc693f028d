/*
 * Checks the about screen. It shows the app's name, version text and logo, and its ICP link opens
 * the web-view screen on a fixed page. A dimming overlay follows a stored preference and EventBus
 * messages.
 */
package com.fenriza.homeworkmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenriza.homeworkmaster.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpinionActivityTest {
    @Test
    public void showsAppAndOpensIcpPage() {
        OpinionActivity activity = Robolectric.setupActivity(OpinionActivity.class);
        assertEquals("作业大师", ((TextView) activity.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals("版本号：1.0", ((TextView) activity.findViewById(R.id.aboutVersion)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.ig_logo)).getDrawable());

        activity.findViewById(R.id.text_icp).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is fed into a real WebviewActivity, so the loaded page comes from
        // the extras the about screen set.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        assertEquals("https://beian.miit.gov.cn/",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void eyeCareOverlayFollowsPreferenceAndEvents() {
        // The preference is written before setup so the screen reads it when created, and with it
        // on the overlay starts visible.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("taskopen1", true).commit();
        OpinionActivity activity = Robolectric.setupActivity(OpinionActivity.class);
        View content = activity.findViewById(R.id.content);
        assertEquals(View.VISIBLE, content.getVisibility());
        // A value of 200 hides the overlay and 100 shows it again. Asserting straight after each
        // post requires the subscriber to run on the posting thread during the post.
        EventBus.getDefault().post(new MessageEvent(200));
        assertEquals(View.GONE, content.getVisibility());
        EventBus.getDefault().post(new MessageEvent(100));
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
