package com.fenriza.homeworkmaster.image;

/**
 * One photo of the phone's media store: its file path and when it was taken.
 */
public class ImageDate {
    /**
     * ImageAdapter decodes this path directly.
     */
    public String path;
    public long photoDate;

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhotoDate(long photoDate) {
        this.photoDate = photoDate;
    }
}
