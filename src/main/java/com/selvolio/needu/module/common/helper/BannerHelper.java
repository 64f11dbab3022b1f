/*
 * Shows an auto-rotating banner strip. initView inflates the layout and wires the ViewPager;
 * setBanners feeds the data, builds one indicator dot per banner and starts or stops rotation; a
 * CountDownTimer moves to the next page every five seconds. The page listener and the timer share
 * currentPage, so after a manual swipe the next tick continues from the page after the one shown.
 * The running flag records whether the timer has been started, so repeated start calls do not
 * restart it. initView must run before setBanners, because setBanners uses rootView and the
 * adapter.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvevan.libs.util.DisplayUtils;
import com.selvolio.needu.R;
import com.selvolio.needu.module.common.adapter.BannerAdapter;
import com.selvolio.needu.module.common.model.BannerData;

import java.util.List;

public class BannerHelper {

    private ViewGroup rootView;
    private BannerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Index the next timer tick will show, before the modulo is applied; each tick increments it,
     * and each page selection overwrites it.
     */
    private int currentPage = 0;

    private boolean running = false;

    private Context context;

    public BannerHelper(Context context) {
        this.context = context;
    }

    public void initView() {
        // Inflated without a parent, so the caller must add getRootView() to its own layout; the
        // strip stays hidden until banners arrive.
        rootView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.include_banner, null);
        viewPager = (ViewPager)rootView.findViewById(R.id.top_banner_view_pager);
        indicatorLayout = (LinearLayout)rootView.findViewById(R.id.top_banner_li);

        adapter = new BannerAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page after the selected one, so the next tick moves forward instead
                // of showing the current page again.
                setCurrentPage(position + 1);
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rootView.setVisibility(View.GONE);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public void setBanners(List<BannerData> banners) {
        if (banners == null || banners.size() == 0) {
            autoScrollTimer.cancel();
            running = false;
            rootView.setVisibility(View.GONE);
            return;
        }
        // CountDownTimer.start restarts the countdown from the beginning, so it is only called
        // when the timer is not already running; repeated setBanners calls keep the existing
        // five-second rhythm.
        if(!running) {
            autoScrollTimer.start();
        }
        running = true;
        rootView.setVisibility(View.VISIBLE);
        adapter.setBanners(banners);
        buildIndicators(banners);
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        if (running && autoScrollTimer != null) {
            autoScrollTimer.cancel();
            running = false;
        }
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        if (autoScrollTimer != null && !running && adapter.getCount() > 0) {
            autoScrollTimer.start();
            running = true;
        }
    }

    private void updateIndicator(int index) {
        // An index with no matching dot leaves every dot unchanged.
        if (index >= indicatorLayout.getChildCount()) {
            return;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == index) {
                indicatorLayout.getChildAt(i).setPressed(true);
            } else {
                indicatorLayout.getChildAt(i).setPressed(false);
            }
        }
    }

    private void buildIndicators(List<BannerData> banners) {
        indicatorLayout.removeAllViews();
        if (banners == null || banners.isEmpty()) {
            return;
        }
        // Each dot is a 5dp square with an equal right margin; its drawable shows the selected
        // look through the pressed state that updateIndicator sets.
        int indicatorWidth = DisplayUtils.dpToPx(context, 5.f);
        int indicatorMarginRight = indicatorWidth;

        for (int i = 0, n = banners.size(); i < n; i++) {
            View indicatorView = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth);
            params.rightMargin = indicatorMarginRight;
            indicatorView.setLayoutParams(params);
            indicatorView.setBackgroundResource(R.drawable.btn_viewpager_li);
            indicatorView.setPressed(false);
            indicatorLayout.addView(indicatorView);
        }
        updateIndicator(0);
    }

    /**
     * A duration of Integer.MAX_VALUE milliseconds, about 24.8 days, makes the countdown
     * effectively endless, so only onTick matters. With three banners and currentPage 2, a tick
     * shows item 2 and leaves currentPage at 3; the next tick shows 3 % 3 = 0, which wraps to the
     * first page.
     */
    private CountDownTimer autoScrollTimer = new CountDownTimer(Integer.MAX_VALUE, INTERVAL_MS) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (viewPager == null || adapter == null || adapter.getCount() <= 0) {
                this.cancel();
                return;
            }
            viewPager.setCurrentItem(currentPage ++ % adapter.getCount());
        }

        @Override
        public void onFinish() {
        }
    };

    private void setCurrentPage(int index) {
        currentPage = index;
    }

    private static final int INTERVAL_MS = 5000; // 轮播图刷新频率

    public void release() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
    }
}
