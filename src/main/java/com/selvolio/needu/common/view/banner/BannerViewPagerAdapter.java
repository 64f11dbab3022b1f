/*
 * Serves a fixed list of ready-made views as pager pages: instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key, destroyItem removes it,
 * and isViewFromObject matches by identity. Views are reused, never rebuilt, so each list entry
 * must be a distinct view object.
 */
package com.selvolio.needu.common.view.banner;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 用于广告栏图片轮播的适配器
 */
public class BannerViewPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	BannerViewPagerAdapter(List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews != null? mViews.size() : 0;
	}
	
	@Override  
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }  
      
    @Override
    @NonNull
    public View instantiateItem(@NonNull ViewGroup container, int position) {  
        View view = mViews.get(position);
        container.addView(view);
        return view;  
    }

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}
}
