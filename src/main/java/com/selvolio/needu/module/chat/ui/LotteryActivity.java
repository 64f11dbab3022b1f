/*
 * Shows the lottery sheet: a two-page ViewPager (draw and summon-gift fragments) paired with a
 * ZoomTabStrip, over a touch area that closes the screen. init first reads the room id and start
 * page from the launching Intent, then registers on the EventBus, then builds the views, so both
 * values are ready before the pager and tabs use them. Lottery info and running state arrive as
 * main-thread bus events. The info feeds the notice flipper and the rules dialog, and the running
 * flag locks paging while a draw is under way. The pager adapter hands the room id to each page
 * through fragment arguments.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.constant.GiftType;
import com.selvolio.needu.module.chat.model.AppNoticeData;
import com.selvolio.needu.module.chat.model.LotteryInfo;
import com.selvolio.needu.module.chat.model.event.LotteryResponseEvent;
import com.selvolio.needu.module.chat.model.event.LotteryRunningEvent;
import com.selvolio.needu.module.chat.model.event.RoomGiftEvent;
import com.selvolio.needu.module.chat.ui.fragment.LotteryDrawFragment;
import com.selvolio.needu.module.chat.ui.fragment.SummonGiftFragment;
import com.selvolio.needu.module.chat.ui.room.MyLuckDrawRecordActivity;
import com.selvolio.needu.module.common.helper.ZoomTabStrip;
import com.selvolio.needu.module.common.widget.WeBottomHintDialog;
import com.selvolio.needu.module.common.widget.WrapContentHeightViewPager;
import com.selvolio.needu.module.lover.helper.NoticeFlipper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LotteryActivity extends SmartBaseActivity {

    /**
     * Intent extra keys. LotteryNewActivity reads the same keys, so both screens are launched with
     * identical extras.
     */
    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String EXTRA_INDEX = "index";

    @BindView(R.id.body_layout)
    View bodyLayout;

    /**
     * Stays null until a LotteryResponseEvent arrives; the rules button and the notice adapter
     * both depend on it.
     */
    LotteryInfo lotteryInfo;
    String roomId;
    NoticeFlipper noticeHelper;
    WeBottomHintDialog rulesDialog;

    List<BaseFragment> fragments;

    ZoomTabStrip tabHelper;

    LotteryPagerAdapter pagerAdapter;
    @BindView(R.id.viewpager_lottery) WrapContentHeightViewPager mViewPager;

    private String[] tabNames = {GiftType.lotteryDraw.label, GiftType.summonGift.label};

    /**
     * Page to open first, taken from EXTRA_INDEX; it stays 0 when the extra or the Intent is
     * absent.
     */
    int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class creates
        // the activity.
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        readIntent();

        // Pairs with the unregister in onDestroy; the bus delivers events to the onEventMainThread
        // methods below on the main thread.
        EventBus.getDefault().register(this);

        initViews();
    }


    private void initViews() {
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent e) {
                    // Compares the touch's y in the root view with the top of bodyLayout, so a
                    // touch in the strip above the content closes the screen. Returning false
                    // leaves the event unconsumed.
                    if (e.getY() < bodyLayout.getTop()) {
                        //返回
                        onBack();
                    }
                    return false;
                }
            });
        }

        noticeHelper = new NoticeFlipper(getRootView());

        fragments = new ArrayList<>();
        fragments.add(new LotteryDrawFragment());
        fragments.add(new SummonGiftFragment());

        pagerAdapter = new LotteryPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        //滑块导航
        tabHelper = new ZoomTabStrip(findViewById(R.id.tab_lottery));
        tabHelper.setTextSize(18);
        tabHelper.setTabs(tabNames, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabHelper.setOnTabClickListener(new ZoomTabStrip.OnTabClickListener() {
            @Override
            public void onClick(int index, View tab) {
                // Guards against tab indices beyond the page count; with two fragments, a click on
                // index 2 is ignored.
                if (mViewPager.getAdapter() != null && index < mViewPager.getAdapter().getCount()) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });

        //监听滑动
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the strip in step with swipes; a tab click also ends up here through
                // setCurrentItem.
                tabHelper.selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // ViewPager reports no page change when index equals its current page 0, so the tab is
        // also selected explicitly rather than relying on onPageSelected.
        mViewPager.setCurrentItem(index);
        tabHelper.selectTab(index);

    }

    private void readIntent() {
        Intent intent = getIntent();
        // Without an Intent, roomId stays null and index keeps 0.
        if (intent == null) {
            return;
        }

        roomId = intent.getStringExtra(EXTRA_ROOM_ID);
        index = intent.getIntExtra(EXTRA_INDEX, 0);
    }

    @OnClick(R.id.lottery_backpack)
    public void clickBackpackView(View view) {
        //告诉房间跳转到背包
        EventBus.getDefault().post(new RoomGiftEvent());
        onBack();
    }

    @OnClick(R.id.lottery_play_rule)
    public void clickPlayRuleView(View view) {
        // Nothing happens until lottery info with non-empty play text has arrived, so taps made
        // before that are dropped.
        if (lotteryInfo == null || TextUtils.isEmpty(lotteryInfo.getPlay_text())) {
            return;
        }

        // The dialog and its title are made once and reused across taps.
        if (rulesDialog == null) {
            rulesDialog = new WeBottomHintDialog(this);
            rulesDialog.setTitle(R.string.lottery_play_rule);
        }

        // The content view is rebuilt on every tap from the current play text, rendered as HTML,
        // so a later LotteryResponseEvent shows up the next time the rules open.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_play_rule, null);
        TextView contentView1 = (TextView) contentView.findViewById(R.id.tv_content);
        contentView1.setText(Html.fromHtml(lotteryInfo.getPlay_text()));
        rulesDialog.setDefineContentView(contentView);

        // Showing is skipped while the dialog is already visible, so repeated taps do not stack
        // it.
        if (rulesDialog != null && !rulesDialog.isShowing()) {
            rulesDialog.show();
        }
    }

    @OnClick(R.id.lottery_play_record)
    public void clickPlayRecordView(View view) {
        Intent intent = new Intent(this, MyLuckDrawRecordActivity.class);
        startActivity(intent);
    }


    public void onEventMainThread(LotteryResponseEvent event) {
        if (event == null) {
            return;
        }

        // The stored info is what clickPlayRuleView and the notice adapter read later. The adapter
        // pulls its list from lotteryInfo, which is why it is attached only once the info is
        // non-null.
        lotteryInfo = event.getLotteryInfo();
        if (lotteryInfo != null) {
            //公告
            noticeHelper.setAdapter(noticeAdapter);
        }
    }

    public void onEventMainThread(LotteryRunningEvent event) {
        if (event == null) {
            return;
        }

        // While a draw runs, both swiping and tab clicks are disabled so the page cannot change; a
        // later event with running false re-enables them.
        mViewPager.setScrollble(!event.isRunning());
        tabHelper.setClickEnabled(!event.isRunning());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // noticeHelper is only created in initViews, hence the null check.
        if (noticeHelper != null) {
            noticeHelper.pause();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish: the screen below uses anim_stay while
        // this one leaves with alpha_bottom_out.
        super.finish();
        overridePendingTransition(R.anim.anim_stay, R.anim.alpha_bottom_out);
    }

    public class LotteryPagerAdapter extends FragmentPagerAdapter {

        /**
         * 当前 {@link Fragment}
         */
        private Fragment primaryFragment;

        public LotteryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instance already held in fragments instead of a new one;
            // FragmentPagerAdapter calls getItem only for a position it has not yet added.
            Fragment fragment = fragments.get(i);

            //这里要传 roomId
            Bundle bundle = new Bundle();
            // A fresh Bundle carries roomId, which is null if the Intent lacked it.
            bundle.putString(EXTRA_ROOM_ID, roomId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this as the shown page settles, so primaryFragment tracks the page
            // in view.
            primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }


        @Override
        public int getCount() {
            // Zero pages while fragments is still null.
            return fragments == null ? 0 : fragments.size();
        }

        Fragment getPrimaryFragment() {
            return primaryFragment;
        }
    }



    /**
     * Feeds the notice flipper from lotteryInfo's notice list. getItems reads lotteryInfo each
     * time it is called, so the list follows the latest LotteryResponseEvent.
     */
    private NoticeFlipper.NoticeAdapter noticeAdapter = new NoticeFlipper.NoticeAdapter<AppNoticeData>() {
        @Override
        public int getLayoutId() {
            return R.layout.item_notice;
        }

        @Override
        public List<AppNoticeData> getItems() {
            return lotteryInfo.getAppNoticeDataList();
        }

        @Override
        public void fillView(View v, List<AppNoticeData> dataList, int index) {
            // A null view or a null list entry leaves the item unfilled rather than failing.
            if (v == null) {
                return;
            }

            TextView textView = (TextView) v.findViewById(R.id.tv_item_notice);

            // notice is final so the click listener below captures this item's own jump URL.
            final AppNoticeData notice = dataList.get(index);
            if (notice == null) {
                return;
            }

            textView.setTextColor(ContextCompat.getColor(LotteryActivity.this, R.color.white));
            textView.setText(notice.getNotice_content());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The jump URL is resolved at tap time through MyUrlSpan.
                    MyUrlSpan.clickAction(LotteryActivity.this, notice.getNotice_jump_url());
                }
            });
        }
    };
}
