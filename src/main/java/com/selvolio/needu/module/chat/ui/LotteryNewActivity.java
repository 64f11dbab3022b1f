/*
 * Shows the newer lottery screen: a two-page ViewPager of gold-egg and diamond-egg fragments under
 * a header whose text colour and underline mark the selected page. It reads the same room id and
 * start-page extras as LotteryActivity, passes the room id to each page through fragment
 * arguments, and locks swiping while a LotteryRunningEvent says a draw is running. A marquee
 * controller over the root view is created on each resume; on pause it is stopped, together with
 * the shared MarqueeQueue schedule. Touches above the body layout close the screen.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.marquee.MarqueeController;
import com.selvolio.needu.common.util.marquee.MarqueeQueue;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.model.event.LotteryRunningEvent;
import com.selvolio.needu.module.chat.ui.fragment.LotteryDiamondsEggFragment;
import com.selvolio.needu.module.chat.ui.fragment.LotteryGoldEggFragment;
import com.selvolio.needu.module.common.widget.WrapContentHeightViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LotteryNewActivity extends SmartBaseActivity implements ViewPager.OnPageChangeListener{

    String roomId;
    List<BaseFragment> fragments;
    @BindView(R.id.body_layout) View bodyLayout;
    @BindView(R.id.view_gold_select_line)View goldLine;
    @BindView(R.id.view_diamonds_select_line)View diamondsLine;
    @BindView(R.id.viewpager_lottery) WrapContentHeightViewPager mViewPager;
    @BindView(R.id.tv_gold) TextView tvGold;
    @BindView(R.id.tv_diamonds) TextView tvDiamonds;
    private MarqueeController marqueeHelper;
    LotteryNewPagerAdapter pagerAdapter;
    int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery_new;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getRootView must be a FrameLayout here, or the cast throws. A fresh controller is built
        // on every resume because onPause discards the old one.
        marqueeHelper = new MarqueeController((FrameLayout) getRootView());
        // Asks the shared queue for a delayed post of 500L; onPause cancels it if the screen
        // leaves first.
        MarqueeQueue.getInstance().postDelayed(500L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (marqueeHelper != null) {
            // Stopped and dropped so no controller outlives the pause; the next onResume makes a
            // new one.
            marqueeHelper.stop();
            marqueeHelper = null;
        }
        MarqueeQueue.getInstance().cancelScheduled();
    }

    @Override
    protected void init() {
        readIntent();
        EventBus.getDefault().register(this);
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Uses LotteryActivity's keys, so a launcher can pass the same extras to both screens.
        roomId = intent.getStringExtra(LotteryActivity.EXTRA_ROOM_ID);
        index = intent.getIntExtra(LotteryActivity.EXTRA_INDEX, 0);
    }

    private void initViews() {
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent e) {
                    // Same rule as in LotteryActivity: a touch above bodyLayout's top closes the
                    // screen, and false keeps the touch unconsumed.
                    if (e.getY() < bodyLayout.getTop()) {
                        //返回
                        onBack();
                    }
                    return false;
                }
            });
        }
        fragments = new ArrayList<>();
        fragments.add(new LotteryGoldEggFragment());
        fragments.add(new LotteryDiamondsEggFragment());
        pagerAdapter = new LotteryNewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(index);
        // The listener is added after the start page is set, so the header is coloured for the
        // start page directly.
        mViewPager.addOnPageChangeListener(this);
        // Reads getCurrentItem rather than index because ViewPager clamps the position to the page
        // range. With index 5 and two pages it shows page 1, and onPageSelected(1) turns the
        // diamonds label white and shows its line.
        onPageSelected(mViewPager.getCurrentItem());
    }

    /**
     * Page indices 0 and 1 follow the order fragments were added, gold then diamonds; the page
     * listener then recolours the header.
     */
    @OnClick(R.id.ll_gold) void goldClick(){
        mViewPager.setCurrentItem(0);
    }

    @OnClick(R.id.ll_diamonds) void diamondsClick(){
        mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.iv_close) void closeClick(){
        finish();
    }

    @OnClick(R.id.tv_rank) void rankClick(){
        // Opens LotteryRankActivity, whose @Route carries this same path.
        ARouter.getInstance().build("/room/lottery/rank").navigation();
    }

    public void onEventMainThread(LotteryRunningEvent event) {
        if (event == null) {
            return;
        }
        // Only swiping is toggled here; while running is true the pager cannot be dragged to the
        // other page.
        mViewPager.setScrollble(!event.isRunning());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public class LotteryNewPagerAdapter extends FragmentPagerAdapter {

        /**
         * 当前 {@link Fragment}
         */
        private Fragment primaryFragment;

        public LotteryNewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Same pattern as LotteryActivity's adapter: the pre-built instance gets a fresh
            // Bundle holding roomId.
            Fragment fragment = fragments.get(i);
            //这里要传 roomId
            Bundle bundle = new Bundle();
            bundle.putString(LotteryActivity.EXTRA_ROOM_ID, roomId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }


        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        Fragment getPrimaryFragment() {
            return primaryFragment;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights gold. Any other position, which with two pages means 1, highlights
        // diamonds.
        if (position == 0){
            tvGold.setTextColor(getResources().getColor(R.color.white));
            goldLine.setVisibility(View.VISIBLE);
            tvDiamonds.setTextColor(getResources().getColor(R.color.lottery_unselect_color));
            diamondsLine.setVisibility(View.INVISIBLE);
        }else{
            tvGold.setTextColor(getResources().getColor(R.color.lottery_unselect_color));
            goldLine.setVisibility(View.INVISIBLE);
            tvDiamonds.setTextColor(getResources().getColor(R.color.white));
            diamondsLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
