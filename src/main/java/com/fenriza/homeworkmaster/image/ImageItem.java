/*
 * A centred tile holding one ImageView sized to a square a quarter of the screen wide, with a 2 dp
 * inset on each edge and the picture centre-cropped to fill it; callers reach the view through
 * getmImageView to load images into it.
 */
package com.fenriza.homeworkmaster.image;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageItem extends RelativeLayout {
    private ImageView mImageView;

    public ImageItem(Context context) {
        super(context);
        // 设置gravity
        setGravity(Gravity.CENTER);

        // 设置ImageView
        mImageView = new ImageView(context);
        mImageView.setAdjustViewBounds(true);
        mImageView.setPadding(ResolutionUtil.dip(context,2), ResolutionUtil.dip(context,2), ResolutionUtil.dip(context,2), ResolutionUtil.dip(context,2));
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The side is screen width / 4, e.g. a 1080 px wide screen gives a 270 × 270 px box.
        RelativeLayout.LayoutParams imgParams = new LayoutParams(AppScreenUtil.getScreenWidth(context) / 4,
                AppScreenUtil.getScreenWidth(context) / 4);
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mImageView, imgParams);

    }

    public ImageView getmImageView() {
        return mImageView;
    }

}
