/*
 * Robolectric tests for MainActivity's text-search tab and the scan screen it opens. A typed
 * question reaches TextSearchAnswerActivity, which shows it and loads a percent-encoded search. An
 * empty field starts nothing. With no active network, the tab shows a toast and a Wi-Fi shortcut.
 * A scanned barcode value is searched like typed text. Each test builds a fresh activity through
 * textTab, and the scan tests feed permission and activity results into SearchActivity by hand.
 */
package com.fenriza.homeworkmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextSearchTest {
    private MainActivity textTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void typedQuestionIsSearchedEncoded() {
        MainActivity activity = textTab();
        ((EditText) activity.findViewById(R.id.et_inputword)).setText("3 + 4 & x");
        activity.findViewById(R.id.re_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextSearchAnswerActivity.class.getName(), next.getComponent().getClassName());

        TextSearchAnswerActivity answer = Robolectric.buildActivity(TextSearchAnswerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("题目：3 + 4 & x", ((TextView) answer.findViewById(R.id.re_text_result)).getText().toString());
        // Worked example: "3 + 4 & x" gives each space as %20, the + as %2B and the & as %26. The
        // typed & therefore cannot split the query, and the + is not read as a space.
        assertEquals("https://www.so.com/s?q=3%20%2B%204%20%26%20x",
                shadowOf((WebView) answer.findViewById(R.id.webview_result)).getLastLoadedUrl());
    }

    @Test
    public void emptyFieldOpensNothingAndClearButtonEmpties() {
        MainActivity activity = textTab();
        activity.findViewById(R.id.re_search).performClick();
        // An empty field must start no activity at all, which getNextStartedActivity reports as
        // null.
        assertNull(shadowOf(activity).getNextStartedActivity());

        EditText input = activity.findViewById(R.id.et_inputword);
        input.setText("abc");
        // The clear control appears on typing alone, before any search click.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_colsetext).getVisibility());
        activity.findViewById(R.id.img_colsetext).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.text_colsetext).getVisibility());
    }

    @Test
    public void withoutNetworkToastsAndOpensWifiSettings() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before the activity is built, so the search click finds no
        // connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = textTab();
        ((EditText) activity.findViewById(R.id.et_inputword)).setText("abc");
        activity.findViewById(R.id.re_search).performClick();
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        View noNet = activity.findViewById(R.id.re_img_nonet);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        noNet.performClick();
        // The no-network image opens the Wi-Fi settings screen by action, not by component.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Opens the scan screen from the text tab and builds it from the intent MainActivity started.
     * It then answers the permission request (code 1) with grants, one per permission, where 0 is
     * PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
     */
    private SearchActivity scanFromTextTab(int... grants) {
        MainActivity activity = textTab();
        activity.findViewById(R.id.re_as).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(SearchActivity.class, search.getClass());
        search.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, grants);
        return search;
    }

    @Test
    public void barcodeValueIsSearched() {
        SearchActivity search = scanFromTextTab(0, 0);
        // Granting both permissions makes SearchActivity start the scanner for a result. The last
        // line of this test checks that intent names ScanKitActivity.
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        // ScanKitActivity as shown here always returns RESULT_CANCELED, so a found code is
        // delivered by hand. The delivery uses request code 2, RESULT_OK and an HmsScan under
        // ScanUtil.RESULT.
        search.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan("9787107")));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(TextSearchAnswerActivity.class.getName(), next.getComponent().getClassName());
        // The barcode text travels under the extra "inputtext" to the same answer screen a typed
        // question uses, and the scan screen then finishes.
        assertEquals("9787107", next.getStringExtra("inputtext"));
        assertTrue(search.isFinishing());
        assertTrue(scan.getComponent().getClassName().endsWith("ScanKitActivity"));
    }

    @Test
    public void barcodeWithoutValueToastsAndDenialCloses() {
        SearchActivity search = scanFromTextTab(0, 0);
        // An OK result without an HmsScan extra gives a toast and leaves the scan screen open.
        search.onActivityResult(2, Activity.RESULT_OK, new Intent());
        assertEquals("没有识别到条码信息", ShadowToast.getTextOfLatestToast());
        assertTrue(!search.isFinishing());

        // Camera granted but storage refused (grants 0 and -1) is already enough to close the scan
        // screen.
        assertTrue(scanFromTextTab(0, -1).isFinishing());
    }
}
