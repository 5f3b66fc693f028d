package com.fenriza.homeworkmaster.translate;

/**
 * The answer of a picture translation: onSuccess with the response body, or onFailure.
 * Both are called on PicTranslate's worker thread.
 */
public abstract class HttpStringCallback {
    /**
     * Both default to doing nothing. They run off the main thread, so views must be updated by
     * posting to it.
     */
    protected void onSuccess(String response) {
    }

    protected void onFailure(Throwable t) {
    }
}
