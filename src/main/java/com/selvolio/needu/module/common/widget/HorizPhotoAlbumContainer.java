/*
 * Shows a horizontal strip of square thumbnails inside a given HorizontalScrollView and opens a
 * full-screen viewer when one is tapped. The constructor builds a single LinearLayout row only
 * when isShow is true, so addImages and addImage need that case, since they append views to that
 * row. Each added PhotoImage is stored in images and gets an ImageView tagged with its index.
 * Clicks use a separate list of viewer URLs, set through setImageUrls, shifted by offset.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.BitmapUtils;
import com.selvolio.needu.module.common.model.PhotoImage;
import com.selvolio.needu.module.common.ui.ImageViewer;

import java.util.LinkedList;
import java.util.List;

/**
 * 水平滚动相册
 */
public class HorizPhotoAlbumContainer {
	public int MAX = 8;
	public static final int WIDTH_IMAGE_NUM = 5;
	private LinearLayout groupView;
	private LinearLayout.LayoutParams params;
	private Context mContext;
	/**
	 * Each cell is one fifth of the screen width, e.g. 1080 px wide gives 216 px squares, so five
	 * fit across.
	 */
	private int measureSize = AppInitializer.getInstance().screenWidth
			/ WIDTH_IMAGE_NUM;
	/**
	 * Indexes here match the order of the child views in groupView, which is the position each
	 * click listener carries.
	 */
	private List<PhotoImage> images = new LinkedList<PhotoImage>();
	/**
	 * Kept apart from images; the viewer opens only once this holds entries.
	 */
	private List<String> imageUrls = new LinkedList<String>();
	private HorizontalScrollView scrollView;
	private boolean isShow = false;
	/**
	 * Added to a tapped position so it lines up with imageUrls when that list has entries before
	 * the album's images.
	 */
	private int offset = 0;

	public HorizPhotoAlbumContainer(HorizontalScrollView scrollView,
			boolean isShow) {
		this.scrollView = scrollView;
		this.isShow = isShow;
		this.mContext = scrollView.getContext();
		this.init();
	}

	public void hide() {
		scrollView.setVisibility(View.GONE);
	}

	public void show() {
		scrollView.setVisibility(View.VISIBLE);
	}

	public List<PhotoImage> getImages() {
		return images;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void recycle() {
		images.clear();
		images = null;
		groupView = null;
	}

	private void init() {
		if (!isShow) {
			scrollView.setVisibility(View.GONE);
			return;
		} else {
			scrollView.setVisibility(View.VISIBLE);
		}
		// The row is as tall as one cell and every image reuses the shared params with a 1 px
		// margin on each side.
		groupView = new LinearLayout(scrollView.getContext());
		groupView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, measureSize));
		params = new LinearLayout.LayoutParams(measureSize, measureSize);
		params.setMargins(1, 1, 1, 1);
		scrollView.addView(groupView);
	}

	public void addImages(List<PhotoImage> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// The old size becomes the index of the first new image, so positions continue after
		// earlier additions.
		int size = images.size();
		images.addAll(list);
		for (int i = 0; i < list.size(); i++) {
			addImageView(size + i, list.get(i));
		}
	}

	public void addImage(PhotoImage image) {
		if (image == null) {
			return;
		}
		int size = images.size();
		images.add(image);
		addImageView(size, image);
	}

	private void addImageView(final int position, PhotoImage obj) {
		// Images with a local photo are decoded from their file; the rest load their remote
		// thumbnail with a placeholder.
		boolean hasPhoto = obj.getPhoto() != null;
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new ImageClickListener(position));
		imageView.setLayoutParams(params);
		if (!hasPhoto) {
			String url = obj.getImage().getThumbnail_pic();
			ImageLoader.displayImageWithPlaceholder(imageView, url,
					R.drawable.default_bbs_null);
		} else {
			String filePath = obj.getPhoto().path;
			// decode a downsampled local file, then correct its orientation
			imageView.setImageBitmap(BitmapUtils.rotateByExif(
					ImageUtil.decodeSampledBitmap(filePath, 150), filePath));
		}
		groupView.addView(imageView);
	}

	private class ImageClickListener implements View.OnClickListener {
		int pos;

		public ImageClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View view) {
			if (imageUrls.isEmpty()) {
				return;
			}
			int index = pos;
			Intent intent = new Intent(view.getContext(), ImageViewer.class);
			// The whole URL list is passed to the viewer along with the start index, e.g. position
			// 0 with offset 2 opens at the third URL.
			String[] list = imageUrls.toArray(new String[imageUrls.size()]);
			intent.putExtra("array", list);
			intent.putExtra("index", index + offset);
			view.getContext().startActivity(intent);
		}
	}
}
