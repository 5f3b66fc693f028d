// Stand-in for EasyImgCompress (not served by the registries here): scales one picture down to
// maxPx on its longer side and lowers the JPEG quality until it fits maxSize KB, on the calling
// thread, then reports the compressed file in the app's cache folder.
package com.zs.easy.imgcompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zs.easy.imgcompress.listener.OnCompressSinglePicListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class EasyImgCompress {
    private final Context context;
    private final String path;
    private int maxPx = Integer.MAX_VALUE;
    private int maxSize = Integer.MAX_VALUE;
    private boolean log;
    private OnCompressSinglePicListener listener;

    private EasyImgCompress(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public static EasyImgCompress withSinglePic(Context context, String path) {
        return new EasyImgCompress(context, path);
    }

    public EasyImgCompress maxPx(int maxPx) {
        this.maxPx = maxPx;
        return this;
    }

    public EasyImgCompress maxSize(int maxSizeKb) {
        this.maxSize = maxSizeKb;
        return this;
    }

    public EasyImgCompress enableLog(boolean log) {
        this.log = log;
        return this;
    }

    public EasyImgCompress setOnCompressSinglePicListener(OnCompressSinglePicListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        listener.onStart();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            listener.onError("cannot decode " + path);
            return;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxPx) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxPx / longer,
                    bitmap.getHeight() * maxPx / longer, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > maxSize * 1024L && quality > 0);
        File file = new File(context.getCacheDir(), "compress_" + new File(path).getName());
        try {
            // Written aside and renamed, so that a reader of the previous result never sees half.
            File temp = File.createTempFile("compress", ".tmp", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(temp)) {
                bytes.writeTo(out);
            }
            temp.renameTo(file);
        } catch (Exception e) {
            listener.onError(String.valueOf(e.getMessage()));
            return;
        }
        if (log) {
            Log.i("EasyImgCompress", bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + bytes.size() + " bytes");
        }
        listener.onSuccess(file);
    }
}
