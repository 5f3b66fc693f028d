/*
 * Runs the photo translation screen against a local PicTranslateServer. Each test starts a server
 * for the app id and a secret key, points the translation client at it through a system property,
 * and waits for requests and success toasts. The tests check the first translation on opening,
 * retranslation when a language is picked, the success counter and the image toggle. They also
 * check the album and camera buttons, failure after a refused request, and that nothing is sent
 * without a picture.
 */
package com.fenriza.homeworkmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fenriza.homeworkmaster.translate.PicTranslate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import translateserver.PicTranslateServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoTranslateTest {
    /**
     * Set by open and replaced in refusedRetranslationTimesOut; stopServer stops whichever server
     * is current after each test.
     */
    private PicTranslateServer server;

    /**
     * Opens the screen on a blank 300 × 200 photo, whose width awaitTranslation checks on the
     * returned picture.
     */
    private PhotoTranslateActivity translate(String secretKey) throws Exception {
        return open(secretKey, new Intent().putExtra("image", CaptureAndCropTest.photo("page.png", 300, 200)));
    }

    private PhotoTranslateActivity open(String secretKey, Intent intent) throws Exception {
        // Each test has its own server: no connection may be kept for the next one.
        System.setProperty("http.keepAlive", "false");
        server = new PicTranslateServer(PhotoTranslateActivity.APP_ID, secretKey);
        // start returns the server's address. It is set before the activity is built, so the
        // translation sent on opening reaches this server.
        System.setProperty(PicTranslate.URL_PROPERTY, server.start());
        // Granted before setup, so the screen sees the permission from its first check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(PhotoTranslateActivity.class, intent).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the answer to a request that sent key=value, and checks the returned picture is shown. */
    private void awaitTranslation(PhotoTranslateActivity activity, String key, String value) throws Exception {
        // Both conditions matter: the parameter pins which request was answered, and the toast
        // shows that its reply was handled.
        CameraTabTest.idleUntil(() -> server.lastParams != null && value.equals(server.lastParams.get(key))
                && "翻译成功".equals(ShadowToast.getTextOfLatestToast()));
        ImageView translated = activity.findViewById(R.id.tran_imageview);
        assertEquals(300, ((BitmapDrawable) translated.getDrawable()).getBitmap().getWidth());
        // A short real pause and an idle let the remaining work settle. Resetting the toasts stops
        // the next wait from matching this success toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
    }

    @Test
    public void photoIsTranslatedAndLanguagePicksTranslateAgain() throws Exception {
        PhotoTranslateActivity activity = translate(PhotoTranslateActivity.SECURITY_KEY);
        awaitTranslation(activity, "to", "en");
        // The request made on opening goes from the auto-detected language to en.
        assertEquals("auto", server.lastParams.get("from"));

        activity.findViewById(R.id.languageSelectFrom2).performClick();
        // Item 1 of the source list is zh and item 3 of the target list is jp, and each pick
        // retranslates at once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        awaitTranslation(activity, "from", "zh");

        activity.findViewById(R.id.languageSelectTo2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        awaitTranslation(activity, "to", "jp");
        // One translation each: opening the screen, and the two picks.
        assertEquals(3, activity.getSharedPreferences("MyShare12", Context.MODE_PRIVATE).getLong("share_text12", 0));

        // re_photo_tran hides the translated image and re_photo_tran1 shows it again.
        activity.findViewById(R.id.re_photo_tran).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tran_imageview).getVisibility());
        activity.findViewById(R.id.re_photo_tran1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tran_imageview).getVisibility());
    }

    @Test
    public void albumAndCameraButtonsOpenPickerAndCapture() throws Exception {
        PhotoTranslateActivity activity = translate(PhotoTranslateActivity.SECURITY_KEY);
        activity.findViewById(R.id.btn_album1).performClick();
        assertEquals(CameraTranslateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.re_camera1).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraSearchActivity.class.getName(), capture.getComponent().getClassName());
        // cameraid 3 makes the capture screen pass its photo to photo translation, as
        // CaptureAndCropTest checks.
        assertEquals(3, capture.getIntExtra("cameraid", 0));
    }

    @Test
    public void refusedRetranslationTimesOut() throws Exception {
        PhotoTranslateActivity activity = translate(PhotoTranslateActivity.SECURITY_KEY);
        awaitTranslation(activity, "to", "en");
        server.stop();
        // A server built with a different key replaces the first one, so the retranslation request
        // arrives but is refused.
        server = new PicTranslateServer(PhotoTranslateActivity.APP_ID, "another key");
        System.setProperty(PicTranslate.URL_PROPERTY, server.start());

        activity.findViewById(R.id.languageSelectTo2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        CameraTabTest.idleUntil(() -> server.lastParams != null);
        // After the request arrives, a real pause and 11 simulated seconds let the failure toast
        // appear and the screen close.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("翻译失败，请重试...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(OcrTest.loadingShows());
    }

    @Test
    public void withoutImageNothingIsTranslated() throws Exception {
        // There is no image extra, so picking a language must neither show the loader nor reach
        // the server.
        PhotoTranslateActivity activity = open(PhotoTranslateActivity.SECURITY_KEY, new Intent());
        activity.findViewById(R.id.languageSelectTo2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OcrTest.loadingShows());
        assertEquals(null, server.lastParams);
    }
}
