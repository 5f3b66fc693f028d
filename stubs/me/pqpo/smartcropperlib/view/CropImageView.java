// Stand-in for SmartCropper's CropImageView (not served by the registries here): an ImageView
// whose crop selection is the four corners of the whole image; no edge detection.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private Point[] cropPoints;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        cropPoints = bitmap == null ? null : new Point[]{new Point(0, 0), new Point(bitmap.getWidth(), 0),
                new Point(bitmap.getWidth(), bitmap.getHeight()), new Point(0, bitmap.getHeight())};
    }

    /**
     * True when there is an image and the selection encloses some of it.
     */
    public boolean canRightCrop() {
        return bitmap != null && cropPoints[2].x > cropPoints[0].x && cropPoints[2].y > cropPoints[0].y;
    }

    /**
     * The selected part of the image.
     */
    public Bitmap crop() {
        if (!canRightCrop()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropPoints[0].x, cropPoints[0].y,
                cropPoints[2].x - cropPoints[0].x, cropPoints[2].y - cropPoints[0].y);
    }
}
