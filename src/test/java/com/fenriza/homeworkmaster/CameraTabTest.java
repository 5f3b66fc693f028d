/*
 * Checks the camera tab of the main screen and the album picker. A fake media store feeds both
 * photo grids, and permission grants decide whether the storage hint is shown. The hint and the
 * camera button request permissions, and each dialog choice must start a given screen with given
 * extras. Every getNextStartedActivity call removes the intent it returns from the queue, so each
 * check uses up what it reads. OcrTest and PhotoTranslateTest also use idleUntil to wait for
 * asynchronous loads.
 */
package com.fenriza.homeworkmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenriza.homeworkmaster.math.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {
    /** A media store holding two photos, answered in the order asked for (oldest first). */
    public static class TwoPhotos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, and MatrixCursor rejects a row whose
            // length differs from the column count, so a query must ask for exactly two columns:
            // the number first, the path second. Selection and sort order are ignored, so any
            // order the grids show comes from the screens' own code.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1000L, "/sdcard/DCIM/old.jpg"});
            cursor.addRow(new Object[]{2000L, "/sdcard/DCIM/new.png"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Polls up to 300 rounds. Each round runs the queued main-looper tasks, then sleeps 50 ms of
     * real time so other threads can progress, which gives at most about 15 seconds in all. A
     * condition that is already true returns at once, and the final assertion fails the test if it
     * never held.
     */
    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /**
     * Grants the permission to the application, so activities set up afterwards see it as held.
     */
    private static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void photoGridNewestFirstOpensTranslation() throws Exception {
        Robolectric.setupContentProvider(TwoPhotos.class, MediaStore.AUTHORITY);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With storage granted, the hint that asks for permission stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.re_text).getVisibility());
        final RecyclerView grid = activity.findViewById(R.id.get_picture_recyclerview);
        // Loading finishes asynchronously, so both the two items and a bound view holder at
        // position 0 must exist before clicking.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(0) != null);

        // Position 0 holds the provider's second row, so the grid lists the newest photo first.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoTranslateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/new.png", next.getStringExtra("image"));
    }

    @Test
    public void albumPickOpensTranslationAndCloses() throws Exception {
        Robolectric.setupContentProvider(TwoPhotos.class, MediaStore.AUTHORITY);
        CameraTranslateActivity album = Robolectric.setupActivity(CameraTranslateActivity.class);
        final RecyclerView grid = album.findViewById(R.id.get_picture_recyclerview1);
        idleUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);

        // In the album picker, position 1 is the provider's first row, old.jpg, which follows the
        // same newest-first order. No storage grant is given here.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoTranslateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/old.jpg", next.getStringExtra("image"));
        // Picking a photo also finishes the album screen.
        assertTrue(album.isFinishing());
    }

    @Test
    public void hintAsksForStorageThenSettingsAfterDontAskAgain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View hint = activity.findViewById(R.id.re_text);
        // Storage is not granted in this test, so the hint is visible.
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        // The storage request uses code 2, and a dialog is open alongside it.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Denied with "don't ask again": no rationale may be shown any more.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        // -1 is PackageManager.PERMISSION_DENIED, and handling it closes the dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // A fresh activity must still treat storage as refused and show the alert with this title,
        // so the refusal outlives the first activity instance.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        again.findViewById(R.id.re_text).performClick();
        assertEquals("存储权限被禁用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void cameraButtonAsksForCameraThenOffersModes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.re_camerasearch).performClick();
        // Without the camera grant, the first click only requests permission, with code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        grant(Manifest.permission.CAMERA);
        // Expected screen and cameraid for list positions 0 to 5. -1 means there is no cameraid
        // extra, because -1 is the default passed to getIntExtra. Positions 0, 2 and 4 all open
        // the capture screen and differ only by id 1, 3 or 5.
        String[] screens = {CameraSearchActivity.class.getName(), Main.class.getName(), CameraSearchActivity.class.getName(),
                SearchActivity.class.getName(), CameraSearchActivity.class.getName(), Main.class.getName()};
        int[] cameraids = {1, -1, 3, -1, 5, -1};
        for (int option = 0; option < screens.length; option++) {
            // Each round reopens the dialog and takes the newest one, because clicking a list item
            // closes the previous dialog.
            activity.findViewById(R.id.re_camerasearch).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(option);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[option], next.getComponent().getClassName());
            assertEquals(cameraids[option], next.getIntExtra("cameraid", -1));
        }
        // The separate calculator button opens the same screen as the last mode.
        activity.findViewById(R.id.re_caculate).performClick();
        assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
