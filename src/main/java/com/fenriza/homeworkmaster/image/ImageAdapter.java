/*
 * Binds a list of photo records to grid cells, decoding each photo file at bind time into a bitmap
 * down-sampled against a quarter of the screen width. Clicks report the cell's current adapter
 * position to one optional listener, and the whole list can be swapped at once.
 */
package com.fenriza.homeworkmaster.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The photo grid: each cell is an ImageItem showing a thumbnail of the photo.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    public interface OnImageItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<ImageDate> list;
    private OnImageItemClickListener listener;

    public ImageAdapter(Context context, List<ImageDate> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in a newly loaded list of photos.
     */
    public void taggle(List<ImageDate> list) {
        // Keeps the given list itself and redraws every cell, since no per-item change is worked
        // out.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnRvItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new ImageItem(context));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.item.getmImageView().setImageBitmap(thumbnail(list.get(position).path,
                AppScreenUtil.getScreenWidth(context) / 4));
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows items that moved after binding.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Decodes the photo at the smallest power-of-two reduction that still covers size pixels.
     */
    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: a 4000×3000 photo with size 270 doubles the factor to 2, 4, then 8 (500×375);
        // 16 would give 250×187, below 270, so the loop stops at 8.
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageItem item;

        ViewHolder(ImageItem item) {
            super(item);
            this.item = item;
        }
    }
}
