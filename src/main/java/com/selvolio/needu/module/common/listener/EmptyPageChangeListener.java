/*
 * Empty implementation of all ViewPager page-change callbacks, so a subclass can override only the
 * ones it needs.
 */
package com.selvolio.needu.module.common.listener;

import android.support.v4.view.ViewPager;

/**
 * Description: (空的ViewPager切换监听)
 */
public class EmptyPageChangeListener implements ViewPager.OnPageChangeListener{

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {    
    }

}
