/*
 * Shows a room's contribution ranking as two pages, day and total. Each page is a
 * RoomAllRankFragment given the room id and a rank type. The pages sit in a ViewPager whose
 * position is kept in step with a tab header and a radio group. The activity registers on EventBus
 * in init and unregisters in onDestroy; while registered, each RoomRankEvent updates the viewer's
 * own rank and sent amount in the bottom bar. A tips panel stays visible until closed, and the
 * closed state is persisted under "roomRankTips" so it stays hidden on later visits.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.presenter.RoomRankPresenter;
import com.selvolio.needu.module.chat.model.event.RoomRankEvent;
import com.selvolio.needu.module.chat.model.event.RoomRankPromoteEvent;
import com.selvolio.needu.module.chat.ui.fragment.RoomAllRankFragment;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.helper.HomeTabHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomRankActivity extends SmartBaseActivity {

    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.iv_room_rank_myimg)
    ImageView ivHead;
    @BindView(R.id.tv_room_rank_my_rank)
    TextView tvMyRank;
    @BindView(R.id.tv_room_rank_aidou)
    TextView tvMySendAidou;
    @BindView(R.id.rl_room_rank_bottom)
    View viewBottom;
    @BindView(R.id.tips_layout)
    View tipsLayout;


    /**
     * Intent extra keys read in init; the room id is forwarded to both rank fragments under the
     * same literal name.
     */
    public static final String ROOM_ID_EXTRA = "INTENT_ROOM_ID";
    public static final String ROOM_MASTER_EXTRA = "INTENT_ROOM_MASTER";
    /**
     * Index of the tab selected when the header is built; it is never assigned, so it stays 0 and
     * the first tab starts selected.
     */
    int selectedTab;
    private HomeTabHelper tabSwitcher;
    private String[] rankTypes;
    private RoomPagerAdapter pagerAdapter;
    /**
     * Filled by initFragments in page order, 0 for day and 1 for total, and read by the pager
     * adapter, so this order must match the radio group mapping in init.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private String roomId;
    private boolean isRoomMaster;

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_rank;
    }

    @Override
    protected void init() {
        // Balanced by the unregister in onDestroy; without this registration onEventMainThread
        // never receives RoomRankEvent.
        EventBus.getDefault().register(this);
        // Without an intent, roomId stays null and isRoomMaster false, and the fragments are still
        // created with a null room id.
        if (getIntent() != null) {
            roomId = getIntent().getStringExtra(ROOM_ID_EXTRA);
            isRoomMaster = getIntent().getBooleanExtra(ROOM_MASTER_EXTRA, false);
        }
        // Tabs and fragments are built before the adapter is set, because setting it makes the
        // pager call getCount and request pages from the fragments list.
        initTabs();
        initFragments();
        pagerAdapter = new RoomPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Swiping moves the tab highlight, and a tab click moves the pager back, so both stay on
        // the same index.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabSwitcher.selectTab(position);
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only radio_day maps to page 0; any other checked id, including the -1 a cleared
                // group reports, goes to page 1.
                mViewPager.setCurrentItem(checkedId == R.id.radio_day ? 0 : 1);
            }
        });

        ImageLoader.displayImageWithScaleType(ivHead,
                UserSession.currentUser.getHeadimgSmallurl(), R.drawable.default_portrait);

        // The flag defaults to false, so the tips show until clickTipsClose stores true.
        if (!MmkvUtils.getBoolean3("roomRankTips", false)) {
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    private void initTabs() {
        // One tab is added per string in this array, and a tab's index is passed straight to
        // setCurrentItem, so each tab index needs a fragment at the same index in fragments.
        rankTypes = getResources().getStringArray(R.array.room_rank_type);

        tabSwitcher = new HomeTabHelper(findViewById(R.id.head), R.color.main_qv);
        tabSwitcher.setUnderlinesVisible(true);
        tabSwitcher.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        // Only a click that reports the tab as selected moves the pager; other clicks are ignored
        // here.
        tabSwitcher.setOnTabClickListener(new HomeTabHelper.OnTabClickListener() {

            @Override
            public void onClick(boolean selected, int position, View view) {
                if (selected) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });

        for (int i = 0; i < Math.min(rankTypes.length, rankTypes.length); i++) {
            tabSwitcher.addTab(rankTypes[i], i);
        }

        tabSwitcher.selectTab(selectedTab);
    }

    private void initFragments() {
        // Both pages use the same fragment class and differ only in the INTENT_ROOM_RANK argument.
        RoomAllRankFragment dayRank = new RoomAllRankFragment();
        Bundle dayArgs = new Bundle();
        dayArgs.putString("INTENT_ROOM_ID", roomId);
        dayArgs.putInt("INTENT_ROOM_RANK", RoomRankPresenter.DAY_RANK_TYPE);
        dayRank.setArguments(dayArgs);
        fragments.add(dayRank);

        RoomAllRankFragment totalRank = new RoomAllRankFragment();
        Bundle totalArgs = new Bundle();
        totalArgs.putString("INTENT_ROOM_ID", roomId);
        totalArgs.putInt("INTENT_ROOM_RANK", RoomRankPresenter.TOTAL_RANK_TYPE);
        totalRank.setArguments(totalArgs);
        fragments.add(totalRank);
    }

    @OnClick(R.id.tv_room_rank_promote)
    void clickPromote() {
        // The promote event is posted before the screen closes.
        EventBus.getDefault().post(new RoomRankPromoteEvent());
        onBack();
    }

    @OnClick(R.id.tips_close)
    void clickTipsClose(View view) {
        tipsLayout.setVisibility(View.GONE);
        // Storing true makes init hide the tips on every later launch.
        MmkvUtils.putBoolean3("roomRankTips", true);
    }

    @OnClick(R.id.left_btn)
    void clickBack() {
        onBack();
    }

    /**
     * EventBus delivers to this method on the main thread because of its name, so the TextViews
     * can be set directly; a null event is ignored.
     */
    public void onEventMainThread(RoomRankEvent event) {
        if(null == event)return;
        String str;
        // A negative rank means the viewer is not on the list; for example, rank -1 shows the
        // not-on-list text, while rank 3 fills current_rank with 3.
        tvMyRank.setText(event.getRank() < 0 ? getString(R.string.not_on_the_list) : getString(R.string.current_rank, event.getRank()));
        // The label depends on the page that sent the event: DAY_RANK_TYPE uses the daily wording
        // and any other type the total wording, both formatted with the treasure amount.
        str = event.getRankType() == RoomRankPresenter.DAY_RANK_TYPE ? getString(R.string.day_send_, event.getTreasure()) : getString(R.string.total_send_, event.getTreasure());
        tvMySendAidou.setText(str);
    }

    @Override
    protected void onDestroy() {
        // Matches the register in init; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Serves fragments from the activity's list by position; FragmentPagerAdapter keeps created
     * fragments in the FragmentManager and calls getItem only for positions it has not yet
     * attached.
     */
    private class RoomPagerAdapter extends FragmentPagerAdapter {

        public RoomPagerAdapter(FragmentManager fm) {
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
