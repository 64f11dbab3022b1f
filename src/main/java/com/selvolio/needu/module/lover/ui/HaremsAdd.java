/*
 * Hosts up to two "add" pages in a ViewPager, a group page and a harem page, each included
 * according to flags in ConfigTable.config. init reads the preferred tab index from the intent,
 * builds the header, the pager and (only when both pages are enabled) a two-label tab strip, then
 * fills the fragment list and attaches the adapter. The header search icon forwards to
 * showSearchPopup on whichever fragment is shown. The initial tab is applied once, in the first
 * onResume after the fragments exist.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.chat.ui.fragment.HaremAddFragment;
import com.selvolio.needu.module.chat.ui.group.fragment.GroupAddFragment;
import com.selvolio.needu.module.common.helper.ColorTabStrip;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.model.ConfigTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 后宫助手
 * 挑选，查找
 *
 */
public class HaremsAdd extends BaseActivity {

    private HeaderBar titleBar;
    /**
     * Taken from the intent's "type" extra and defaults to 0.
     */
    private int initialPage;//标记默认选中tab
    private ViewPager pager;
    private HaremPagerAdapter pagerAdapter;
    /**
     * Group page first, then harem page, which matches the tab label order. The adapter reads this
     * list directly.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private ColorTabStrip tabBar;
    /**
     * Stays true until onResume has applied initialPage once.
     */
    private boolean pendingSelect = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_harems_add;
    }

    @Override
    protected void init() {
        readIntentType();
        initTitleBar();
        initFragments();
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tabBar is null when the strip was not built, and then initialPage is never applied and
        // the pager stays on its first page. When the strip exists there are two pages, so the
        // clamp maps, for example, type 5 to index 1.
        if (pendingSelect && tabBar != null) {
            //需要首先实例化各个fragment，然后设定初始选中的tab
            tabBar.selectTab((initialPage >= fragments.size()) ? fragments.size() - 1 : initialPage);

            pendingSelect = false;
        }
    }

    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.leftText.setText(R.string.add_harem_ll);
        titleBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.goBack(HaremsAdd.this);
            }
        });
        titleBar.setRightImage(R.drawable.hall_icon_search_qv);
        titleBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any fragment that is not a GroupAddFragment is treated as a HaremAddFragment.
                int index = pager.getCurrentItem();

                if (fragments.get(index) instanceof GroupAddFragment) {
                    GroupAddFragment fragment = (GroupAddFragment) fragments.get(index);
                    fragment.showSearchPopup();
                } else {
                    HaremAddFragment fragment = (HaremAddFragment) fragments.get(index);
                    fragment.showSearchPopup();
                }
            }
        });

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new HaremPagerAdapter(getSupportFragmentManager());

        // The strip needs all three flags, which are exactly the conditions under which
        // initFragments adds both pages, so its two tabs always match two pages.
        boolean isShowGroup = ConfigTable.config.getUserAddPageShowSwitch() == 1
                && ConfigTable.config.getApp_circle_show() == 1
                && ConfigTable.config.getCicleAddPageShowSwitch() == 1;

        if (isShowGroup) {
            tabBar = new ColorTabStrip(findViewById(R.id.tab));
            tabBar.setTextSize(14);
            tabBar.setIndicatorsVisible(false);
            tabBar.setTextColorNormal(getResources().getColor(R.color.normal_gray_color));
            tabBar.setTextColorSelected(getResources().getColor(R.color.white));
            tabBar.setTabs(new String[]{getString(R.string.tab_group), getString(R.string.tab_harem)}, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Tab clicks move the pager and page changes move the tab highlight, which keeps the
            // two in sync both ways.
            tabBar.setOnTabClickListener(new ColorTabStrip.OnTabClickListener() {
                @Override
                public void onClick(int i, final View v) {
                    pager.setCurrentItem(i);
                }
            });

            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    tabBar.selectTab(position);
                }

            });
        }


    }

    /**
     * The order of the adds sets the page indexes the tabs and initialPage refer to.
     */
    private void initFragments() {

        if (ConfigTable.config.getApp_circle_show() == 1
                && ConfigTable.config.getCicleAddPageShowSwitch() == 1) {
            GroupAddFragment groupAddFragment = new GroupAddFragment();
            fragments.add(groupAddFragment);
        }

        if (ConfigTable.config.getUserAddPageShowSwitch() == 1) {
            HaremAddFragment haremAddFragment = new HaremAddFragment();
            fragments.add(haremAddFragment);
        }

        // The adapter is attached after the list is filled, so its first count sees the final
        // size.
        pager.setAdapter(pagerAdapter);
    }

    private void readIntentType() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        //标记默认选中tab
        initialPage = intent.getIntExtra("type", 0);
    }

    private class HaremPagerAdapter extends FragmentPagerAdapter {

        public HaremPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

}
