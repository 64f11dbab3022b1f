/*
 * Hosts three RoomRankFragment pages, for day, week and month, behind a tab bar and a ViewPager
 * for a single room and rank type. setupOnFirstCreate reads the arguments, builds the pages with
 * those values copied into their own bundles, then adds the tabs and the pager adapter. Tab clicks
 * move the pager, and page changes check the matching tab, so the two stay in step whichever one
 * the user touches.
 */
package com.selvolio.needu.module.chat.ui.fragment;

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
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.presenter.RoomRankPresenter;
import com.selvolio.needu.module.common.widget.TabGroupQv;

import java.util.ArrayList;
import java.util.List;

public class RoomAllRankFragment extends SmartBaseFragment {
    @BindView(R.id.tab_group)
    TabGroupQv tabGroup;
    @BindView(R.id.pager)
    ViewPager viewPager;

    private RoomPagerAdapter pagerAdapter;
    private String[] tabTitles;
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Defaults to 0, so the first tab is checked unless this is set before setupOnFirstCreate
     * runs.
     */
    int selectedIndex;
    int rankType;// 排行类型
    String roomId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_all_rank;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupOnFirstCreate() {
        // The order matters. createFragments copies rankType and roomId into each page's bundle,
        // so they must be read first. initTabs sizes the tab bar from the fragments list, so the
        // pages must exist before it runs.
        readArguments();
        createFragments();
        initTabs();


        // The pages are nested inside this fragment, so they are managed through the child
        // fragment manager.
        pagerAdapter = new RoomPagerAdapter(new FragmentManagerWrapper(getChildFragmentManager()));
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
                tabGroup.setCheckedIndex(position);
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments, rankType stays 0 and roomId stays null, and those values are passed
        // on to every page.
        if (bundle == null){
            return;
        }
        // If the rank key is missing, the value falls back to the day rank type.
        rankType = bundle.getInt("INTENT_ROOM_RANK", RoomRankPresenter.DAY_RANK_TYPE);
        roomId = bundle.getString("INTENT_ROOM_ID");
    }

    private void initTabs() {
        tabTitles = getResources().getStringArray(R.array.room_rank_child_type);
        tabGroup.setDefaultTextColor(R.color.room_rank_child_tab_color);
        // Only as many tabs are added as both the titles and the pages allow. With 3 titles and 3
        // pages, all three appear; with only 2 titles, the third page would get no tab.
        for (int i = 0; i < Math.min(tabTitles.length, fragments.size()); i++) {
            tabGroup.addTabView(tabTitles[i], i);
        }
        tabGroup.setCheckedIndex(selectedIndex);
    }

    private void createFragments() {
        // Every page gets the same room and rank type and differs only in its time type, added as
        // day, week, then month at pager positions 0, 1 and 2.
        RoomRankFragment f3 = new RoomRankFragment();
        Bundle b1 = new Bundle();
        b1.putInt("INTENT_ROOM_RANK", rankType);
        b1.putString("INTENT_ROOM_ID", roomId);
        b1.putString("INTENT_TIME_TYPE", RoomRankPresenter.OP_DAY);
        f3.setArguments(b1);
        fragments.add(f3);

        RoomRankFragment fw = new RoomRankFragment();
        Bundle bw = new Bundle();
        bw.putInt("INTENT_ROOM_RANK", rankType);
        bw.putString("INTENT_ROOM_ID", roomId);
        bw.putString("INTENT_TIME_TYPE", RoomRankPresenter.OP_WEEK);
        fw.setArguments(bw);
        fragments.add(fw);

        RoomRankFragment fm = new RoomRankFragment();
        Bundle bm = new Bundle();
        bm.putInt("INTENT_ROOM_RANK", rankType);
        bm.putString("INTENT_ROOM_ID", roomId);
        bm.putString("INTENT_TIME_TYPE", RoomRankPresenter.OP_MONTH);
        fm.setArguments(bm);
        fragments.add(fm);
    }

    private class RoomPagerAdapter extends BaseFragmentPagerAdapter {

        public RoomPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
              // The fragments list is filled before the adapter is created, so positions 0 to 2
              // each resolve to a built page.
              return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
}
