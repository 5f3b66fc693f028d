/*
 * Tests recognition of text in pictures. Photo search shows the recognised question, loads a
 * search page for it and counts successes; it also times out on a blank picture and stays open
 * without a network. Text recognition shows the text with whitespace removed, or reports failure
 * and closes its loader. Pictures are drawn with java.awt on the test JVM so recognition works on
 * real text. Waits use CameraTabTest.idleUntil or a jump of the looper clock.
 */
package com.fenriza.homeworkmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.fenriza.homeworkmaster.util.Loading_view1;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    /** A white picture with each line of text written large in black. */
    static String textImage(String name, String... lines) throws Exception {
        // The height grows 70 pixels per line. Two lines give a 400 × 220 picture with baselines
        // at y 70 and 140, and no lines give a blank 400 × 80 one.
        BufferedImage image = new BufferedImage(400, 80 + 70 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 20, 70 + 70 * i);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Saved as PNG in the application's files folder under the given name. The absolute path
        // is returned for use as an intent extra.
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /** Whether a loading dialog is still up. */
    static boolean loadingShows() {
        // Only a Loading_view1 that is still showing counts; other dialogs and dismissed loaders
        // are ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof Loading_view1 && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void photoSearchLoadsEncodedTextAndFifthSuccessAsksFullScreenAd() throws Exception {
        // Starts the success counter at 4, so this run's success is the fifth.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyShare22", Context.MODE_PRIVATE)
                .edit().putLong("share_text22", 4).commit();
        final PhotoOcrSearchActivity activity = Robolectric.buildActivity(PhotoOcrSearchActivity.class,
                new Intent().putExtra("image1", textImage("sum.png", "3+4"))).setup().get();
        final TextView question = activity.findViewById(R.id.re_text_result);
        CameraTabTest.idleUntil(() -> question.getText().length() > 0);

        // The recognised text is shown after a label and ends with a newline.
        assertEquals("题目：3+4\n", question.getText().toString());
        // The query is the URL-encoded question: '+' becomes %2B and the newline becomes %0A.
        assertEquals("https://www.so.com/s?q=3%2B4%0A",
                shadowOf((WebView) activity.findViewById(R.id.webview_result)).getLastLoadedUrl());
        // The fifth success raises the counter to 5 and logs one request under the full-screen
        // video tag, while nothing is logged under the native-express tag.
        assertEquals(5, activity.getSharedPreferences("MyShare22", Context.MODE_PRIVATE).getLong("share_text22", 0));
        assertTrue(ShadowLog.getLogsForTag("FullScreenVideoUtil").get(0).msg.contains("957346530"));
        assertTrue(ShadowLog.getLogsForTag("NativeExpressActivityUtil").isEmpty());
        // Eleven simulated seconds pass without the screen closing, so a success does not end in
        // the timeout seen in the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreadablePhotoTimesOut() throws Exception {
        PhotoOcrSearchActivity activity = Robolectric.buildActivity(PhotoOcrSearchActivity.class,
                new Intent().putExtra("image1", textImage("blank.png"))).setup().get();
        // Real time lets the background recognition of the blank picture end before the clock
        // jumps 11 simulated seconds. After that, the timeout toast shows and the screen finishes.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("请求超时，请重试...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoSearchWithoutNetworkOnlyToasts() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen toasts at once and is still open 11 simulated seconds
        // later.
        shadowOf(manager).setActiveNetworkInfo(null);
        PhotoOcrSearchActivity activity = Robolectric.buildActivity(PhotoOcrSearchActivity.class,
                new Intent().putExtra("image1", textImage("sum.png", "3+4"))).setup().get();
        assertEquals("当前无网络", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void textRecognitionDropsWhitespace() throws Exception {
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class,
                new Intent().putExtra("imgtran", textImage("two.png", "hello world", "good day"))).setup().get();
        final TextView result = activity.findViewById(R.id.tv_result);
        CameraTabTest.idleUntil(() -> result.getText().length() > 0);
        // The space and the line break are both removed, so two lines of two words each become one
        // run of 17 letters.
        assertEquals("helloworldgoodday", result.getText().toString());
        assertFalse(loadingShows());
    }

    @Test
    public void failedTextRecognitionIsToldAndStopsLoading() throws Exception {
        File notAnImage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.png");
        // Five bytes of text under a .png name cannot be decoded, which forces the failure path.
        // The loader must be gone afterwards.
        Files.write(notAnImage.toPath(), "hello".getBytes());
        Robolectric.buildActivity(TranslateActivity.class, new Intent().putExtra("imgtran", notAnImage.getAbsolutePath())).setup();
        CameraTabTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("识别失败，请重试...", ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShows());
    }
}
