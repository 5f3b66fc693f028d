/*
 * Boots the launcher activity under Robolectric, prints each visible text to standard output, and
 * renders the decor view into a PNG file. A local translation server is created with the app's own
 * app ID and key, so its sign check can match. It is started, and its address is stored under
 * PicTranslate.URL_PROPERTY before the activity is created. It is stopped only after the image is
 * written.
 */
package com.fenriza.homeworkmaster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriza.homeworkmaster.translate.PicTranslate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import translateserver.PicTranslateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with the picture-translation stand-in up, prints the texts
 * on screen and saves target/screen.png: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        PicTranslateServer server = new PicTranslateServer(PhotoTranslateActivity.APP_ID, PhotoTranslateActivity.SECURITY_KEY);
        System.setProperty(PicTranslate.URL_PROPERTY, server.start());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        View screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get().getWindow().getDecorView();
        // Runs the work that setup posted to the main looper, so anything it changes is on screen
        // before the texts are printed and the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        printTexts(screen);
        // createBitmap throws when either size is 0, so this relies on setup() having measured and
        // laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // Prints only TextViews that are shown, meaning the view and its ancestors are visible and
        // attached. Buttons and EditTexts are printed too, because they extend TextView.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // Walks the tree depth-first in child order, so texts come out in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
