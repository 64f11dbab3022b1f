package com.selvolio.needu.module.bbs.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.common.fragment.FragmentManagerWrapper;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.marquee.MarqueeController;
import com.selvolio.needu.common.util.marquee.MarqueeQueue;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.lib.redpoint.RedPointView;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.model.event.PublishNoteEvent;
import com.selvolio.needu.module.bbs.widget.PublishNoteDialog;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.model.event.MainTabDoubleClickEvent;
import com.selvolio.needu.module.lover.helper.TabHeadHelper;
import com.selvolio.needu.module.user.ui.NewsFeedActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BBSMainNewFragment
        extends SmartBaseFragment {
    @BindView(R.id.bbs_main_pager)
    ViewPager mainPager;
    List<BaseFragment> fragments = new ArrayList<>();
    int initialTab = 1;
    TabHeadHelper tabHeadHelper;
    String[] tabTitles;
    MainPagerAdapter pagerAdapter;
    PublishNoteDialog publishDialog;
    RedPointListener feedObserver;
    RedPointNode newsFeed;
    MarqueeController marqueeOverlay;

    @Override
    protected void setupOnFirstCreate() {
        tabTitles = getResources().getStringArray(R.array.bbs);

        tabHeadHelper = new TabHeadHelper(contentView.findViewById(R.id.head));
        tabHeadHelper.setUnderlinesVisible(true);
        // Right icon 0 is mail and icon 1 is publish. The click ids below and
        // getRightUnreadView(0) rely on this order.
        tabHeadHelper.addRightIcon(R.drawable.ic_main_mail);
        tabHeadHelper.addRightIcon(R.drawable.ic_main_xie);
        tabHeadHelper
                .setOnTabClickListener(new TabHeadHelper.OnTabClickListener() {

                    @Override
                    public void onClick(boolean isPageSwitch, int id,
                                        View btn) {
                        // 标签切换
                        if (isPageSwitch) {
                            mainPager.setCurrentItem(id);
                        } else {
                            if (id == 1) {
                                // 发布
                                AnalyticsUtil.reportEvent("BBS_MAIN_PUBLISH_4003");
                                // Publishing first goes through the phone-binding check. The
                                // PublishNoteEvent it posts comes back to this fragment's
                                // onEventMainThread(PublishNoteEvent), which opens the dialog.
                                BindPhoneHelper.checkBindPhone(mActivity, new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                                    @Override
                                    public void action() {
                                        EventBus.getDefault().post(new PublishNoteEvent());
                                    }
                                });
                            } else if (id == 0) {
                                // 消息
                                Intent intent = new Intent(mActivity,
                                        NewsFeedActivity.class);
                                startActivity(intent);
                            }
                        }
                    }

                });
        // 消息点
        newsFeed = RedPointCache.getInstance().getNode("MINE_NEWS_FEED_MAIN");
        feedObserver = new RedPointView(tabHeadHelper.getRightUnreadView(0));
        // This listener is removed in onDestroy. Adding it here without removing it there would
        // keep the view referenced.
        newsFeed.addListener(feedObserver);
        RedPointManager.getInstance().addCount("MINE_NEWS_FEED_MAIN", null);

        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                tabHeadHelper.selectTab(i);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The child fragment manager is used so the pages belong to this fragment's lifecycle.
        pagerAdapter = new MainPagerAdapter(new FragmentManagerWrapper(
                getChildFragmentManager()));
        // The adapter is attached while fragments is still empty. The pages are filled in on the
        // first onLoad.
        mainPager.setAdapter(pagerAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbs_main_new;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // A new marquee is made on every load. onUnload stops it and clears it.
        marqueeOverlay = new MarqueeController((FrameLayout) mActivity
                .getRootView());
        MarqueeQueue.getInstance().postDelayed(500L);

        // Pages are built only on the first load. Tabs are capped at min(titles, pages), so no tab
        // exists without a page.
        if (fragments.size() == 0) {
            fragments.add(new BBSFindNewFragment());
            for (int i = 0; i < Math.min(tabTitles.length, fragments.size()); i++) {
                tabHeadHelper.addTab(tabTitles[i], i);
            }

            // This is needed because the adapter was set while the list was still empty.
            pagerAdapter.notifyDataSetChanged();
            tabHeadHelper.selectTab(initialTab);
        }
    }

    @Override
    public void onUnload() {
        MarqueeQueue.getInstance().cancelScheduled();
        super.onUnload();
        if (marqueeOverlay != null) {
            marqueeOverlay.stop();
            marqueeOverlay = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        if (newsFeed != null) {
            newsFeed.removeListener(feedObserver);
        }
        super.onDestroy();
    }

    public void onEventMainThread(MainTabDoubleClickEvent event) {
        // Only double-click events naming this class by simple name are handled. The current page
        // is then reloaded through onAfterLoad.
        if (event == null
                || httpContextIsFinish()
                || !TextUtils.equals(this.getClass().getSimpleName(),
                event.getSimpleClassName()))
            return;
        BaseFragment sub = (BaseFragment) getSubFragment();
        if (sub != null) {
            sub.onAfterLoad();
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.setStatusBarView(this, contentView.findViewById(R.id.status_bar));
    }

    public void onEventMainThread(PublishNoteEvent event) {
        showPublishDialog();
    }

    public void showPublishDialog() {
        if (publishDialog == null) {
            publishDialog = new PublishNoteDialog();
        }
        // The dialog is reused. The isShowing check stops a second show while it is already open.
        if (!publishDialog.isShowing()) {
            publishDialog.show(getChildFragmentManager(), PublishNoteDialog.class.getSimpleName());
        }
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public Fragment getSubFragment() {
        // Returns null when there are no pages. Before setPrimaryItem first runs, currentFragment
        // is also null.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0)
            return null;
        return pagerAdapter.currentFragment;
    }

    private class MainPagerAdapter
            extends BaseFragmentPagerAdapter {
        private Fragment currentFragment;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With no pages, getItem returns a bare BBSDetailChildFragment as a placeholder.
            if (fragments.isEmpty()) {
                return new BBSDetailChildFragment();
            } else {
                Fragment fragment = fragments.get(position);
                // Arguments are set only when state is not saved, because setArguments on a
                // fragment with saved state throws IllegalStateException.
                if (!fragment.isStateSaved()
                        && fragment instanceof BBSDetailChildFragment) {
                    // 设置来源
                    Bundle bundle = new Bundle();
                    bundle.putString(
                            "bbsFromType",
                            "bbs_emotion_new");
                    fragment.setArguments(bundle);
                }
                return fragment;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // This records the page currently shown so getSubFragment can return it.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

}
