/*
 * Checks the capture screen and the crop screen. The capture screen asks the camera app for a
 * photo, written through a file provider into the files folder, and passes its path on according
 * to cameraid. The crop screen rotates the picture, saves it and asks whether to search or
 * translate it. photo() supplies blank PNG pictures of a chosen size.
 */
package com.fenriza.homeworkmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CaptureAndCropTest {
    /**
     * Writes a blank ARGB bitmap of width × height as a PNG in the application's files folder and
     * returns its absolute path. Reusing a name overwrites the earlier file.
     */
    static String photo(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void captureHandsPhotoOnByModeOrClosesWhenCancelled() {
        // Id 1 leads to cropping under cropimage, 3 to photo translation under image, and 5 to
        // text recognition under imgtran.
        String[] screens = {CropActivity.class.getName(), PhotoTranslateActivity.class.getName(), TranslateActivity.class.getName()};
        String[] extras = {"cropimage", "image", "imgtran"};
        int[] cameraids = {1, 3, 5};
        for (int i = 0; i < cameraids.length; i++) {
            CameraSearchActivity camera = Robolectric.buildActivity(CameraSearchActivity.class,
                    new Intent().putExtra("cameraid", cameraids[i])).setup().get();
            // Capture is started for a result, so it appears in both Robolectric queues. Reading
            // the plain queue just below removes it there, so the check at the next read sees the
            // follow-up screen.
            ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivity().getAction());
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.fenriza.homeworkmaster.fileprovider", output.getAuthority());

            // The result carries no data, because the photo is already at the output URI,
            // camera.jpg in the files folder. After RESULT_OK the screen passes the path on and
            // finishes.
            shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
            Intent next = shadowOf(camera).getNextStartedActivity();
            assertEquals(screens[i], next.getComponent().getClassName());
            assertEquals(new File(camera.getFilesDir(), "camera.jpg").getAbsolutePath(), next.getStringExtra(extras[i]));
            assertTrue(camera.isFinishing());
        }
        // One test only: FileProvider keeps its roots in a static cache, and each test has its own files folder.
        CameraSearchActivity camera = Robolectric.setupActivity(CameraSearchActivity.class);
        // Removes the capture intent from the plain queue, so the null check below sees only later
        // starts.
        shadowOf(camera).getNextStartedActivity();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void rotatedCropIsSearched() throws Exception {
        // The source is 40 × 20, so after one net quarter turn the saved crop must be 20 wide and
        // 40 high.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("cropimage", photo("shot.png", 40, 20))).setup().get();
        // Right, left, right, left, left: a quarter turn to the left in all.
        for (int button : new int[]{R.id.re_right, R.id.re_left, R.id.re_right, R.id.re_left, R.id.re_left}) {
            crop.findViewById(button).performClick();
        }
        // Confirming opens the search-or-translate dialog, where item 0 is search.
        crop.findViewById(R.id.re_ok).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(PhotoOcrSearchActivity.class.getName(), next.getComponent().getClassName());
        // Decoding bounds only reads size and type without loading pixels. The crop under image1
        // is saved as JPEG, although the source was a PNG.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(next.getStringExtra("image1"), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(20, options.outWidth);
        assertEquals(40, options.outHeight);
    }

    @Test
    public void cropCanBeTranslated() throws Exception {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("cropimage", photo("shot.png", 40, 20))).setup().get();
        // Without rotation, item 1 sends the crop to photo translation, and only that the file can
        // be decoded is checked.
        crop.findViewById(R.id.re_ok).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(PhotoTranslateActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(BitmapFactory.decodeFile(next.getStringExtra("image")));
    }
}
