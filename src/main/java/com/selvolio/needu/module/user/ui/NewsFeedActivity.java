package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.lib.redpoint.RedPointView;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.ColorTabStrip;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.ui.fragment.BbsMyCommentFragment;
import com.selvolio.needu.module.user.ui.fragment.LikeToMeFragment;
import com.selvolio.needu.module.user.ui.fragment.ReplyMeFragment;

/**
 * 消息中心
 */

public class NewsFeedActivity extends SmartBaseActivity {

    /**
     * Intent extra naming the tab to select on open; it defaults to 0 when absent.
     */
    public static final String INDEX_EXTRA = "INTENT_SELECT_INDEX";

    @BindView(R.id.pager_news_feed)
    ViewPager mViewPager;
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    String bbsId;
    String[] tabTitles;
    int selectedIndex;

    private HeaderBar titleBar;
    private ColorTabStrip tabBar;
    private NewsFeedPagerAdapter pagerAdapter;

    private RedPointNode replyObserver, likeObserver;
    private RedPointListener replyCallback, likeCallback;
    private RedPointCache messageCenter = RedPointCache.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_feed;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        // Must run before initViews, which reads selectedIndex and hands bbsId to the second page.
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent bundle = getIntent();
        if (bundle == null) {
            return;
        }
        bbsId = bundle.getStringExtra("bbs_id");
        selectedIndex = bundle.getIntExtra(INDEX_EXTRA, 0);
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.setLeftText(R.string.bbs_message);
        // The order is fixed: index 0 is replies, 1 is likes, 2 is my comments. It must match
        // getItem and the badge indices in registerObservers.
        tabTitles = new String[]{
                getString(R.string.bbs_reply_to_me),
                getString(R.string.like_to_me),
                getString(R.string.bbs_bar_my_reply)
        };
        pagerAdapter = new NewsFeedPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        tabBar = new ColorTabStrip(findViewById(R.id.tab_news_feed));
        tabBar.setTextColorSelected(getResources().getColor(R.color.white));
        tabBar.setTextColorNormal(getResources().getColor(R.color.white));
        tabBar.setTextSize(14);
        tabBar.setIndicatorsVisible(false);
        tabBar.setTabs(tabTitles, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabBar.setOnTabClickListener(new ColorTabStrip.OnTabClickListener() {
            @Override
            public void onClick(int index, View v) {
                // Ignores taps on tabs that have no matching page.
                if (mViewPager.getAdapter() != null && index < mViewPager.getAdapter().getCount()) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        tabBar.selectTab(selectedIndex);
        // Keeps the strip's selection in step when the user swipes between pages.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabBar.selectTab(position);
            }
        });
        registerObservers();
    }

    private void registerObservers() {
        // Badge 0 belongs to the replies tab and badge 1 to the likes tab, following the tabTitles
        // order.
        replyObserver = messageCenter.getNode("MINE_REPLY");
        likeObserver = messageCenter.getNode("MINE_LIKE");
        replyCallback = new RedPointView(tabBar.getUnreadBadge(0));
        likeCallback = new RedPointView(tabBar.getUnreadBadge(1));
        replyObserver.addListener(replyCallback);
        likeObserver.addListener(likeCallback);
        RedPointManager.getInstance().addCount("MINE_REPLY", null);
        RedPointManager.getInstance().addCount("MINE_LIKE", null);
    }

    private void unregisterObservers() {
        // The null checks cover a destroy that happens before registerObservers has run. Listeners
        // are removed so the shared cache no longer holds this screen's badge views.
        if (replyObserver != null) {
            replyObserver.removeListener(replyCallback);
        }
        if (likeObserver != null) {
            likeObserver.removeListener(likeCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterObservers();
    }

    private class NewsFeedPagerAdapter extends BaseFragmentPagerAdapter {

        private Fragment currentFragment;
        private FragmentManager fragmentManager;

        public NewsFeedPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new ReplyMeFragment();
            } else if (position == 1) {
                fragment = new LikeToMeFragment();
                Bundle bundle = new Bundle();
                // Only the likes page receives bbsId, which is null when the intent lacked
                // "bbs_id".
                bundle.putSerializable("INTENT_BBS_ID", bbsId);
                fragment.setArguments(bundle);
            } else {
                fragment = new BbsMyCommentFragment();
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page currently shown so that getCurrentFragment can return it.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The page count follows tabTitles and is 0 until initViews has filled it.
            return tabTitles == null ? 0 : tabTitles.length;
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
