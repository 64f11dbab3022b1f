/*
 * Shows picked videos as square thumbnails in a flow layout, with a trailing add tile while fewer
 * than MAX are held. init inflates the flow layout, builds one LayoutParams shared by every tile,
 * and adds the tile. addVideo appends to mediaDatas and inserts a thumbnail before the tile.
 * Tapping a thumbnail opens VideoActivity with that entry's path. Its delete button removes the
 * entry and rebuilds every thumbnail so the stored positions match the list again.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.GlideHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.PostMediaData;
import com.selvolio.needu.module.common.ui.VideoActivity;

import java.io.File;
import java.util.LinkedList;

import org.apmem.tools.layouts.FlowLayout;

public class AddVideoContainer {
	private ImageView imagePlusView;
	private ViewGroup parentView;
	private FlowLayout flowLayout;
	/**
	 * One video by default; addVideo ignores further calls once the list holds MAX entries.
	 */
	public int MAX = 1;
	private LinkedList<PostMediaData> mediaDatas = new LinkedList<PostMediaData>();
	private FlowLayout.LayoutParams itemParams;
	private int dimen = 0;

	public AddVideoContainer(ViewGroup group) {
		this.parentView = group;
		init();
	}

	public AddVideoContainer(ViewGroup group, int dimen) {
		this.dimen = dimen;
		this.parentView = group;
		init();
	}

	public void setAddVideoListener(View.OnClickListener listener) {
		imagePlusView.setOnClickListener(listener);
	}

	public LinkedList<PostMediaData> getMediaDatas() {
		return mediaDatas;
	}

	public void recycle() {
		mediaDatas.clear();
	}

	private void init() {
		flowLayout = (FlowLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_add_flow, parentView, false);
		flowLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		int itemWidth = 0;
		if (dimen > 0) {
			itemWidth = dimen;
		} else
			itemWidth = (getContext().getResources().getDisplayMetrics().widthPixels-CommonUtils.dpToPx(getContext(), 40.0F)) / 4;

		int margin = CommonUtils.dpToPx(getContext(), 3.0F);
		itemParams = new FlowLayout.LayoutParams(itemWidth, itemWidth);
		itemParams.setMargins(margin, margin, margin, margin);
		imagePlusView = new ImageView(getContext());
		imagePlusView.setLayoutParams(itemParams);
		imagePlusView.setImageResource(R.drawable.icon_edit_add_normal);
		flowLayout.addView(imagePlusView);
		parentView.addView(flowLayout);
	}

	public void addVideo(PostMediaData data) {
		int pos = mediaDatas.size();
		if (data == null || pos >= MAX) {
			return;
		}
		// Removing and re-adding the tile keeps it after the newest thumbnail.
		removePlus();
		mediaDatas.add(data);
		addVideoView(pos, data);
		addPlus();
	}

	private class ItemClickListener implements View.OnClickListener {
		int pos;

		public ItemClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			if (mediaDatas == null || mediaDatas.isEmpty()) {
				return;
			}
			Intent i = new Intent(getContext(), VideoActivity.class);
			// pos indexes mediaDatas as it was at the last rebuild.
			String path = mediaDatas.get(pos).path;
			i.putExtra( "video_url", path);
			getContext().startActivity(i);
		}
	}

	private class DeleteClickListener implements View.OnClickListener {
		int pos;

		public DeleteClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			mediaDatas.remove(pos);
			// removeAllViews also drops the add tile, so addPlus restores it now that the count is
			// below MAX.
			flowLayout.removeAllViews();
			for (int i = 0; i < mediaDatas.size(); i++) {
				addVideoView(i, mediaDatas.get(i));
			}
			addPlus();
		}
	}

	private void addVideoView(int viewId, PostMediaData data) {
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_item, null);
		viewGroup.setLayoutParams(itemParams);
		ImageView view = (ImageView) viewGroup.getChildAt(0);
		view.setOnClickListener(new ItemClickListener(viewId));

		// The thumbnail is read straight from the local file with both Glide caches bypassed, so
		// each rebuild reloads it from disk.
		GlideHelper.with(getContext()).load(new File(data.path)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
		View deleteView = viewGroup.getChildAt(1);
		deleteView.setOnClickListener(new DeleteClickListener(viewId));
		flowLayout.addView(viewGroup);
	}

	private void addPlus() {
		int pos = mediaDatas.size();
		if (pos < MAX) {
			flowLayout.addView(imagePlusView);
		}
	}

	private void removePlus() {
		flowLayout.removeView(imagePlusView);
	}

	private Context getContext() {
		return parentView.getContext();
	}
}
