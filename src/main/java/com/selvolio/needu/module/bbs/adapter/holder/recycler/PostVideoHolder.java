/*
 * Binds a post item that shows the post's first video as a single cover tile, followed by its
 * comments. bindStats inflates one tile into flowLayout on first use and sizes it from the width
 * and height parsed out of the cover URL. It loads the cover and duration and tags the tile with
 * the adapter position. A click reads that position back and starts VideoPlayActivity when the
 * first video has a URL, otherwise it shows a toast. bindExtras clears the portrait and the cover
 * image in each tile.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsVideo;
import com.selvolio.needu.module.bbs.ui.VideoPlayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**视频item*/
public class PostVideoHolder extends PostRecyclerCommonHolder{

    public static final float VIDEO_WIDTH_RATIO = 0.72f;
    private static final int ITEM_COUNT = 3;

    public PostVideoHolder(BbsRecyclerAdapter adapter, View convertView) {
        super(adapter,convertView);
    }

    @Override
    public void bindPost(final Bbs bbs, final int position) {
        bindCommentListWithTag(getCommentListLayout(), position,
                bbs.getComments(), bbs.getComments_count(), adapterRef.get().onClickListener);
    }

    @Override
    public void bindStats(Bbs bbs, int position) {
        // Must run before getChildAt(0) below; it only adds a tile when the layout is empty.
        initVideoViews();
        if (bbs.getVideos() == null || bbs.getVideos().isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        } else {
            flowLayout.setVisibility(View.VISIBLE);
        }

        // Only the first video is shown. Its size comes from the cover image URL, and a null
        // result or zero height means a square ratio.
        int[] wh = ImageUtil.parseWidthHeightFromUrl(bbs.getVideos().get(0).getVideo_image_url());
        float ratio;
        if (wh != null && wh[1] != 0) {
            ratio = (float) wh[0] / (float) wh[1];
        } else {
            ratio = 1f;
        }
        int width;
        // With an item width of 1000, a 1280x720 cover gives ratio 1.78, so the tile is 600 wide
        // and 337 high. A 720x1280 cover gives 0.5625, so it is 400 wide and 711 high.
        if (ratio > 1) {
            //横屏：宽度占3/5
            width = (adapterRef.get().getItemWidth()* (PostImageGridHolder.GRID_COLUMNS)) / 5;
        } else {
            //竖屏：宽度占2/5
            width = (adapterRef.get().getItemWidth() * 2) / 5;
        }
        View mediaView = flowLayout.getChildAt(0);
        // The cast holds because initVideoViews gave the tile FlowLayout params. They are changed
        // in place and then set again so the new size takes effect.
        FlowLayout.LayoutParams layoutParams = (FlowLayout.LayoutParams) mediaView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width / ratio);
        mediaView.setLayoutParams(layoutParams);
        // The adapter position is stored here and read back by the click listener to find the
        // post.
        mediaView.setTag(position);
        mediaView.setOnClickListener(videoClickListener);
        BbsVideo video = bbs.getVideos().get(0);
        ImageView videoImageView = mediaView.findViewById(R.id.video_item_image);
        ImageLoader.displayImageWithPlaceholder(videoImageView, video.getVideo_image_url(), R.drawable.default_bbs_null);
        TextView tvVideoTime = mediaView.findViewById(R.id.video_item_time);
        // Made visible on every bind, and the duration is formatted by CommonUtils.
        tvVideoTime.setVisibility(View.VISIBLE);
        tvVideoTime.setText(CommonUtils.formatDuration(video.getVideo_time()));
    }

    @Override
    public void bindExtras() {
        if(flowLayout != null && flowLayout.getChildCount() != 0){
            ImageUtil.clearImageView(portraitView);
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                View view = flowLayout.getChildAt(i);
                ImageView iv = view.findViewById(R.id.video_item_image);
                if(iv != null){
                    ImageUtil.clearImageView(iv);
                }
            }
        }
    }

    //视频点击事件
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is the one stored when the tile was last bound.
            int pos = (int) v.getTag();
            List<Bbs> bbsList = null;
            Bbs bbs;
            // When operations are shown, the adapter's whole list is passed along with the post at
            // pos. Otherwise a one-item list is passed and "onlyOne" is set to true.
            if(adapterRef.get().isShowOperation()){
                bbsList = adapterRef.get().getData();
                bbs = bbsList.get(pos);
            } else {
                bbsList = new ArrayList<>();
                bbs = adapterRef.get().getData().get(pos);
                bbsList.add(bbs);
            }
            // Playback starts only when the post has at least one video and the first one has a
            // non-empty URL.
            if(bbs != null && bbs.getVideos() != null && !bbs.getVideos().isEmpty() && !TextUtils.isEmpty(bbs.getVideos().get(0).getVideo_url())) {
                AnalyticsUtil.reportEvent("BBS_PLAY_VIDEO_4015");
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                intent.putExtra("bbsList", (Serializable) bbsList);
                intent.putExtra("onlyOne", !adapterRef.get().isShowOperation());
                getContext().startActivity(intent);
            } else {
                CommonUtils.showToastRes(R.string.video_url_null);
            }
        }
    };

    private void initVideoViews() {
        // Exactly one tile is created, on the first bind only, with its delete control hidden.
        if(flowLayout.getChildCount() == 0){
            // WRAP_CONTENT is a placeholder; bindStats overwrites the width and height on each
            // bind.
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_item,null);
            view.findViewById(R.id.video_item_delete).setVisibility(View.GONE);
            view.setLayoutParams(lp);
            flowLayout.addView(view);
        }
    }
}
