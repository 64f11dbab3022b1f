/*
 * Lays out recorded voice clips as fixed-height bars in up to three rows, with an add tile after
 * the last bar while fewer than MAX clips are held. addMedia and addMedias append Phonetic entries
 * to medias. addMediaView turns each entry into a PostMediaData, kept in mediaDatas in the same
 * order, and a bar showing its time. Bar taps go to the listener from setMeidaOnClickListener,
 * which can read the position from the bar's tag. Delete buttons remove the clip and rebuild all
 * rows.
 */
package com.selvolio.needu.module.common.widget;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.PostMediaData;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AddVoicesContainer {
	private View mediaPlusView;
	private LinearLayout mediaLine1, mediaLine2, mediaLine3;
	private LinearLayout.LayoutParams mediaPlusParams;
	private ViewGroup group;
	public int MAX = 9;
	public int x = 3;
	/**
	 * Visibility of group captured in the constructor. A delete restores it when row one holds a
	 * single hidden child.
	 */
	private int firstViewGroupState = View.VISIBLE;
	private LinkedList<Phonetic> medias = new LinkedList<Phonetic>();
	private LinkedList<PostMediaData> mediaDatas = new LinkedList<PostMediaData>();
	private FrameLayout.LayoutParams progressBarLp;
	private FrameLayout.LayoutParams mediaParams;
	private LinearLayout.LayoutParams params;
	private int dimen = 0;
	private View.OnClickListener meidaOnClickListener;

	public AddVoicesContainer(ViewGroup group) {
		this.group = group;
		firstViewGroupState = group.getVisibility();
        init();
    }
	public AddVoicesContainer(ViewGroup group, int dimen) {
		this.dimen = dimen;
		this.group = group;
		firstViewGroupState = group.getVisibility();
		init();
	}

	public void setAddMediaListener(View.OnClickListener listener) {
		mediaPlusView.setOnClickListener(listener);
	}
	
	public View getMediaAddView(){
		return mediaPlusView;
	}

	public LinkedList<Phonetic> getImages() {
		return medias;
	}

	public LinkedList<PostMediaData> getMediaDatas() {
		return mediaDatas;
	}

	public void recycle(){
		if(medias != null){
			medias.clear();
		}
		medias = null;
		group = null;
		mediaLine1 = null;
		mediaLine2 = null;
		mediaLine3 = null;
		if(mediaDatas != null){
			mediaDatas.clear();
		}
		mediaDatas = null;
	}

	private void init() {
		// maxMediaWidth is static, so each new container recomputes it from the app-wide screen
		// width. It caps bar width when a larger dimen is passed.
		maxMediaWidth = (AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(group.getContext(), 40.0F)) / x;
		View v = LayoutInflater.from(group.getContext()).inflate(R.layout.view_add_media_container, group, false);
		mediaPlusView = v.findViewById(R.id.image_plus);
		mediaLine1 = (LinearLayout) v.findViewById(R.id.image_line_one);
		mediaLine2 = (LinearLayout) v.findViewById(R.id.image_line_two);
		mediaLine3 = (LinearLayout) v.findViewById(R.id.image_line_three);
		int itemWidth = 0;
		if(dimen > 0){
			itemWidth = dimen;
		}else
			itemWidth = (group.getContext().getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(group.getContext(), 40.0F))/x;
		int margin = CommonUtils.dpToPx(group.getContext(), 5.0F);
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(group.getResources(), R.drawable.add_voice, option);
		int h = CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 35.0F);
		// Bars take the smaller of the tile width and the cap, at a fixed 35dp height. For
		// example, dimen 400 on a 1080px, density 3 screen gives min(400, 320) = 320px by 105px.
		int mediaWidth = itemWidth < maxMediaWidth? itemWidth : maxMediaWidth;
		mediaParams = new FrameLayout.LayoutParams(mediaWidth, h);
		params = new LinearLayout.LayoutParams(mediaWidth, h);
		params.setMargins(margin, margin, margin, margin);
		mediaPlusParams = new LinearLayout.LayoutParams(mediaWidth, h);
		mediaPlusView.setLayoutParams(mediaPlusParams);
		group.addView(v);
	}

	public void addMedias(List<Phonetic> medialist) {
		if (medialist == null || medialist.isEmpty()) {
			return;
		}
		removePlus();
		int pos = medias.size();
		medias.addAll(medialist);
		for (int i = 0; i < medialist.size(); i++) {
			addMediaView(pos + i, medialist.get(i));
		} 
		addPlus();
	}

	public void addMedia(Phonetic media) {
		if (media == null) {
			return;
		}
		removePlus();
		int pos = medias.size();
		medias.add(media);
		addMediaView(pos, media);
		addPlus();
	}

	private class DeleteClickListener implements View.OnClickListener {
		int pos;

		public DeleteClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// Removing by the stored pos, then clearing mediaDatas and every row, lets
			// addMediaView regenerate both lists and renumber every tag and listener from zero.
			medias.remove(pos);
			mediaDatas.clear();
			mediaLine1.removeAllViews();
			mediaLine2.removeAllViews();
			mediaLine3.removeAllViews();
			removePlus();
			for (int i = 0; i < medias.size(); i++) {
				addMediaView(i, medias.get(i));
			}
			addPlus();
			// With no clips left, row one holds only the add tile. If that tile was hidden through
			// getMediaAddView, the group returns to its initial visibility.
			if(mediaLine1.getChildCount() == 1 && mediaLine1.getChildAt(0).getVisibility() == View.GONE){
				group.setVisibility(firstViewGroupState);
			}
		}
	}

	/**
	 * Each bar picks up the listener when it is built, so set it before adding clips. Bars built
	 * earlier keep the old listener until a delete rebuilds them.
	 */
	public void setMeidaOnClickListener(View.OnClickListener meidaOnClickListener) {
		this.meidaOnClickListener = meidaOnClickListener;
	}
	
	private void addMediaView(int viewId, Phonetic media) {
		PostMediaData data = new PostMediaData();
		data.path = media.getVoice_url();
		data.duration = media.getTime();
		mediaDatas.add(data);
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(group.getContext()).inflate(R.layout.view_media_item_qv, mediaLine1, false);
		viewGroup.setLayoutParams(params);
		TextView textView = (TextView) viewGroup.findViewById(R.id.msg_text);
		textView.setLayoutParams(mediaParams);
		// Shows the clip's time followed by a double quote; for example, 12 becomes 12".
		textView.setText(String.format(Locale.getDefault(), "%d\"", media.getTime()));
		// The tag carries the bar's position for the shared click listener.
		viewGroup.setTag(viewId);
		viewGroup.setOnClickListener(meidaOnClickListener);
		View progressBar = viewGroup.findViewById(R.id.msg_loading_progress);
		// The progress bar placement is computed once from the first bar and shared by all bars.
		// It sits right-aligned with a 5dp inset and is centred vertically. For example, at
		// density 3 a 60px bar in a 320 by 105 item gets left 320 - 60 - 15 = 245 and top 52 - 30
		// = 22.
		if(progressBarLp == null){
			progressBarLp = new FrameLayout.LayoutParams(progressBar.getLayoutParams());
			progressBarLp.leftMargin = mediaParams.width - progressBarLp.width - CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 5.0F);
			progressBarLp.topMargin = mediaParams.height/2 - progressBarLp.height/2;
		}
		progressBar.setLayoutParams(progressBarLp);
		// State 1 shows the loading indicator; any other state hides it.
		if(media.getState() == 1){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
		View deleteView = viewGroup.findViewById(R.id.msg_delete);
		deleteView.setVisibility(View.VISIBLE);
		deleteView.setOnClickListener(new DeleteClickListener(viewId));
		// Adding any clip reveals the group, even if it started hidden.
		group.setVisibility(View.VISIBLE);
		// With x = 3, position 4 goes to row two. Positions of 9 or more are not attached, though
		// their data is still recorded.
		if (viewId < x) {
			mediaLine1.addView(viewGroup);
		} else if (viewId >= x && viewId < x * 2) {
			mediaLine2.addView(viewGroup);
		} else if (viewId >= x * 2 && viewId < x * 3) {
			mediaLine3.addView(viewGroup);
		}
	}
	
	private static int maxMediaWidth;

	private void addPlus() {
		int pos = medias.size();
		// Once MAX clips are held the add tile stays detached until a delete.
		if (pos < MAX) {
			if (pos >= 0 && pos < x) {
				mediaLine1.addView(mediaPlusView);
			} else if (pos >= x && pos < x * 2) {
				mediaLine2.addView(mediaPlusView);
			} else if(pos >= x * 2 && pos < x * 3)
				mediaLine3.addView(mediaPlusView);
		}
	}

	private void removePlus() {
		ViewGroup vg = (ViewGroup) mediaPlusView.getParent();
		if (vg != null) {
			vg.removeView(mediaPlusView);
		}
	}
}
