/*
 * Shows a horizontally paging image banner with dot indicators, optional wrap-around paging and
 * timed auto-advance. setData builds one image page per model, adding a copy of the last item in
 * front and of the first item at the end when cycling, then attaches the adapter and starts the
 * timer. onPageSelected jumps off those copies without animation and updates the dots. A Handler
 * message posted every delay ms advances the page; touches cancel it and lifting restarts it. The
 * options read by setData and its helpers (cycling, wheel, image style, hidden dots, dot
 * drawables) must be set before calling it.
 */
package com.selvolio.needu.common.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements Handler.Callback,
		ViewPager.OnPageChangeListener, BannerNestedViewPager.OnSingleTouchListener {

	private BannerNestedViewPager mViewPager;
	
	private LinearLayout mIndicatorLy;

	/**
	 * One dot per data item, built by initIndicators only for two or more items.
	 */
	private ImageView[] mIndicators;

	private Handler mHandler;

	/**
	 * Auto-advance interval in milliseconds.
	 */
	private int delay = 6 * 1000;

	private boolean isCycle = false;// 是否循环无限滚动

	private boolean isWheel = false;// 是否轮播

	/**
	 * Whether auto-advance is allowed at all; isWheel says whether it is running now, and setWheel
	 * turns it on only while this is set.
	 */
	private boolean isHasWheel = false;

	/**
	 * Pager position, counting the leading copy when cycling, so the data index is one less.
	 */
	private int mCurrentPosition = 0;

	private int mIndicatorSelected;
	private int mIndicatorUnselected;

	private boolean isNormalImage = false;

	private List<View> mViews;

	private boolean isHideIndicator = false;

	private OnPagerClickListener mOnPagerClickListener;

	private List<? extends BannerModel> mData;

	public interface OnPagerClickListener {
		void onBannerItemClick(BannerModel model);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mViews = new ArrayList<>();
		mHandler = new Handler(this);
		initView(context);
		initResource();
	}

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initResource() {
		mIndicatorSelected = R.drawable.indicator_yellow;
		mIndicatorUnselected = R.drawable.indicator_gray;
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_banner, this);
		mViewPager = (BannerNestedViewPager) view.findViewById(R.id.vp_cycle);
		mIndicatorLy = (LinearLayout) view.findViewById(R.id.ly_cycle_indicator);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(layoutParams);
		mViewPager.setOnSingleTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Offsets go straight to setPadding and so are in pixels.
	 */
	public void setAlignParentRight(int offsetRightDp, int offsetBottom) {
		if(mIndicatorLy == null) return;
		mIndicatorLy.setGravity(Gravity.RIGHT | Gravity.END);
		mIndicatorLy.setPadding(0, 0, offsetRightDp, offsetBottom);
		mIndicatorLy.requestLayout();
	}

	public void setAlignParentLeft(int offsetLeftDp, int offsetBottom) {
		mIndicatorLy.setGravity(Gravity.LEFT | Gravity.START);
		mIndicatorLy.setPadding(offsetLeftDp, 0, 0, offsetBottom);
		mIndicatorLy.requestLayout();
	}

	public void setAlignParentCenter(int offsetBottom) {
		if(mIndicatorLy == null) return;
		mIndicatorLy.setGravity(Gravity.CENTER);
		mIndicatorLy.setPadding(0, 0, 0, offsetBottom);
		mIndicatorLy.requestLayout();
	}

	public void setNormalImage(boolean isNormalImage) {
		this.isNormalImage = isNormalImage;
	}

	public void setHideIndicator(boolean isHide) {
		this.isHideIndicator = isHide;
	}

	public void setData(List<? extends BannerModel> data, Context context, OnPagerClickListener listener) {
		setData(data, 0, context, listener);
	}

	/**
	 * Null or empty data and a null context leave the banner as it was; a start position past the
	 * end falls back to 0.
	 */
	public void setData(List<? extends BannerModel> data, int currentPosition, Context context, OnPagerClickListener listener) {
		if (context == null) {
			return;
		}
		if (data == null || data.size() == 0) {
			return;
		}
		mData = data;
		int size = data.size();
		if (currentPosition >= size) {
			currentPosition = 0;
		}
		// A single item never wraps, which also keeps startWheel from running the timer.
		if (size == 1) {
			isCycle = false;
		}
		mViews.clear();
		if (isCycle) {
			// For items A, B, C this builds pages C, A, B, C, A, so the real items sit at pages 1
			// to 3.
			mViews.add(getCycleView(context, data.get(size - 1).getImageURL()));
			for (int i = 0; i < size; i++) {
				mViews.add(getCycleView(context, data.get(i).getImageURL()));
			}
			mViews.add(getCycleView(context, data.get(0).getImageURL()));
		} else {
			for (int i = 0; i < size; i++) {
				mViews.add(getCycleView(context, data.get(i).getImageURL()));
			}
		}
		initIndicators(size, getContext());
		setIndicator(currentPosition);
		setAdapter(mViews, listener);
		startWheel(size);
	}

	private void setAdapter(List<View> views, OnPagerClickListener listener) {
		mOnPagerClickListener = listener;
		BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(views);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setAdapter(adapter);
		// Moves the pager to the first real item: page 1 when cycling, else page 0.
		if (isCycle) {
			mViewPager.setCurrentItem(1, true);
		} else {
			mViewPager.setCurrentItem(0, false);
		}
	}

	private void initIndicators(int length, Context context) {
		// When hidden, existing dots stay in place and mIndicators keeps its old value.
		if (isHideIndicator) {
			return;
		}
		mIndicatorLy.removeAllViews();
		// 少于两个时不展示指示器
		if (length < 2) {
			return;
		}
		mIndicators = new ImageView[length];
		for (int i = 0; i < mIndicators.length; i++) {
			mIndicators[i] = new ImageView(context);

			// 代码中设置控件的大小
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dpToPx(getContext() , 5.0F), ViewUtils.dpToPx(getContext() , 5.0F));
			lp.setMargins(5, 0, 5, 0);
			mIndicators[i].setLayoutParams(lp);

			mIndicatorLy.addView(mIndicators[i]);
		}
	}

	public void setIndicatorUnselectedColorResId(int indicatorUnselected) {
		mIndicatorUnselected = indicatorUnselected;
		if (mIndicators != null && mIndicators.length > 0) {
			for (int i = 0; i < mIndicators.length; i++) {
				// Skips the selected dot, found as mCurrentPosition minus one when cycling.
				if (i != (isCycle ? mCurrentPosition - 1 : mCurrentPosition)) {
					mIndicators[i].setBackgroundResource(mIndicatorUnselected);
				}
			}
		}
	}

	private void setIndicator(int selectItem) {
		// An index at or past the data size changes nothing, while a negative one clears every dot
		// without selecting any.
		if (mData == null || mData.size() == 0 || selectItem >= mData.size())
			return;
		if (mIndicators == null)
			return;

		for (ImageView mIndicator : mIndicators) {
			mIndicator.setBackgroundResource(mIndicatorUnselected);
		}

		if (mIndicators.length > selectItem && selectItem >= 0) {
			mIndicators[selectItem].setBackgroundResource(mIndicatorSelected);
		}
	}

	/**
	 * Only later setIndicator calls use the new drawables; dots already shown keep theirs.
	 */
	public void setIndicators(@DrawableRes int indicatorSelected, @DrawableRes int indicatorUnselected) {
		this.mIndicatorSelected = indicatorSelected;
		this.mIndicatorUnselected = indicatorUnselected;
	}

	private View getCycleView(Context context, String url) {
		RelativeLayout layout = new RelativeLayout(context);
		ImageView cycleView = new ImageView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		cycleView.setLayoutParams(lp);
		cycleView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// isNormalImage picks a plain placeholder load; otherwise the loader also receives 8dp
		// converted to pixels.
		if (isNormalImage) {
			ImageLoader.displayImageWithPlaceholder(cycleView , url , R.drawable.default_bbs_null);
		} else {
			ImageLoader.displayImageWithScaleTypeSize(cycleView , url ,
					R.drawable.default_bbs_null , ViewUtils.dpToPx(getContext() , 8.0F));
		}
		layout.addView(cycleView);
		return layout;
	}

	@Override
	public void onPageSelected(int position) {
		// With pages C, A, B, C, A, reaching page 0 jumps to page 3 (the real C) and reaching page
		// 4 jumps to page 1 (the real A), both without animation, so the swipe seems to wrap.
		if (isCycle()) {
			int MaxIndex = mViews.size() - 1;
			if (position == 0) {
				position = MaxIndex - 1;
				mViewPager.setCurrentItem(position, false);
			} else if (position == MaxIndex) {
				position = 1;
				mViewPager.setCurrentItem(position, false);
			}
		}
		mCurrentPosition = position;
		setIndicator(isCycle() ? position - 1 : position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void setIsHasWheel(boolean isHasWheel) {
		this.isHasWheel = isHasWheel;
		// Enabling also turns on cycling; disabling stops the timer but leaves cycling as it was.
		if (isHasWheel) {
			isCycle = true;
			isWheel = true;
		} else {
			isWheel = false;
		}
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	private void startWheel(int size) {
		// The timer runs only with two or more items and cycling on, and then only if isHasWheel
		// is set, since setWheel ignores true otherwise.
		if (size < 2 || !isCycle()) {
			setWheel(false);
		} else {
			setWheel(true);
			mHandler.sendEmptyMessageDelayed(0, delay);
		}
	}

	public void cancelWheel() {
		isWheel = false;
	}

	private boolean isWheel() {
		return isWheel;
	}

	private void setWheel(boolean isWheel) {
		// Clears the flag first, so it ends true only when cycling and isHasWheel are both set and
		// true was asked for.
		this.isWheel = false;
		if (!isCycle()) {
			return;
		}
		if (isHasWheel) {
			this.isWheel = isWheel;
		}

	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Pressing or dragging stops auto-advance and drops any queued advance, so the page cannot
		// move under the finger.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setWheel(false);
			cancelWheel();
			mHandler.removeCallbacksAndMessages(null);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling re-arms the timer; if auto-advance is not allowed, the posted
			// message only clears itself.
			setWheel(true);
			mHandler.sendEmptyMessageDelayed(0, delay);
			break;
		}
		// The event still goes on to the pager, so swipes and taps keep working.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restores the timer after reattaching, skipping it when an advance is already queued so
		// two never run at once.
		if (isCycle && mHandler != null && mViewPager != null && !mHandler.hasMessages(0)) {
			mHandler.sendEmptyMessageDelayed(0, delay);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops queued advances so none fire while detached.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public void release() {
		// After this the handler is null, so call it only when the banner is no longer used.
		mHandler.removeMessages(0);
		mHandler = null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Clears any other queued advance, so only one is ever pending.
		mHandler.removeCallbacksAndMessages(null);
		if (isWheel && isHasWheel) {
			// Moves one page on with animation; when cycling, reaching the trailing copy makes
			// onPageSelected jump back to page 1.
			mCurrentPosition++;
			if (mViewPager!= null){
				mViewPager.setCurrentItem(mCurrentPosition,true);
			}
		}
		// Re-posts itself, which keeps the cycle going until isWheel is cleared.
		if (isWheel) {
			mHandler.sendEmptyMessageDelayed(0, delay);
		}
		return true;
	}

	@Override
	public void onSingleTouch() {
		if(mOnPagerClickListener != null) {
			// Maps the pager page to a data index; with A, B, C cycling, page 2 gives 1 (B), and
			// the trailing copy at page 4 gives 4 % 3 = 1, then 0 (A).
			int position = mViewPager.getCurrentItem();
			if (position > mData.size()) {
				position = position % mData.size();
			}
			if (isCycle) {
				position--;
			}
			// Page 0 while cycling would give -1 and is clamped to the first item.
			if (position < 0) {
				position = 0;
			}
			mOnPagerClickListener.onBannerItemClick(mData.get(position));
		}
	}

	public void setParentInterceptTouchEvent(boolean isParentInterceptTouchEvent){
		mViewPager.setParentInterceptTouchEvent(isParentInterceptTouchEvent);
	}
}
