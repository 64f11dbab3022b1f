/*
 * Hosts one ranking page per gift of a naming detail, with a row of custom tabs kept in sync with
 * a ViewPager. The arguments supply the period id and the gift list; one tab is built per gift
 * with the width split evenly, and the pager adapter creates a VgiftNamingTopFragment for each
 * gift, passing it the period id and the gift info. Clicking a tab checks it, swaps the
 * backgrounds and moves the pager, while a page swipe clicks the matching tab. A
 * RefreshGiftTopListEvent from EventBus makes the page currently shown reload.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.common.widget.FixedViewPager;
import com.selvolio.needu.module.lover.model.VgiftNamingDetail;
import com.selvolio.needu.module.lover.model.VgiftNamingInfo;
import com.selvolio.needu.module.lover.model.event.RefreshGiftTopListEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VgiftNamingTopMainFragment extends SmartBaseFragment {

    int periodId;

    VgiftNamingDetail namingDetail;

    /**
     * Also records which page fragment is current, for getSubFragment and the refresh event
     * handler.
     */
    TopFragmentPagerAdapter pagerAdapter;
    private static final int DEFAULT_INDEX = 0;
    @BindView(R.id.ly_vgift_naming_lay)
    LinearLayout tabLayout;
    @BindView(R.id.naming_top_main_pager)
    FixedViewPager viewPager;
    public static final String KEY_PERIOD_ID = "INTENT_VGIFT_PERIODID";
    public static final String KEY_DETAIL = "INTENT_VGIFT_DETAIL";

    /**
     * Indexed by tab position with left, center and right drawables: the selected set here, the
     * plain set in normalTabBgs.
     */
    int[] selectedTabBgs;

    int[] normalTabBgs;

    /**
     * Replaced by the detail's gift list in readArguments and may become null there; getCount and
     * initTabs both handle null.
     */
    List<VgiftNamingInfo> giftList = new ArrayList();

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vgift_naming_top_main;
    }

    @Override
    protected void setupOnFirstCreate() {
        readArguments();
        initView();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first tab is selected through a delayed click, so it takes the same selectTab path
        // as a user tap.
        selectFirstTabDelayed();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        this.periodId = arguments.getInt(KEY_PERIOD_ID);
        // The literal is the same value as KEY_DETAIL.
        this.namingDetail = (VgiftNamingDetail) arguments.getSerializable("INTENT_VGIFT_DETAIL");
        if (this.namingDetail != null) {
            this.giftList = this.namingDetail.getGifts();
        }
    }

    private void initView() {
        // Registered so that onEventMainThread receives refresh events; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        initTabBackgrounds();
        initTabs();
        this.pagerAdapter = new TopFragmentPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                if (VgiftNamingTopMainFragment.this.tabLayout == null || position < 0 || position >= VgiftNamingTopMainFragment.this.tabLayout.getChildCount() || VgiftNamingTopMainFragment.this.tabLayout.getChildAt(position) == null) {
                    return;
                }
                // A swipe clicks the matching tab so its checked state and background follow the
                // page; the click's setCurrentItem then targets the page already shown.
                VgiftNamingTopMainFragment.this.tabLayout.getChildAt(position).performClick();
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabBackgrounds() {
        this.selectedTabBgs = new int[]{R.drawable.tab_vgift_naming_left_pr, R.drawable.tab_vgift_naming_center_pr, R.drawable.tab_vgift_naming_right_pr};
        this.normalTabBgs = new int[]{R.drawable.tab_vgift_naming_left, R.drawable.tab_vgift_naming_center, R.drawable.tab_vgift_naming_right};
    }

    private void initTabs() {
        // No tabs are built without a tab container or without gifts.
        if (this.tabLayout == null || this.giftList == null || this.giftList.isEmpty()) {
            return;
        }
        this.tabLayout.removeAllViews();
        // Example: at 1080 px wide, density 3 and 3 gifts, each tab is (1080 - 150) / 3 = 310 px
        // wide and 84 px tall for 28dp.
        int itemWidth = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(this.mActivity, 50.0f)) / this.giftList.size();
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(itemWidth, ViewUtils.dpToPx(this.mActivity, 28.0f));
        layParams.gravity = Gravity.CENTER;
        for (int i = 0; i < this.giftList.size(); i++) {
            VgiftNamingInfo gInfo = this.giftList.get(i);
            View item = LayoutInflater.from(this.mActivity).inflate(R.layout.item_vgift_naming_tab, (ViewGroup) null);
            View leftLine = item.findViewById(R.id.view_vgift_line);
            ImageView ivGiftImg = (ImageView) item.findViewById(R.id.iv_vgift_img);
            CheckedTextView cvName = (CheckedTextView) item.findViewById(R.id.tv_vgift_name);
            ImageLoader.displayImage(ivGiftImg, gInfo.getImgUrl());
            cvName.setText(gInfo.getGiftName());
            // Only the first tab hides its divider line.
            leftLine.setVisibility(i == 0 ? 8 : 0);
            item.setBackgroundResource(this.normalTabBgs[i]);
            // The tag carries the tab position so the shared click listener knows which index to
            // select.
            item.setTag(Integer.valueOf(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    int index = ((Integer) v.getTag()).intValue();
                    VgiftNamingTopMainFragment.this.selectTab(index);
                }
            });
            this.tabLayout.addView(item, layParams);
        }
    }

    private void selectFirstTabDelayed() {
        // After 50 ms the runnable checks that the content view and a first tab still exist before
        // clicking it.
        getContentView().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (VgiftNamingTopMainFragment.this.getContentView() == null || VgiftNamingTopMainFragment.this.tabLayout == null || VgiftNamingTopMainFragment.this.tabLayout.getChildCount() <= 0 || VgiftNamingTopMainFragment.this.tabLayout.getChildAt(0) == null) {
                    return;
                }
                VgiftNamingTopMainFragment.this.tabLayout.getChildAt(0).performClick();
            }
        }, 50L);
    }

    private void selectTab(int index) {
        if (index == -1) {
            return;
        }
        // Every tab is visited: the chosen one is checked and gets its selected background, and
        // the rest are unchecked and reset, so exactly one tab looks active.
        for (int i = 0; i < this.tabLayout.getChildCount(); i++) {
            View item = this.tabLayout.getChildAt(i);
            CheckedTextView cvName = (CheckedTextView) item.findViewById(R.id.tv_vgift_name);
            cvName.setChecked(i == index);
            if (i == index) {
                item.setBackgroundResource(this.selectedTabBgs[i]);
            } else {
                item.setBackgroundResource(this.normalTabBgs[i]);
            }
        }
        // The pager moves only after the tab visuals are updated.
        this.viewPager.setCurrentItem(index);
    }

    @Override
    public Fragment getSubFragment() {
        // Returns the page the adapter last made primary, or null before any adapter exists.
        if (this.pagerAdapter == null || this.pagerAdapter == null) {
            return null;
        }
        return this.pagerAdapter.getPrimaryFragment();
    }

    public void onEventMainThread(RefreshGiftTopListEvent event) {
        // Only the current page refreshes; its onAfterLoad reloads the ranking once that page has
        // loaded data.
        if (event == null || this.pagerAdapter == null || this.pagerAdapter.getPrimaryFragment() == null) {
            return;
        }
        ((BaseFragment) this.pagerAdapter.getPrimaryFragment()).onAfterLoad();
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private class TopFragmentPagerAdapter extends FragmentPagerAdapter {

        private Fragment primaryFragment;

        public TopFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override // android.support.v4.app.FragmentPagerAdapter
        public Fragment getItem(int position) {
            // Each page gets a new VgiftNamingTopFragment; KEY_PERIOD_ID here has the same string
            // value as VgiftNamingTopFragment.KEY_PERIOD_ID, so the child reads the period id that
            // the parent received.
            VgiftNamingInfo gInfo = VgiftNamingTopMainFragment.this.giftList.get(position);
            Fragment fragment = new VgiftNamingTopFragment();
            if (!fragment.isStateSaved()) {
                Bundle args = new Bundle();
                args.putInt(KEY_PERIOD_ID, VgiftNamingTopMainFragment.this.periodId);
                args.putSerializable(VgiftNamingTopFragment.KEY_NAMING_INFO, gInfo);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override // android.support.v4.view.PagerAdapter
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembers the page the pager currently shows, for getSubFragment and the refresh
            // handler.
            this.primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override // android.support.v4.view.PagerAdapter
        public int getCount() {
            // One page per gift, and none when the list is null.
            return VgiftNamingTopMainFragment.this.giftList == null ? 0 : VgiftNamingTopMainFragment.this.giftList.size();
        }

        public Fragment getPrimaryFragment() {
            return this.primaryFragment;
        }
    }
}
