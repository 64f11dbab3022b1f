/*
 * Fills a FlowLayout with up to nine inflated image cells in rows of three and binds an Image
 * array to them. The constructor derives cell sizes from rootWidth and inflates the cells once,
 * only when the array is non-empty; refreshData then rebinds a new array to those same cells,
 * hiding any beyond its length. A lone image fills the full width at a 4:3 height. Taps report the
 * cell position to an optional ItemClickListener.
 */
package com.selvolio.needu.module.common.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.config.ImageKind;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 图片上传展示组合 </br>
 * </br>
 */
public class ImageViewGroup {

	public static final int countOfLine = 3;
	public static final int lineSize = 3;
	private int rootWidth;
	private Image[] uris;
	private int childMargin;
	private int defaultChildWidth;
	private FlowLayout rootView;
	private ItemClickListener listener;

	public ImageViewGroup(FlowLayout view, List<Image> uris, int rootWidth) {
		this(view, uris.toArray(new Image[uris.size()]), rootWidth);
	}

	public ImageViewGroup(FlowLayout view, Image[] uris, int rootWidth) {
		this.rootWidth = rootWidth;
		childMargin = ViewUtils.dpToPx(AppInitializer.getInstance().getApplication(), 3.0F);
		// Each cell has a right margin of twice childMargin, so three cells take out 6 margins;
		// e.g. rootWidth 900 with a 9 px margin gives (900 - 54) / 3 = 282 px.
		defaultChildWidth = (this.rootWidth - 2 * childMargin * countOfLine) / countOfLine;
		rootView = view;
		this.uris = uris;
		init();
	}

	public void refreshData(Image[] uris) {
		this.uris = uris;
		refreshViews(defaultChildWidth);
	}

	/**
	 * Returns the original-size URLs in array order, or an empty array when no images are bound.
	 */
	public String[] getOriPics() {
		String[] pics = new String[0];
		if (uris != null) {
			pics = new String[uris.length];
			for (int i = 0; i < uris.length; i++) {
				pics[i] = uris[i].getOriginal_pic();
			}
		}
		return pics;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Updates children in order and stops at the first one that is not a LongPartImageView; cells
	 * with no matching image are cleared and hidden.
	 */
	private void refreshViews(int defaultChildWidth) {
		int childCount = rootView.getChildCount();
		for (int pos = 0; pos < childCount; pos++) {
			View view = rootView.getChildAt(pos);
			if (view instanceof LongPartImageView) {
				LongPartImageView ci = (LongPartImageView) view;
				FlowLayout.LayoutParams p = null;
				// With exactly one image the first cell spans rootWidth with a 0.75 height, e.g.
				// 900 x 675, and has no margins.
				if (uris.length == 1 && pos == 0) {
					// the width used for the following children becomes the full width
					defaultChildWidth = rootWidth;
					p = new FlowLayout.LayoutParams(defaultChildWidth, (int) (rootWidth * 0.75));
				} else {
					p = new FlowLayout.LayoutParams(defaultChildWidth, defaultChildWidth);
					p.setMargins(0, childMargin, childMargin * 2, childMargin);
				}
				ci.setLayoutParams(p);
				if (pos < uris.length) {
					ci.setVisibility(View.VISIBLE);
					// A thumbnail path under the app storage root is decoded from disk instead of
					// loading through ImageLoader.
					if (uris[pos].getThumbnail_pic() != null && uris[pos].getThumbnail_pic().contains(ImageUtil.storageRootDir)) {
						ci.setImageBitmap(ImageUtil.decodeBitmap(uris[pos].getThumbnail_pic()));
					} else {
						String url;
						// Animated formats (gif or webp in the half-size URL) are marked dynamic
						// and always show the thumbnail; a single still image shows the half-size
						// version.
						if (uris[pos].getHalfsize_pic().contains(".gif") || uris[pos].getHalfsize_pic().contains(".webp")) {
							ci.setImageType(ImageKind.dynamicImg.code);
							url = uris[pos].getThumbnail_pic();
						} else {
							ci.setImageType(ImageKind.img.code);
							if (uris.length == 1 && pos == 0) {
								url = uris[pos].getHalfsize_pic();
							} else {
								url = uris[pos].getThumbnail_pic();
							}
						}
						if (!TextUtils.isEmpty(url)) {
							ImageLoader.displayImageWithPlaceholder(ci, url, R.drawable.default_bbs_null);
						}
					}
				} else {
					ci.setImageBitmap(null);
					ci.setVisibility(View.GONE);
				}
				// A fresh listener is set on every refresh, including hidden cells, so the
				// position always matches the current array.
				ci.setOnClickListener(new InnerOnClickListener(pos));
			} else {
				break;
			}
		}
	}

	private void init() {
		if (uris != null && uris.length != 0) {
			// Nine cells are made just once, so later refreshData calls can show at most nine
			// images and nothing when the first array was empty.
			for (int i = 0; i < 9; i++) {
				addChild();
			}
			refreshViews(defaultChildWidth);
		}
	}

	private void addChild() {
		LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
		View view = inflater.inflate(R.layout.view_photo_select_item, rootView, false);
		rootView.addView(view);
	}

	/**
	 * 释放资源
	 */
	public void releaseChilds() {
		// Drops every child bitmap and the bound data; refreshData needs a new array after this.
		int childCount = rootView.getChildCount();
		for (int pos = 0; pos < childCount; pos++) {
			ImageView view = (ImageView) rootView.getChildAt(pos);
			view.setImageBitmap(null);
		}
		uris = null;
		listener = null;
	}

	private class InnerOnClickListener implements View.OnClickListener {
		int position;

		public InnerOnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onItemClickCallback(v, position);
			}
		}

	}

}
