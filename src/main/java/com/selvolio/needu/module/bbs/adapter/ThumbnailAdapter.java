/*
 * Shows a growing list of bitmaps in a RecyclerView, one ImageView per bitmap, each forced to the
 * width given at construction. Callers append images with addBitmap, which rebinds the whole list.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolio.needu.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter {
    private int    itemWidth;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private LayoutInflater inflater;

    public ThumbnailAdapter(Context context, int itemWidth) {
        inflater = LayoutInflater.from(context);
        this.itemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(inflater.inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ThumbnailHolder) holder).thumbnailView.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    public void addBitmap(Bitmap bitmap) {
        // Appends at the end and calls notifyDataSetChanged, so every visible item rebinds, not
        // only the new one.
        bitmaps.add(bitmap);
        notifyDataSetChanged();
    }

    /**
     * Inner class so it can read itemWidth, which is applied once per holder at creation. The
     * image view's layout params must be LinearLayout.LayoutParams, or the cast fails.
     */
    private final class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;

        ThumbnailHolder(View itemView) {
            super(itemView);

            thumbnailView = (ImageView) itemView.findViewById(R.id.id_image);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thumbnailView.getLayoutParams();
            lp.width = itemWidth;
            thumbnailView.setLayoutParams(lp);
        }
    }
}
