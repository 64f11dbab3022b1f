/*
 * Hosts two rank lists, treasure and charm, as child fragments in a ViewPager kept in step with a
 * TabGroup. Choosing a tab moves the pager to the matching page, and selecting a page marks the
 * matching tab. Both paths show the icon under the active tab and hide the other one. Each child
 * gets its rank type from the "bbs_main_vgift_rank" argument, which the pager adapter sets from
 * rankTypes at the same index. The content view is inflated and wired once, then reused on later
 * onCreateView calls.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.EmptyPageChangeListener;
import com.selvolio.needu.module.common.widget.TabGroup;
import com.selvolio.needu.module.lover.constant.RankType;

import java.util.ArrayList;

/**
 * 虚拟礼物 -- 虚拟礼物排行表
 */
@Deprecated
public class FragmentVgiftRank extends BaseFragment implements TabGroup.OnTabSelectionChanged {

    /**
     * 各 Fragment Tab 对应的排行类型
     */
    private int[] rankTypes = new int[] { RankType.treasure.code, RankType.charm.code };
    /**
     * One child per entry in rankTypes, in the same order, so index 0 is treasure and 1 is charm.
     */
    private ArrayList<BaseFragment> fragments;
    private RankPagerAdapter pagerAdapter;
    private int currentPage;

    private ViewPager viewPager;
    private TabGroup tabGroup;
    private HeaderBar tabHelper;

    /**
     * Only one of the two icons is visible at a time, marking the active tab.
     */
    private CheckedTextView treasureTab, charmTab;
    private ImageView treasureIcon, charmIcon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and listeners attached only when the content view is first inflated.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_vgiftrank, container, false);
            findViews();
            bindListeners();
        }
        // The reused view is detached from any previous container, since a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }


    @SuppressLint({ "ClickableViewAccessibility" })
    private void findViews() {
        tabGroup = contentView.findViewById(R.id.rank_tabgroup);
        viewPager = contentView.findViewById(R.id.rank_pager);
        treasureTab = contentView.findViewById(R.id.rank_treasure);
        charmTab = contentView.findViewById(R.id.rank_charm);
        treasureIcon = contentView.findViewById(R.id.rank_img1);
        charmIcon = contentView.findViewById(R.id.rank_img2);
        treasureTab.setText(RankType.treasure.label);
        charmTab.setText(RankType.charm.label);

        //fragment list
        fragments = new ArrayList<>();
        // One child is built per rank type, giving two pages; getCount follows this list.
        if (rankTypes != null && rankTypes.length > 0) {
            for (int i = 0; i < rankTypes.length; i++) {
                FragmentVgiftRankChild fragment = new FragmentVgiftRankChild();
                fragments.add(fragment);
            }
        }

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the pre-built child for this position and attaches its rank type as an
            // argument, which the child reads when setupOnFirstCreate runs.
            BaseFragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("bbs_main_vgift_rank", rankTypes[position]);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 0 while fragments has not been built.
            return fragments == null ? 0 : fragments.size();
        }

    }

    private void bindListeners() {
        tabGroup.setTabSelectionListener(this);
        viewPager.setOnPageChangeListener(new EmptyPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Negative positions are ignored; positions other than 0 and 1 update the tab but
                // leave both icons as they are.
                if (position < 0) {
                    return;
                }
                currentPage = position;
                tabGroup.setCurrentTab(position);
                switch (position) {
                    case 0://富豪榜
                        treasureIcon.setVisibility(View.VISIBLE);
                        charmIcon.setVisibility(View.INVISIBLE);
                        break;
                    case 1://明星榜
                        treasureIcon.setVisibility(View.INVISIBLE);
                        charmIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    @Override
    public void onTabSelectionChanged(int tabId) {
        // Tab ids map to pages 0 and 1 with a smooth scroll; the icons are set here directly as
        // well as in onPageSelected.
        switch (tabId) {
            case R.id.rank_treasure:
                viewPager.setCurrentItem(0, true);
                treasureIcon.setVisibility(View.VISIBLE);
                charmIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.rank_charm:
                viewPager.setCurrentItem(1, true);
                treasureIcon.setVisibility(View.INVISIBLE);
                charmIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void loadData() {
        // new Handler() binds to the calling thread's Looper, so loadData must run on a thread
        // that has one, such as the main thread. The delayed task checks that the activity is not
        // finishing because it may run after the screen is closed, and any exception from
        // setCurrentItem is swallowed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (viewPager != null) {
                        try {
                            viewPager.setCurrentItem(0);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }, 300L);
    }

}
