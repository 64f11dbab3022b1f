/*
 * Shows the lottery ranking screen reached through the "/room/lottery/rank" route. It is made of a
 * header bar, a TabGroupQv built from the lottery_rank_type string array, and a ViewPager of two
 * LotteryRankFragment pages. Tab clicks move the pager and page changes re-check the tab, keeping
 * both on the same index.
 */
package com.selvolio.needu.module.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.common.fragment.FragmentManagerWrapper;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.ui.fragment.LotteryRankFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.TabGroupQv;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/room/lottery/rank")
public class LotteryRankActivity extends SmartBaseActivity {

    @BindView(R.id.tab_group) TabGroupQv tabGroup;
    @BindView(R.id.pager) ViewPager viewPager;
    private HeaderBar toolbarHelper;
    /**
     * Filled from resources in initTabs. Its length sets the tab count, while the page count is
     * the two fragments added in initFragments.
     */
    private String[] tabTitles;  //tab名称列表
    private LotteryRankPagerAdapter pagerAdapter;
    /**
     * Both the tab group and the pager start at index 0.
     */
    private int currentIndex = 0; //默认选中
    private List<BaseFragment> fragments = new ArrayList<>();
    @Override
    protected void init() {
        initToolbar();
        initTabs();
        initFragments();
        // The adapter receives the support FragmentManager wrapped in a FragmentManagerWrapper.
        // The fragments list must already be filled, which initFragments did just before.
        pagerAdapter = new LotteryRankPagerAdapter(new FragmentManagerWrapper(getSupportFragmentManager()));
        viewPager.setAdapter(pagerAdapter);
        tabGroup.setItemClickCallback(new TabGroupQv.TabGroupQvItemClickCallback() {
            @Override
            public void onClick(int index, View view) {
                viewPager.setCurrentItem(index);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page changes from swipes re-check the matching tab, so a swipe and a tab click
                // leave the same index selected.
                tabGroup.setCheckedIndex(position);
            }
        });
    }

    private void initToolbar() {
        toolbarHelper = new HeaderBar(findViewById(R.id.head));
        toolbarHelper.leftText.setText(R.string.lottery_rank);
        toolbarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        toolbarHelper.rightButtonImage.setVisibility(View.GONE);
    }

    private void initTabs() {
        tabTitles = getResources().getStringArray(R.array.lottery_rank_type);
        for (int i = 0; i < tabTitles.length; i++) {
            // Each title is added with its array position as its index, matching the page order.
            tabGroup.addTabView(tabTitles[i], i);
        }
        tabGroup.setCheckedIndex(currentIndex);
    }

    private void initFragments() {

        LotteryRankFragment lotteryRankFragment1 = new LotteryRankFragment();
        Bundle bundle1 = new Bundle();
        // The two pages differ only in the INTENT_LOTTERY_RANK_TYPE argument: 1 for the first tab
        // and 2 for the second.
        bundle1.putInt("INTENT_LOTTERY_RANK_TYPE",1);
        lotteryRankFragment1.setArguments(bundle1);
        fragments.add(lotteryRankFragment1);

        LotteryRankFragment lotteryRankFragment2 = new LotteryRankFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("INTENT_LOTTERY_RANK_TYPE",2);
        lotteryRankFragment2.setArguments(bundle2);
        fragments.add(lotteryRankFragment2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery_rank;
    }

    private class LotteryRankPagerAdapter extends BaseFragmentPagerAdapter {
        public LotteryRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built fragment, whose rank-type arguments are already set.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
}
