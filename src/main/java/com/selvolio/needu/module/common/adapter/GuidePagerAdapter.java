/*
 * Supplies a ViewPager with one image page per drawable resource id in the list. The pager calls
 * instantiateItem to inflate a page, decode its bitmap and add it to the container, and calls
 * destroyItem to remove it again. isViewFromObject compares by identity because the page view
 * itself is the key object returned.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;

import java.util.List;

/**
 * 
 * Description: 滑动图片资源视图
 *
 */
public class GuidePagerAdapter extends PagerAdapter {

	List<Integer> images;
	Context context;

	LayoutInflater inflater;

	public GuidePagerAdapter(Context context, List<Integer> images) {
		this.context = context;
		this.images = images;

		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Replaces the ids and tells the pager to rebuild its pages; a null list gives zero pages.
	 */
	public void setImages(List<Integer> images) {
		this.images = images;
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.item_guide_viewpager, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.item_guide_image);
		// Decodes at full size (sample size 1), so each live page holds a full-resolution bitmap
		// of its resource.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		imageView.setImageBitmap(BitmapFactory.decodeResource(
				context.getResources(), images.get(position), opt));
		// The page must be attached here, because the pager only shows what instantiateItem adds
		// to the container.
		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
