/*
 * Shows the first video of a post as one thumbnail cell in flowLayout. The cell is sized from
 * dimensions parsed out of its cover image URL and shows the formatted duration on top.
 * addVideoView inflates the cell once and each bind re-binds it. The cell's tag carries the
 * adapter position, which the click listener uses to find the post in the adapter's data and start
 * VideoPlayActivity. reset clears the portrait and the cover images.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsVideo;
import com.selvolio.needu.module.bbs.ui.VideoPlayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 个人首页视频
 */
public class PersonPageRecyclerVideoHolder extends PersonPageRecyclerCommonHolder {

	private static final int MAX_VIDEO_COUNT = 3;
	public static final float VIDEO_ASPECT_RATIO = 0.72F;

	public PersonPageRecyclerVideoHolder(PersonPageRecyclerAdapter adapter, View itemView) {
		super(adapter, itemView);

	}

	/**
	 * 事件绑定
	 */
	@Override
	public void bindActions(Bbs model, int position) {
		// 绑定评论
        bindCommentList(getRootView(), position, model.getComments(), model.getComments_count(),  hostRef.get().commentClickListener);
	}


	/**
	 * 绑定内容
	 */
	@Override
	public void bindContent(Bbs model, int position) {
        // Must run first, because the sizing below reads the layout params set on this child.
        addVideoView();
		if (model.getVideos() == null || model.getVideos().isEmpty()) {
			flowLayout.setVisibility(View.GONE);
			return;
		} else {
			flowLayout.setVisibility(View.VISIBLE);
		}
		BbsVideo video = model.getVideos().get(0);
		// The ratio defaults to 1 when the size can't be parsed or the height is zero, and unlike
		// single images it has no lower bound. Example with max width 990 and a 1280×720 cover:
		// ratio about 1.78, width 990 × 3 / 5 = 594, height 334.
		int wh[] = ImageUtil.parseWidthHeightFromUrl(video.getVideo_image_url());
		float ratio = 1;   // 视频宽高比
		if (wh != null && wh[1] != 0) {
			ratio = (float) wh[0] / wh[1];
		}
		int itemWidth = 0;
		if (ratio > 1) {
			itemWidth = hostRef.get().getImageMaxWidth() * 3 / 5;
		} else {
			itemWidth = hostRef.get().getImageMaxWidth() * 2 / 5;
		}
		int itemHeight = (int) (itemWidth / ratio);
		View videoView = flowLayout.getChildAt(0);
		// The cast relies on addVideoView having set FlowLayout.LayoutParams on this child.
		final FlowLayout.LayoutParams layoutParams = (FlowLayout.LayoutParams) videoView.getLayoutParams();
		layoutParams.width = itemWidth;
		layoutParams.height = itemHeight;
		videoView.setLayoutParams(layoutParams);
		// The adapter position is stored as the tag and read back as an int by videoClickListener.
		videoView.setTag(position);
		videoView.setOnClickListener(videoClickListener);
		    ImageView imageView = (ImageView) videoView.findViewById(R.id.video_item_image);
		ImageLoader.displayImageWithPlaceholder(imageView, video.getVideo_image_url(), R.drawable.default_bbs_null);
		// 显示时间
		TextView timeTv = (TextView) videoView.findViewById(R.id.video_item_time);
		timeTv.setVisibility(View.VISIBLE);
		timeTv.setText(CommonUtils.formatDuration(video.getVideo_time()));
	}


	/**
	 * 重置view
	 */
	@Override
	public void reset() {
		if (flowLayout != null && flowLayout.getChildCount() != 0) {
			ImageUtil.clearImageView(portraitView);
			for (int i = 0; i < flowLayout.getChildCount(); i++) {
				View view = flowLayout.getChildAt(i);
				ImageView imageView = (ImageView) view.findViewById(R.id.video_item_image);
				if (imageView != null) {
					ImageUtil.clearImageView(imageView);
				}
			}
		}
	}


	/**
	 * 添加视频布局
	 */
	private void addVideoView() {
		// The delete button of the video layout is hidden, since this row only displays the video.
		if (flowLayout.getChildCount() == 0) {
			final FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
			View videoView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_item, null);
			videoView.findViewById(R.id.video_item_delete).setVisibility(View.GONE);
			videoView.setLayoutParams(layoutParams);
			flowLayout.addView(videoView);
		}
	}


	/**
	 * In single-post mode the whole data list goes to the player, with the tapped post found by
	 * position. Otherwise a one-element list holds just that post. A post with no videos or an
	 * empty first video URL shows a toast instead.
	 */
	private View.OnClickListener videoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();    // 获取当前点击的位置
			Bbs bbs=null;
			List<Bbs> bbsList = null;
			if (hostRef.get().isSingleBbsMode()) {
				bbsList= hostRef.get().getData();
				bbs = bbsList.get(position);
			} else {
				bbsList = new ArrayList<>();
				bbsList.add(hostRef.get().getData().get(position));
				bbs = bbsList.get(0);
			}
			boolean isValid = bbs != null && bbs.getVideos() != null
					&& !bbs.getVideos().isEmpty()
					&& !TextUtils.isEmpty(bbs.getVideos().get(0).getVideo_url());
			if (isValid) {
				// 埋点统计
				AnalyticsUtil.reportEvent("BBS_PLAY_VIDEO_4015");
				// 跳转到视频播放界面
				Intent intent = new Intent(getContext(), VideoPlayActivity.class);
				intent.putExtra("bbsList", (Serializable) bbsList);
				// "onlyOne" is true exactly when the adapter is not in single-post mode.
				intent.putExtra("onlyOne", !hostRef.get().isSingleBbsMode()); // 是否是单条
				getContext().startActivity(intent);
			} else {
				CommonUtils.showToastRes(R.string.video_url_null);
			}
		}
	};
}
