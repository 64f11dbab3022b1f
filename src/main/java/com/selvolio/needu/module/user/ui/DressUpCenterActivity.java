/*
 * Dress-up center screen, with tabs over a ViewPager of four DressUpFragment pages. Each page gets
 * an INTENT_DRESS_UP_TYPE argument, and the list order (2, 1, 4, 3) decides which page sits at
 * which index. Tab titles come from the dress_up_type string array and tab i is given index i, so
 * the array order has to match the fragment order. Tab clicks move the pager and page changes
 * check the matching tab, which keeps the two in step in both directions.
 */
package com.selvolio.needu.module.user.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.common.fragment.FragmentManagerWrapper;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.TabGroupQv;
import com.selvolio.needu.module.user.ui.fragment.DressUpFragment;

import java.util.ArrayList;
import java.util.List;

public class DressUpCenterActivity extends SmartBaseActivity {
    @BindView(R.id.tab_group)
    TabGroupQv tabGroup;
    @BindView(R.id.pager)
    ViewPager viewPager;
    private int selectedTab = 0;
    private List<BaseFragment> fragments = new ArrayList();
    private String[] tabTitles;
    private HeaderBar headHelper;
    private DressUpCenterActivity.DressUpPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dressup_center;
    }

    @Override
    protected void init() {
        this.setupHeader();
        this.setupTabs();
        // The fragments must be in the list before the adapter is set, because the adapter reads
        // its count and items straight from that list.
        this.createFragments();
        this.pagerAdapter = new DressUpCenterActivity.DressUpPagerAdapter(new FragmentManagerWrapper(this.getSupportFragmentManager()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabGroup.setItemClickCallback(new TabGroupQv.TabGroupQvItemClickCallback() {
            @Override
            public void onClick(int position, View view) {
                DressUpCenterActivity.this.viewPager.setCurrentItem(position);
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                DressUpCenterActivity.this.tabGroup.setCheckedIndex(position);
            }
        });
    }

    private void createFragments() {
        DressUpFragment fragment = new DressUpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_DRESS_UP_TYPE", 2);
        fragment.setArguments(bundle);
        this.fragments.add(fragment);
        fragment = new DressUpFragment();
        bundle = new Bundle();
        bundle.putInt("INTENT_DRESS_UP_TYPE", 1);
        fragment.setArguments(bundle);
        this.fragments.add(fragment);
        fragment = new DressUpFragment();
        bundle = new Bundle();
        bundle.putInt("INTENT_DRESS_UP_TYPE", 4);
        fragment.setArguments(bundle);
        this.fragments.add(fragment);
        fragment = new DressUpFragment();
        bundle = new Bundle();
        bundle.putInt("INTENT_DRESS_UP_TYPE", 3);
        fragment.setArguments(bundle);
        this.fragments.add(fragment);
    }

    private void setupHeader() {
        this.headHelper = new HeaderBar(this.findViewById(R.id.head));
        this.headHelper.leftText.setText(R.string.dress_up_center);
        this.headHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DressUpCenterActivity.this.onBack();
            }
        });
        this.headHelper.rightButtonImage.setVisibility(View.GONE);
    }

    private void setupTabs() {
        this.tabTitles = this.getResources().getStringArray(R.array.dress_up_type);

        for(int i = 0; i < this.tabTitles.length; ++i) {
            this.tabGroup.addTabView(this.tabTitles[i], i);
        }

        // Starts on tab 0 to match the pager, which opens on its first page.
        this.tabGroup.setCheckedIndex(this.selectedTab);
    }

    private class DressUpPagerAdapter extends BaseFragmentPagerAdapter {
        public DressUpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance built in createFragments on every call, not a new one.
            return (Fragment)DressUpCenterActivity.this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // The null check only guards the count; the list is assigned when the activity is
            // constructed.
            return DressUpCenterActivity.this.fragments == null ? 0 : DressUpCenterActivity.this.fragments.size();
        }
    }
}
