/*
 * Shows room statistics as tabbed pages: it reads a room id from the launching intent, builds
 * three RoomStatisticsDetailFragment pages that differ only in a statistics-type argument (1, 100
 * and 1000), and pages through them with a ViewPager. init must call readRoomId before
 * setupFragments so the id reaches each fragment's arguments. It must also call setupFragments
 * before setupTabs, since tabs are created only up to the fragment count. Tab clicks move the
 * pager and page changes check the matching tab, which keeps the two in step in both directions.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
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
import com.selvolio.needu.module.chat.ui.fragment.RoomStatisticsDetailFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.TabGroupQv;

import java.util.ArrayList;
import java.util.List;

public class RoomStatisticsDetailActivity extends SmartBaseActivity {


    /**
     * Built in setupHeader around the included head view rather than bound by Butter Knife.
     */
    private HeaderBar headBar;

    @BindView(R.id.tab_group) TabGroupQv tabGroup;
    @BindView(R.id.pager) ViewPager viewPager;

    private RoomStatisticsPagerAdapter pagerAdapter;
    private String[] statisticsTypes;
    private String roomId;
    /**
     * Index of the tab checked at start; it lines up with the pager only while it stays 0, because
     * the pager is never moved to it.
     */
    private int selectedTab = 0;

    /**
     * Owned by the activity and read directly by the pager adapter; its order fixes both the page
     * order and the tab order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_statistics_detail;
    }



    private void setupHeader(){
        headBar = new HeaderBar(findViewById(R.id.head));
        headBar.leftText.setText(R.string.voucher_detail);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        headBar.rightButtonImage.setVisibility(View.GONE);
    }

    @Override protected void init() {
        readRoomId();
        setupHeader();
        setupFragments();
        setupTabs();
        // The adapter is created after setupFragments, so getCount already sees all three pages
        // when the pager first asks.
        pagerAdapter = new RoomStatisticsPagerAdapter(new FragmentManagerWrapper(getSupportFragmentManager()));
        viewPager.setAdapter(pagerAdapter);
        tabGroup.setItemClickCallback(new TabGroupQv.TabGroupQvItemClickCallback() {
            @Override public void onClick(int position, View v) {
                viewPager.setCurrentItem(position);
            }
        });
        // Swipes reach the tabs through this listener, and tab clicks reach the pager through the
        // callback above.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override public void onPageSelected(int position) {
                tabGroup.setCheckedIndex(position);
            }
        });
    }

    /**
     * Leaves roomId null when there is no intent or no extra, and the fragments then receive a
     * null id.
     */
    private void readRoomId() {
        Intent intent = getIntent();
        if (intent == null) return;
        roomId = intent.getStringExtra("INTENT_ROOM_ID");
    }

    private void setupTabs() {
        statisticsTypes = getResources().getStringArray(R.array.room_statistics_type);
        // Capped at the shorter of the string array and the fragment list, so a four-entry array
        // with three fragments yields three tabs and never indexes past either.
        for (int i = 0; i < Math.min(statisticsTypes.length, fragments.size()); i++) {
            tabGroup.addTabView(statisticsTypes[i], i);
        }
        tabGroup.setCheckedIndex(selectedTab);
    }

    /**
     * Each page gets its own Bundle carrying the same room id and a distinct type value.
     */
    private void setupFragments() {
        BaseFragment detailFragment = new RoomStatisticsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_ROOM_ID", roomId);
        bundle.putInt("INTENT_ROOM_STATISTICS_TYPE", 1);
        detailFragment.setArguments(bundle);
        fragments.add(detailFragment);

        BaseFragment detailFragment1 = new RoomStatisticsDetailFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("INTENT_ROOM_ID", roomId);
        bundle1.putInt("INTENT_ROOM_STATISTICS_TYPE", 100);
        detailFragment1.setArguments(bundle1);
        fragments.add(detailFragment1);

        BaseFragment detailFragment2 = new RoomStatisticsDetailFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("INTENT_ROOM_ID", roomId);
        bundle2.putInt("INTENT_ROOM_STATISTICS_TYPE", 1000);
        detailFragment2.setArguments(bundle2);
        fragments.add(detailFragment2);
    }

    /**
     * Inner class so it can read the activity's fragments list; getItem relies on the pager asking
     * only for positions below getCount.
     */
    private class RoomStatisticsPagerAdapter extends BaseFragmentPagerAdapter {

        public RoomStatisticsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            // Reports 0 pages if the list is null.
            return fragments == null ? 0 : fragments.size();
        }
    }

}
