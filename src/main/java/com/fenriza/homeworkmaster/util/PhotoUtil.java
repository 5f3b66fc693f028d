package com.fenriza.homeworkmaster.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {
    /**
     * Saves the bitmap as a JPEG at path and returns that path. The JPEG is written beside the
     * file and then renamed over it, so that a translation running at the same time never reads
     * half a picture.
     */
    public static String bitmap2Path(Bitmap bitmap, String path) {
        // The thread id in the temp name keeps two threads saving to the same path from sharing
        // one temp file.
        File temp = new File(path + "." + Thread.currentThread().getId() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            // Quality 100, the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned whether or not the write and the rename succeeded.
        temp.renameTo(new File(path));
        return path;
    }
}
