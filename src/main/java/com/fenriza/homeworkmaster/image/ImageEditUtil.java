/*
 * Loads the JPEG and PNG images that the media store lists on external storage into ImageDate
 * records, each holding a file path and the date taken. The query sorts by date taken in ascending
 * SQL order, and the final reversal returns the newest photo first. A null cursor or an exception
 * is printed or skipped, and the method returns whatever rows were read so far, which may be an
 * empty list.
 */
package com.fenriza.homeworkmaster.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;

public class ImageEditUtil {
    /**
     * 图片数据源
     */
    public static ArrayList<ImageDate> getAllPhotos(Context mContext) {
        // 查询媒体数据库
        Cursor cursor = null;
        //所有图片
        ArrayList<ImageDate> allPhotosTemp = new ArrayList<>();
        try {
            ContentResolver mContentResolver = mContext.getContentResolver();
            // Only the date-taken and file-path columns are fetched, and the selection matches
            // either of two MIME types through bound arguments.
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATE_TAKEN,MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_TAKEN);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ImageDate imageDate=new ImageDate();
                        // Column indexes are looked up again on every row; a failure while reading
                        // falls through to the catch with the rows already added.
                        long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                        imageDate.setPhotoDate(time);
                        String PhotoPath= cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        imageDate.setPath(PhotoPath);
                        allPhotosTemp.add(imageDate);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // The cursor is closed after both normal reading and an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Turns the query's oldest-first order into newest-first, e.g. photos taken on days 1, 2,
        // 3 come back as 3, 2, 1.
        Collections.reverse(allPhotosTemp);
        return allPhotosTemp;
    }
}
