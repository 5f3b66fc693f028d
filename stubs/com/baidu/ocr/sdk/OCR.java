// Stand-in for the Baidu OCR SDK, which no registry here serves. recognizeGeneralBasic hands the
// image to Debian's tesseract (chi_sim+eng) off the main thread and answers on the main looper;
// initAccessToken stands in for the licence server and always refuses.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OCR {
    private static OCR instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("no licence"));
            }
        });
    }

    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process process = new ProcessBuilder("tesseract", params.getImageFile().getAbsolutePath(),
                            "stdout", "-l", "chi_sim+eng").start();
                    final List<WordSimple> words = new ArrayList<>();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                        for (String line; (line = reader.readLine()) != null; ) {
                            if (!line.trim().isEmpty()) {
                                words.add(new WordSimple(line.trim()));
                            }
                        }
                    }
                    if (process.waitFor() != 0) {
                        throw new OCRError("tesseract failed on " + params.getImageFile());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(new GeneralResult(words));
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any failure, from a missing tesseract program to a non-zero exit,
                            // arrives as an OCRError holding only the message text. The SDK's own
                            // OCRError also carries a numeric error code.
                            listener.onError(new OCRError(String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        }).start();
    }
}
