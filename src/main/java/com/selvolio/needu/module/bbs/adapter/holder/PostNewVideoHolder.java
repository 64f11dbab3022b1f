/*
 * Shows a post's comments and one video cover with its duration. Comment rows follow the three-row
 * pattern of the sibling holders. bindFooter creates a single video item once, sizes it from the
 * aspect ratio in the cover URL, and tags it with the row position. The shared click listener
 * reads that tag and opens VideoPlayActivity. It sends either the adapter's whole list, when
 * operations are shown, or just this post.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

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
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsVideo;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.ui.VideoPlayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

@Deprecated
public class PostNewVideoHolder extends PostNewCommonHolder {
    public static final float ratio = 0.72f;
    private static final int maxComments = 3;
    /**
     * One listener is shared by binds. It gets the post position from the view tag set in
     * bindFooter.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            List<Bbs> bbsPostList;
            Bbs bbs;
            // In operation mode the tag indexes into the full item list, which is sent whole.
            // Otherwise a one-post list is built from getItem.
            if (adapterRef.get().isShowOperation()) {
                bbsPostList = adapterRef.get().getItems();
                bbs = bbsPostList.get(tag);
            } else {
                bbsPostList = new ArrayList<>();
                bbs = adapterRef.get().getItem(tag);
                bbsPostList.add(bbs);
            }
            // Playback needs a post whose first video has a non-empty URL. Otherwise a toast is
            // shown and nothing starts.
            if (bbs == null || bbs.getVideos() == null || bbs.getVideos().isEmpty() || TextUtils.isEmpty
                    (bbs.getVideos().get(0).getVideo_url())) {
                CommonUtils.showToastRes(R.string.video_url_null);
                return;
            }
            Intent intent = new Intent(getHostContext(), VideoPlayActivity.class);
            intent.putExtra("bbsList", (Serializable) bbsPostList);
            // 如果是运营，显示多个bbs
            intent.putExtra("onlyOne", !adapterRef.get().isShowOperation());
            getHostContext().startActivity(intent);
        }
    };

    public PostNewVideoHolder(BbsAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void bindItem(Bbs bbs, int pos) {
        commentInputLayout.setVisibility(View.GONE);
        if (bbs.getComments() == null || bbs.getComments().isEmpty()) {
            commentListLayout.setVisibility(View.GONE);
        } else {
            // The list is made visible before its rows are created, and each comment binds into
            // the row with its own index.
            commentListLayout.setVisibility(View.VISIBLE);
            addCommentViews();
            int n = bbs.getComments().size();
            for (int i = 0; i < n; i++) {
                Comment comment = bbs.getComments().get(i);
                commentListLayout.getChildAt(i).setVisibility(View.VISIBLE);
                PostNewImageGridHolder.bindCommentText(commentListLayout.getChildAt(i), comment, enabled);
            }
            // Hides rows left over from an earlier bind that had more comments.
            for (int j = n; j < maxComments; j++) {
                commentListLayout.getChildAt(j).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindFooter(Bbs bbs, int pos) {
        // Creates the single video item on first use, before the empty check.
        addVideoView();

        if (bbs.getVideos() == null || bbs.getVideos().isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        flowLayout.setVisibility(View.VISIBLE);

        BbsVideo video = bbs.getVideos().get(0);
        // The cover's width and height are read from its URL. scale stays 1 when they are missing
        // or the height is 0.
        int[] wh = ImageUtil.parseWidthHeightFromUrl(video.getVideo_image_url());
        float scale = 1;
        if (wh != null && wh[1] != 0) {
            scale = (float) wh[0] / wh[1];
        }
        int itemWidth;
        // Landscape covers get 3/5 of the item width, and portrait or square covers get 2/5.
        // Example: width 500 and a 1280x720 cover give 300 wide and 300/1.778 = 168 tall.
        if (scale > 1) {
            itemWidth = adapterRef.get().getItemWidth() * 3 /5;
        } else {
            itemWidth = adapterRef.get().getItemWidth() * 2 /5;
        }
        View view = flowLayout.getChildAt(0);
        // Reuses the FlowLayout params set in addVideoView and changes only their size.
        FlowLayout.LayoutParams parms = (FlowLayout.LayoutParams) view.getLayoutParams();
        parms.width = itemWidth;
        parms.height = (int) (itemWidth / scale);
        view.setLayoutParams(parms);
        // The listener uses this position to find the post.
        view.setTag(pos);
        view.setOnClickListener(videoClickListener);

        ImageView imageView = (ImageView) view.findViewById(R.id.video_item_image);
        ImageLoader.displayImageWithPlaceholder(imageView, video.getVideo_image_url(), R.drawable
                .default_bbs_null);
        TextView durationTxt = (TextView) view.findViewById(R.id.video_item_time);
        durationTxt.setVisibility(View.VISIBLE);
        String duration = CommonUtils.formatDuration(video.getVideo_time());
        durationTxt.setText(duration);
    }

    @Override
    public void refreshExtras() {
        if (flowLayout == null || flowLayout.getChildCount() == 0) {
            return;
        }
        ImageUtil.clearImageView(portraitView);
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            // Children without a video image view are skipped.
            ImageView view = ((ImageView) flowLayout.getChildAt(i).findViewById(R.id.video_item_image));
            if (view != null) {
                ImageUtil.clearImageView(view);
            }
        }
    }

    private void addVideoView() {
        // Only one video item is ever added, and later binds reuse it.
        if (flowLayout.getChildCount() == 0) {
            FlowLayout.LayoutParams parms = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_video_item, null, false);
            // The item layout includes a delete control, which is hidden because the feed only
            // displays the video.
            view.findViewById(R.id.video_item_delete).setVisibility(View.GONE);
            flowLayout.addView(view, parms);
        }
    }

    private void addCommentViews() {
        if (commentListLayout.getChildCount() == 0) {
            for (int i = 0; i < maxComments; i++) {
                View contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_text_comment_item,
                        null);
                commentListLayout.addView(contentView);
            }
        }
    }
}
