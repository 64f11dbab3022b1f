/*
 * Shows local videos as rows, each with a square thumbnail and a duration. The adapter inflates
 * one layout, and LocalVideoHolder binds its own views with ButterKnife. On each setItemData, the
 * holder sizes the thumbnail and fills both views from the item at that position.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.LocalVideoInfo;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

public class LocalVideoAdapter extends BaseSmartAdapter<LocalVideoInfo> {
    public LocalVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{
                R.layout.item_local_video
        };
    }

    @Override
    protected ItemHolder getNewHolder(View rootView, int viewType) {
        return new LocalVideoHolder(rootView);
    }

    protected class LocalVideoHolder extends ItemHolder {
        @BindView(R.id.iv_localvideo_item_img)
        ImageView ivVideoImg;
        @BindView(R.id.tv_localvideo_item_time)
        TextView tvVideoTime;

        /**
         * The annotated fields are bound here directly with ButterKnife.
         */
        public LocalVideoHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }

        @Override
        public void setItemData(int position) {
            LocalVideoInfo info = getData().get(position);
            // Each side is a quarter of the screen width, so 1080px gives a 270x270 thumbnail.
            // FrameLayout params are used for the thumbnail's parent.
            int widthHeight = AppInitializer.getInstance().screenWidth / 4;
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(widthHeight, widthHeight);
            ivVideoImg.setLayoutParams(vlp);
            ivVideoImg.setImageBitmap(info.getVideoBitmap());
            // The time is divided by 1000 before formatting, so milliseconds become whole seconds:
            // 65999 is cut down to 65.
            tvVideoTime.setText(CommonUtils.formatDuration(info.getVideoTime() / 1000));
        }
    }
}
