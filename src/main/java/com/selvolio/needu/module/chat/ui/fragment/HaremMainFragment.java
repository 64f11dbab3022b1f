/*
 * Hosts the main chat screen: a tab header above a ViewPager whose pages come from the shared
 * fragments list. The Messages page is always present, and the harem page and its tab are added
 * only when the config flag getApp_hougong_show() equals 1, so the tab indexes and page indexes
 * stay in step. setupOnFirstCreate builds the tabs and pager first, because the page listener and
 * the red-point badge both use titleBar. Each onLoad bumps the red-point counts and schedules a
 * notification-permission tip after 3 seconds, and onUnload cancels it. A NotifyPermEvent from
 * EventBus removes that tip again.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.lib.redpoint.RedPointView;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.helper.NotifyPermissionHelper;
import com.selvolio.needu.module.chat.model.event.NotifyPermEvent;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.helper.HomeTabHelper;
import com.selvolio.needu.module.lover.ui.HaremsAdd;
import com.selvolio.needu.module.lover.ui.fragment.MsgFragment;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HaremMainFragment extends SmartBaseFragment {

    /**
     * Page indexes in the ViewPager; TAB_HAREM exists only when the harem flag is on.
     */
    public static final int TAB_MESSAGE = 0;
    public static final int TAB_HAREM = 1;

    /**
     * Backing list for HaremPagerAdapter; the order here must match the order in which tabs are
     * added to titleBar.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private HomeTabHelper titleBar;
    @BindView(R.id.pager)
    ViewPager fragmentPager;
    private HaremPagerAdapter pagerAdapter;
    /**
     * Only haremListTab is assigned in this class, so the other two nodes and listeners stay null
     * and are skipped on removal.
     */
    private RedPointNode falseLoversTab;
    private RedPointNode haremListTab;
    private RedPointNode announcementTab;
    private RedPointListener falseLoversListener;
    private RedPointListener haremListListener;
    private RedPointListener announcementListener;
    @BindView(R.id.pager_head)
    FrameLayout pagerHeadLayout;
    private NotifyPermissionHelper permissionHelper;
    /**
     * Created once in onLoad and reused, so onUnload's removeCallbacks finds the same instance
     * that was posted.
     */
    private NotifyTipTask notifyTipTask;
    private Handler handler = new Handler();

    @Override
    protected void setupOnFirstCreate() {
        // initTabs must run first: it creates titleBar and the adapter, which initPageListener and
        // initRedPoint need.
        initTabs();
        initPageListener();
        initRedPoint();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_harems;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.setStatusBarView(this, contentView.findViewById(R.id.status_bar));
    }

    private void initRedPoint() {
        // The node is fetched even when the flag is off, but a listener is attached only when the
        // harem tab exists, since getLeftUnreadView(TAB_HAREM) needs that tab.
        haremListTab = RedPointCache.getInstance().getNode("HAREM_LIST_MAIN_TAB");
        if (ConfigTable.config.getApp_hougong_show() == 1) {
            haremListListener = new RedPointView(titleBar.getLeftUnreadView(TAB_HAREM));
            haremListTab.addListener(haremListListener);
        }
    }

    /**
     * Called from onDestroy so the cached nodes stop updating views of this destroyed fragment;
     * the null checks skip nodes that were never fetched.
     */
    private void removeRedPointListeners() {
        if (falseLoversTab != null) {
            falseLoversTab.removeListener(falseLoversListener);
        }
        if (haremListTab != null) {
            haremListTab.removeListener(haremListListener);
        }
        if (announcementTab != null) {
            announcementTab.removeListener(announcementListener);
        }
    }

    private void initTabs() {
        fragments.add(new MsgFragment());
        if (ConfigTable.config.getApp_hougong_show() == 1) {
            fragments.add(new HaremFragment());
        }
        // Registration here is paired with unregister in onDestroy; without it onEventMainThread
        // is never called.
        EventBus.getDefault().register(this);
        titleBar = new HomeTabHelper(contentView.findViewById(R.id.head));
        titleBar.setUnderlinesVisible(true);
        titleBar.addRightIcon(R.drawable.icon_add_black);
        titleBar.addTab("消息");
        if (ConfigTable.config.getApp_hougong_show() == 1) {
            titleBar.addTab(getString(R.string.tab_harem));
        }
        titleBar.setOnTabClickListener(new HomeTabHelper.OnTabClickListener() {
            @Override
            public void onClick(boolean isRight, int index, View v) {
                // A non-right click on index 0 opens HaremsAdd instead of switching pages; type is
                // 1 when the pager is on the harem page or beyond, else 0.
                if (!isRight) {
                    if (index == 0) {
                        int type = fragmentPager.getCurrentItem() >= TAB_HAREM ? 1 : 0;    // 传递标识，用户进入不同的tab选项生成不同的Intent
                        Intent intent = new Intent(mActivity, HaremsAdd.class);
                        intent.putExtra("type", type);
                        mActivity.startActivity(intent);
                    }
                } else if (fragmentPager.getAdapter() == null || index >= fragmentPager.getAdapter().getCount()) {
                } else {
                    fragmentPager.setCurrentItem(index);
                }
            }
        });
        titleBar.selectTab(0);
        pagerAdapter = new HaremPagerAdapter(getChildFragmentManager());
        fragmentPager.setAdapter(pagerAdapter);
        permissionHelper = new NotifyPermissionHelper(mActivity);
    }

    private void initPageListener() {
        // Keeps the header in sync when the user swipes, the reverse of the tab-click path.
        fragmentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleBar.selectTab(position);
            }
        });
    }

    @Override
    public Fragment getSubFragment() {
        // Returns the fragment on the current page, or null before the adapter and pager are set
        // up.
        if (pagerAdapter != null && fragmentPager != null) {
            return pagerAdapter.getItem(fragmentPager.getCurrentItem());
        }
        return null;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Each count is added with a null argument; the harem count is added only when the harem
        // tab exists.
        RedPointManager.getInstance().addCount("FALSE_LOVERS_MAIN", null);
        if (ConfigTable.config.getApp_hougong_show() == 1) {
            RedPointManager.getInstance().addCount("HAREM_LIST_MAIN_TAB", null);
        }
        RedPointManager.getInstance().addCount("ANNOUNCEMENT", null);
        if (notifyTipTask == null) {
            notifyTipTask = new NotifyTipTask(this);
        }
        // Runs the permission tip 3000 ms after load; a second onLoad before it fires posts the
        // same task again.
        handler.postDelayed(notifyTipTask, 3000);
    }

    @Override
    public void onUnload() {
        super.onUnload();
        handler.removeCallbacks(notifyTipTask);
    }

    /**
     * Called by EventBus on the main thread; it does nothing once the fragment's context is
     * finished.
     */
    public void onEventMainThread(NotifyPermEvent event){
        if(event == null){
            return;
        }
        if (httpContextIsFinish()) {
            return;
        }
        if(permissionHelper != null){
            permissionHelper.removeFromContainer();
        }
    }
    @Override
    public void onDestroy() {
        removeRedPointListeners();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Static with a weak reference, so a pending post on the handler does not keep a destroyed
     * fragment alive.
     */
    static class NotifyTipTask implements Runnable {
        WeakReference<HaremMainFragment> fragmentRef;
        public NotifyTipTask(HaremMainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void run() {
            // Stops if the fragment has been collected or its context is finished, before any use
            // of permissionHelper.
            if(fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().httpContextIsFinish()){
                return;
            }
            // The tip is placed into pagerHeadLayout only when the helper says the permission
            // prompt should be shown.
            if(fragmentRef.get().permissionHelper.shouldShowNotifyPermission()){
                fragmentRef.get().permissionHelper.showInContainer(fragmentRef.get().pagerHeadLayout);
            }
        }
    }

    /**
     * Non-static, so it reads the outer fragments list directly; page count and items follow that
     * list.
     */
    private class HaremPagerAdapter extends  BaseFragmentPagerAdapter {
        public HaremPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size() ;
        }
    }
}
