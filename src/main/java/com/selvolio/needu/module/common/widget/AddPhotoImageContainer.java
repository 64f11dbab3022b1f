/*
 * Builds a three-row grid of photo thumbnails under a parent view, followed by an add tile while
 * fewer than MAX photos are held. init inflates the rows and sizes the tiles once. addImage and
 * addImages append to images, detach the add tile, inflate one item per photo, then put the tile
 * back after the last item. Each item records its display path in imageUrls in grid order, and a
 * tap passes that array with the tapped index to ImageViewer. A delete rebuilds every row from
 * images, so positions and imageUrls line up again.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.BitmapUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.common.model.PhotoImage;
import com.selvolio.needu.module.common.ui.ImageViewer;

import java.util.LinkedList;
import java.util.List;

public class AddPhotoImageContainer {
	private View imagePlusView;
	private LinearLayout imageLine1, imageLine2, imageLine3;
	private ViewGroup group;
	/**
	 * x is the number of tiles per row. It also divides the width in init, which runs inside the
	 * constructor, so changing x later alters row placement but not tile size.
	 */
	public int MAX = 9;
	public int x = 3;
	private LinkedList<PhotoImage> images = new LinkedList<PhotoImage>();
	/**
	 * Display paths kept parallel to images, index for index; only addImageView adds to it.
	 */
	private LinkedList<String> imageUrls = new LinkedList<String>();
	private FrameLayout.LayoutParams params;
	private int dimen = 0;

	public AddPhotoImageContainer(ViewGroup group) {
		this.group = group;
		init();
	}
	public AddPhotoImageContainer(ViewGroup group, int dimen) {
		this.dimen = dimen;
		this.group = group;
		init();
	}

	public void setAddImageListener(View.OnClickListener listener) {
		imagePlusView.setOnClickListener(listener);
	}

	public LinkedList<PhotoImage> getImages() {
		return images;
	}
	
	public void recycle(){
		if(images != null){
			images.clear();
		}
		images = null;
		group = null;
		imageLine1 = null;
		imageLine2 = null;
		imageLine3 = null;
		if(imageUrls != null){
			imageUrls.clear();
		}
		imageUrls = null;
	}

	private void init() {
		View v = LayoutInflater.from(group.getContext()).inflate(R.layout.view_add_photoimage_container, group, false);
		imagePlusView = v.findViewById(R.id.image_plus);
		imageLine1 = (LinearLayout) v.findViewById(R.id.image_line_one);
		imageLine2 = (LinearLayout) v.findViewById(R.id.image_line_two);
		imageLine3 = (LinearLayout) v.findViewById(R.id.image_line_three);
		int itemWidth = 0;
		if(dimen > 0){
			itemWidth = dimen;
		}else
		itemWidth = (group.getContext().getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(group.getContext(), 40.0F))/x;
		int margin = ViewUtils.dpToPx(group.getContext(), 3.0F);
		params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
		params.setMargins(margin, margin, margin, margin);
		LinearLayout.LayoutParams plusParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		plusParams.setMargins(margin, margin, margin, margin);
		imagePlusView.setLayoutParams(plusParams);
		group.addView(v);
	}

	public void addImages(List<PhotoImage> imglist) {
		if (imglist == null || imglist.isEmpty()) {
			return;
		}
		// The add tile is detached first so new items land before it; addPlus then reattaches it
		// in the row that matches the new count.
		removePlus();
		int pos = images.size();
		images.addAll(imglist);
		for (int i = 0; i < imglist.size(); i++) {
			addImageView(pos + i, imglist.get(i));
		} 
		addPlus();
	}

	public void addImage(PhotoImage image) {
		if (image == null) {
			return;
		}
		removePlus();
		int pos = images.size();
		images.add(image);
		addImageView(pos, image);
		addPlus();
	}

	private class ImageClickListener implements View.OnClickListener {
		int pos;

		public ImageClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			if(imageUrls == null || imageUrls.isEmpty()){
				return;
			}
			Intent i = new Intent(v.getContext(), ImageViewer.class);
			i.putExtra("array", imageUrls.toArray(new String[imageUrls.size()]));
			i.putExtra("index", pos);
			v.getContext().startActivity(i);
		}
	}

	private class DeleteClickListener implements View.OnClickListener {
		int pos;

		public DeleteClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// pos was fixed when the item was built. Removing the photo and rebuilding every row
			// renumbers items and listeners from zero, so later positions stay valid. imageUrls is
			// cleared because addImageView refills it.
			images.remove(pos);
			imageUrls.clear();
			imageLine1.removeAllViews();
			imageLine2.removeAllViews();
			imageLine3.removeAllViews();
			removePlus();
			for (int i = 0; i < images.size(); i++) {
				addImageView(i, images.get(i));
			}
			addPlus();
		}
	}

	private void addImageView(int viewId, PhotoImage image) {
		String url = null;
		ViewGroup viewGroup = null;
		// An entry with no local photo uses its server image data. A tap opens the original
		// picture and its delete button is hidden. Its thumbnail loads remotely when it is an http
		// URL and is decoded from disk otherwise.
		if (image.getPhoto() == null) {
			// already uploaded images
			url = image.getImage().getOriginal_pic();
			viewGroup =  (ViewGroup) LayoutInflater.from(group.getContext()).inflate(R.layout.view_image_item, imageLine1, false);
			ImageView view = (ImageView) viewGroup.getChildAt(0);
			view.setOnClickListener(new ImageClickListener(viewId));
			view.setLayoutParams(params);
			if(CommonUtils.isHttpUrl(image.getImage().getThumbnail_pic())){
				ImageLoader.displayImageWithPlaceholder(view, image.getImage().getThumbnail_pic(), R.drawable.default_bbs_null);
			}else{
				view.setImageBitmap(BitmapUtils.rotateByExif(ImageUtil.decodeSampledBitmap(image.getImage().getThumbnail_pic(), 200), url));
			}
			View deleteView = viewGroup.getChildAt(1);
			deleteView.setVisibility(View.GONE);
		} else { 
			// newly added images
			url = image.getPhoto().path;
			viewGroup = (ViewGroup) LayoutInflater.from(group.getContext()).inflate(R.layout.view_image_item, imageLine1, false);
			ImageView view = ((ImageView) viewGroup.getChildAt(0));
			view.setOnClickListener(new ImageClickListener(viewId));
			view.setLayoutParams(params);
			// Local photos are decoded with a sample target of 150, rotated by the EXIF data at
			// the same path, and given a working delete button.
			view.setImageBitmap(BitmapUtils.rotateByExif(ImageUtil.decodeSampledBitmap(url, 150), url));
			View deleteView = viewGroup.getChildAt(1);
			deleteView.setOnClickListener(new DeleteClickListener(viewId));
		}
		imageUrls.add(url);
		// The row is chosen by position: with x = 3, position 4 goes to row two. Positions of 9 or
		// more match no branch and are not attached, though their path is still recorded.
		if (viewId < x) {
			imageLine1.addView(viewGroup);
		} else if (viewId >= x && viewId < x * 2) {
			imageLine2.addView(viewGroup);
		}else if (viewId >= x * 2 && viewId < x * 3) {
			imageLine3.addView(viewGroup);
		}
	}

	private void addPlus() {
		int pos = images.size();
		// With nine items pos equals MAX, so the tile stays detached until a photo is deleted.
		if (pos < MAX) {
			if (pos >= 0 && pos < x) {
				imageLine1.addView(imagePlusView);
			} else if (pos >= x && pos < x * 2) {
				imageLine2.addView(imagePlusView);
			} else if(pos >= x * 2 && pos < x * 3)
				imageLine3.addView(imagePlusView);
		}
	}

	private void removePlus() {
		// Detaches the tile from whichever row holds it; does nothing when it has no parent.
		ViewGroup vg = (ViewGroup) imagePlusView.getParent();
		if (vg != null) {
			vg.removeView(imagePlusView);
		}
	}
}
