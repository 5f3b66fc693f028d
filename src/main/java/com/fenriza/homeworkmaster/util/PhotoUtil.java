package com.fenriza.homeworkmaster.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {
    /**
     * Saves the bitmap as a JPEG at path and returns that path.
     */
    public static String bitmap2Path(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }
}
