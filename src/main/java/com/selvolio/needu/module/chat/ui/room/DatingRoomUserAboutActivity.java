/*
 * Shows a window over the room with three tabs: online users, then day and total rank, backed by a
 * ViewPager of fragments built in init from the RoomInfo held in the app's room state. The window
 * is sized to start below the status bar and fill the rest of the screen, and any touch above the
 * body layout closes it. Tab clicks move the pager and page selection marks the tab, which keeps
 * both in step. The adapter fills each fragment's arguments from roomInfo when it hands the
 * fragment out.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.ui.fragment.RoomOnlineMemberFragment;
import com.selvolio.needu.module.chat.ui.fragment.RoomRankFragment;
import com.selvolio.needu.module.common.helper.ZoomTabStrip;

import java.util.ArrayList;
import java.util.List;

public class DatingRoomUserAboutActivity extends BaseActivity {

    public static final String EXTRA_DEFAULT_INDEX = "defaultIndex";
    @BindView(R.id.body_layout)
    View bodyLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;

    private ZoomTabStrip tabHelper;

    /**
     * Fragments in tab order: index 0 is the online member list and every later index a rank
     * fragment; the adapter returns these same instances.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>(3);

    private RoomInfo roomInfo;

    private UserAboutPagerAdapter pagerAdapter;

    /**
     * Tab selected when the screen opens, taken from EXTRA_DEFAULT_INDEX; stays 0 when the extra
     * or the intent is absent.
     */
    private int defaultIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_user_about;
    }

    @Override
    protected void init() {
        // The status bar height is both the window's y offset and subtracted from its height, e.g.
        // a 1920 px screen with a 72 px status bar gives a window at y 72 that is 1848 px tall.
        int top = ViewUtils.getStatusBarHeight(this);

        getWindow().getAttributes().x = 0;
        getWindow().getAttributes().y = top;
        getWindow().getAttributes().width = AppInitializer.getInstance().screenWidth;
        getWindow().getAttributes().height = AppInitializer.getInstance().screenHeight - top;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it
        // instead of being taken here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // Must run before selectTab at the end of init, which reads defaultIndex.
        readDefaultIndex();

        roomInfo = AppInitializer.getInstance().roomState.getRoomInfo();

        tabHelper = new ZoomTabStrip(findViewById(R.id.tab));
        // A null user id list counts as 0 online users in the first tab's title.
        int onlineCnt = (null == roomInfo.getAllUsersIdList()) ? 0 : roomInfo.getAllUsersIdList().size();
        tabHelper.setTabs(new String[]{
                getString(R.string.online_user_, onlineCnt),
                getString(R.string.day_rank),
                getString(R.string.total_rank)});
        tabHelper.setOnTabClickListener(new ZoomTabStrip.OnTabClickListener() {
            @Override
            public void onClick(int index, View view) {
                viewPager.setCurrentItem(index);
            }
        });
        pagerAdapter = new UserAboutPagerAdapter(getSupportFragmentManager());

        // One fragment per tab title: with three titles this makes one online fragment at 0 and
        // rank fragments at 1 and 2, which learn their rank kind from the position passed in
        // getItem.
        for (int i = 0; i < tabHelper.getTabCount(); i++) {
            if (0 == i) {//在线用户
                fragments.add(new RoomOnlineMemberFragment());
            } else {
                fragments.add(new RoomRankFragment());
            }
        }

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabHelper.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Marks the starting tab only after the pager, adapter and listeners are all in place.
        tabHelper.selectTab(defaultIndex);
    }

    private void readDefaultIndex() {
        Intent intent = getIntent();

        if (null == intent) {
            return;
        }

        defaultIndex = intent.getIntExtra(EXTRA_DEFAULT_INDEX, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getLocationOnScreen fills x into index 0 and y into index 1; only the y is used.
        int y[] = new int[2];
        bodyLayout.getLocationOnScreen(y);

        // Raw screen y is compared with the body layout's top, e.g. a touch at y 100 with the body
        // starting at 300 closes the screen and consumes the event.
        if (ev.getRawY() < y[1]) {
            onBack();
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onBack() {
        super.onBack();
        // Both animation resources are 0, so the screen closes without a transition.
        overridePendingTransition(0, 0);
    }

    private class UserAboutPagerAdapter extends FragmentPagerAdapter {

        public UserAboutPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt instance rather than a new one, so the fragment list must
            // have at least as many entries as the pager asks for.
            Fragment fragment = fragments.get(position);

            // Fragment.setArguments throws once the fragment's state is saved, so in that case the
            // existing arguments are kept.
            if (!fragment.isStateSaved()) {
                Bundle data = new Bundle();

                if (fragment instanceof RoomRankFragment) {
                    // The pager position is passed as the rank kind: 1 for the day tab, 2 for the
                    // total tab.
                    data.putInt("INTENT_ROOM_RANK", position);
                    data.putString("INTENT_ROOM_ID", roomInfo.room_id);
                } else if (fragment instanceof RoomOnlineMemberFragment) {
                    data.putString("INTENT_CHAT_ROOM_ID", roomInfo.room_id);
                    // Expects roomInfo to hold the current user's member entry, whose master flag
                    // is passed to the online list.
                    data.putInt("INTENT_CHAT_ROOM_MYSELFT_MASTER_STATE", roomInfo.getMyVoiceRoomMember().getIs_master());
                    data.putInt("INTENT_MEMBER_LIST_TYPE", ChatMenuAction.voiceOnline.code);
                    data.putInt("INTENT_ROOM_TYPE", roomInfo.room_type);
                }

                fragment.setArguments(data);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

}
