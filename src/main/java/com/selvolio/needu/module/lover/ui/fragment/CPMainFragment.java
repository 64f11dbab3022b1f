package com.selvolio.needu.module.lover.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NotchUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.lib.redpoint.RedPointView;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.ui.HelpCcpPostNewActivity;
import com.selvolio.needu.module.bbs.ui.fragment.HelpCcpPostsFragment;
import com.selvolio.needu.module.common.widget.RectScrollViewPager;
import com.selvolio.needu.module.lover.helper.LoveGodMatchTask;
import com.selvolio.needu.module.lover.helper.TabHeadHelper;
import com.selvolio.needu.module.lover.model.event.CPPChooseEvent;
import com.selvolio.needu.module.lover.ui.MyCardActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 配对主界面
 */
public class CPMainFragment extends SmartBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Touch routing depends on this pager's rect mode, which the handler below switches on every
     * event.
     */
    @BindView(R.id.cp_main_pager)
    RectScrollViewPager cpMainPager;
    List<BaseFragment> fragments = new ArrayList<>();
    MainPagerAdapter pagerAdapter;
    RedPointNode cardSubject;
    RedPointNode findSubject;
    RedPointListener cardObserver;
    RedPointListener findObserver;

    TabHeadHelper titleBar;

    LoveGodMatchTask matchTracker;

    int pendingIndex = 0;

    /**
     * Posted 500 ms after onTitleChanged. It reads pendingIndex when it runs, so several quick
     * calls all land on the last index. The null check covers a run after the binding has cleared
     * the pager.
     */
    private Runnable selectPageTask = new Runnable() {

        @Override
        public void run() {
            if (cpMainPager == null) return;
            cpMainPager.setCurrentItem(pendingIndex);
        }
    };

    PopupWindow hintPopup;
    /**
     * Posted 100 ms after page 1 is selected. It shows nothing if the activity is gone or
     * finishing, or the fragment is no longer visible.
     */
    private Runnable guideHintTask = new Runnable() {
        @Override
        public void run() {
            if (mActivity == null || mActivity.isFinishing() || !visible) {
                return;
            }
            showGuidePopup();
        }
    };
    @Override
    protected void setupOnFirstCreate() {
        initPager();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.setStatusBarView(this, contentView.findViewById(R.id.status_bar));
    }

    @Override
    protected void initViews() {
        // titleBar is created in initPager. If it is still null here, no red-point listeners are
        // registered.
        registerCardObservers();
    }

    /**
     * Only one tab and one page are added. Every lookup of fragments by current item relies on the
     * list not being empty.
     */
    private void initPager() {
        titleBar = new TabHeadHelper(contentView.findViewById(R.id.head), R.color.text_title_qv);
        titleBar.setUnderlinesVisible(true);
        titleBar.addTab(getString(R.string.tab_find_qv));
        titleBar.setOnTabClickListener(new TabHeadHelper.OnTabClickListener() {
            @Override
            public void onClick(boolean selected, int index, View v) {
                if (selected) {
                    // Switching pages is limited to indexes the adapter holds, since the tab count
                    // and page count are set separately.
                    if (cpMainPager.getAdapter() != null && index < cpMainPager.getAdapter().getCount()) {
                        cpMainPager.setCurrentItem(index);
                    }
                } else if (index == 0) {
                    // Pages are told apart by simple class name, so a subclass of these fragments
                    // matches none of the branches.
                    String currClassName = fragments.get(cpMainPager.getCurrentItem()).getClass().getSimpleName();
                    if (TextUtils.equals(currClassName, CPPListFragment.class.getSimpleName())) {
                        // 第一个 缘点的 筛选按钮.
                        EventBus.getDefault().post(new CPPChooseEvent());
                    } else if (TextUtils.equals(currClassName, CardMainFragment.class.getSimpleName())) {
                        // 第二个 爱情牌的 我的按钮 .
                        Intent intent = new Intent(mActivity, MyCardActivity.class);
                        mActivity.startActivity(intent);
                    } else if (TextUtils.equals(currClassName, HelpCcpPostsFragment.class.getSimpleName())) {
                        Intent intent = new Intent(mActivity, HelpCcpPostNewActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });

        fragments.add(new CPPListFragment());

        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        cpMainPager.setAdapter(pagerAdapter);
        cpMainPager.addOnPageChangeListener(this);
        // Always returns 0; its only effect is setting rect mode. List and help pages never use
        // it. Other pages use it unless the touch is at or below pagerHitBottom (raw screen Y) or
        // the gesture began within edgeWidth of the left. For example, with edgeWidth 40, a press
        // at x=30 turns rect mode off for the whole gesture.
        cpMainPager.setCalculateDispatchEvent(new RectScrollViewPager.RectCalculateDispatchEvent() {
            float downX = 0;

            @Override
            public int calculateDispatchType(MotionEvent ev) {
                if (cpMainPager == null) {
                    return 0;
                }

                String currClassName = fragments.get(cpMainPager.getCurrentItem()).getClass().getSimpleName();
                if (TextUtils.equals(currClassName, CPPListFragment.class.getSimpleName())
                        || TextUtils.equals(currClassName, HelpCcpPostsFragment.class.getSimpleName())) {
                    cpMainPager.setUseRect(false);
                } else {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        // Saved only on ACTION_DOWN, so later moves are judged by where the
                        // gesture started.
                        downX = ev.getX();
                    }
                    boolean isAvoid = true;
                    if (pagerAdapter.getCurrentFragment() instanceof CardMainFragment) {
                        CardMainFragment fragment = (CardMainFragment) pagerAdapter.getCurrentFragment();
                        int pagerHitBottom = fragment.pagerHitBottom;
                        int maxY = pagerHitBottom;
                        int edgeWidth = fragment.edgeWidth;
                        if (ev.getRawY() >= maxY || downX <= edgeWidth) {
                            isAvoid = false;
                        }
                    }
                    cpMainPager.setUseRect(isAvoid);
                }

                return 0;
            }
        });
        updateTitleIcon();
        // Applies any index stored by onTitleChanged before the pager existed; the default is 0.
        cpMainPager.setCurrentItem(pendingIndex);
    }

    private void updateTitleIcon() {
        // Clears first so the icons do not pile up when pages change.
        titleBar.clearRightViews();
        String currClassName = fragments.get(cpMainPager.getCurrentItem()).getClass().getSimpleName();
        if (TextUtils.equals(currClassName, CPPListFragment.class.getSimpleName())) {
            titleBar.addRightIcon(R.drawable.ic_cp_saix);
        } else if (TextUtils.equals(currClassName, CardMainFragment.class.getSimpleName())) {
            titleBar.addRightIcon(R.drawable.cp_card);
        } else if (TextUtils.equals(currClassName, HelpCcpPostsFragment.class.getSimpleName())) {
            titleBar.addRightIcon(R.drawable.icon_cp_com_issue_pressed_qv);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cp_main;
    }

    @Override
    protected void loadData() {
        titleBar.selectTab(0);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Created once and reused: scheduled on every load and cancelled on unload.
        if (matchTracker == null) {
            matchTracker = new LoveGodMatchTask();
        }
        matchTracker.schedule();
    }

    @Override
    public void onUnload() {
        super.onUnload();
        if (matchTracker != null) {
            matchTracker.cancel();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (titleBar == null || position < 0) {
            return;
        }

        titleBar.selectTab(position);
        updateTitleIcon();
        if (position == 1) {
            // The key includes the build number, so the flag starts unset again in each new build.
            MmkvUtils.putBoolean3("PREF_CARD_MATCH_CHECK" + CommonUtils.getBuildNumber(), true);
            // 爱情牌推送的小红点问题 . (配对 -> CP卡片)
            // 点击了 第二个 爱情牌Tab(位置position = 1) 后 ,清除爱情牌的红点数目 .
            RedPointManager.getInstance().clearCount("SS_CARD");

            // Remains true until the user taps the popup's action, so the guide appears on every
            // visit to page 1 until then.
            if (ConfigUtil.getFlag("PREF_USE_GUIDE_CARD_P")) {
                AppInitializer.getInstance().mainHandler.postDelayed(guideHintTask, 100);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public Fragment getSubFragment() {
        if (pagerAdapter == null) {
            return null;
        }
        return pagerAdapter.getCurrentFragment();
    }

    private void registerCardObservers() {
        if (titleBar == null) {
            return;
        }
        // Only unread view 1 is checked before both nodes are bound; view 0 is used without a
        // check.
        if (titleBar.getLeftUnreadView(1) == null) {
            return;
        }
        cardSubject = RedPointCache.getInstance().getNode("SS_CARD");
        cardObserver = new RedPointView(titleBar.getLeftUnreadView(1));
        cardSubject.addListener(cardObserver);
        //通知 小红点
        RedPointManager.getInstance().addCount("SS_CARD", null);

        //配对的小红点
        findSubject = RedPointCache.getInstance().getNode("SS_FIND");
        findObserver = new RedPointView(titleBar.getLeftUnreadView(0));
        findSubject.addListener(findObserver);
        RedPointManager.getInstance().addCount("SS_FIND", null);
    }

    private void unregisterCardObservers() {
        // The subjects stay null when registration returned early, so removal is guarded.
        if (cardSubject != null) {
            cardSubject.removeListener(cardObserver);
        }
        if (findSubject != null) {
            findSubject.removeListener(findObserver);
        }
    }

    @Override
    public void onTitleChanged(String writeInfo) {
        if (cpMainPager == null || fragments == null || fragments.isEmpty()) {
            return;
        }
        int index = 0;
        for (int i = 0; i < fragments.size(); ++i) {
            // Matches on the full class name, unlike the simple names used elsewhere. If nothing
            // matches, it falls back to index 0.
            String className = fragments.get(i).getClass().getName();
            if (TextUtils.equals(writeInfo, className)) {
                index = i;
                break;
            }
        }
        pendingIndex = index;
        cpMainPager.postDelayed(selectPageTask, 500);
    }

    private void showGuidePopup() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_card_hint, null);
        // Height includes the notch, and clipping is off below, so the overlay can extend past the
        // normal window bounds and cover the notch area.
        hintPopup = new PopupWindow(view, AppInitializer.getInstance().screenWidth,
                AppInitializer.getInstance().screenHeight + NotchUtils.getNotchHeight(mActivity));

        TextView actionView = view.findViewById(R.id.tv_pop_card_action);
        ImageView giftImage = view.findViewById(R.id.iv_pop_card_gift_img);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = ViewUtils.dpToPx(mActivity, 20.0F);
        giftImage.setLayoutParams(layoutParams);
        giftImage.setImageResource(R.drawable.gift);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintPopup.dismiss();
                ConfigUtil.setFlag("PREF_USE_GUIDE_CARD_P", false);
            }
        });
        // Focusable, so the popup takes input until it is dismissed.
        hintPopup.setFocusable(true);
        hintPopup.setClippingEnabled(false);
        // Skips showing when the fragment is detached, the activity's request context is finished,
        // or the popup is already up.
        if (!isDetached() && !mActivity.httpContextIsFinish() && !hintPopup.isShowing()) {
            hintPopup.showAtLocation(contentView, Gravity.CENTER, 0, -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pending page and popup tasks are removed here so they cannot run against a destroyed
        // view.
        if (cpMainPager != null) {
            cpMainPager.removeCallbacks(selectPageTask);
        }
        unregisterCardObservers();
        AppInitializer.getInstance().mainHandler.removeCallbacks(guideHintTask);
        super.onDestroyView();
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    private class MainPagerAdapter extends BaseFragmentPagerAdapter {

        private Fragment currentFragment;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment the pager reports as primary. It is null until the pager first
            // does so.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

    }

}
