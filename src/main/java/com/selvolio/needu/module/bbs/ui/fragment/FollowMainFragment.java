/*
 * Shows the follow page: a tab strip over a ViewPager with one BBSDetailChildFragment per title in
 * R.array.bbs_follow, plus a horizontal row of followed subjects above them. The tab index is
 * restored from MmkvUtils under "pos" in setupOnFirstCreate and written back when a tab is
 * clicked. onLoad builds the pages and tabs once, then asks the presenter for subjects if none are
 * held. The presenter works through setSubjects and getLastSubjectId, which rewrite and read the
 * subjects list that subjectAdapter displays. A FollowMainRefreshEvent on the EventBus reloads
 * subjects while the view is registered, between initViews and onDestroyView.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.common.fragment.FragmentManagerWrapper;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.adapter.FollowSubjectAdapter;
import com.selvolio.needu.module.bbs.contract.BbsSubjectSelectContract;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.event.FollowMainRefreshEvent;
import com.selvolio.needu.module.bbs.presenter.FollowedSubjectPresenter;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.TabGroupQv;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述: 关注主页</p>
 */

public class FollowMainFragment extends SmartBaseFragment implements BbsSubjectSelectContract.BbsSubjectSelectPresenter {

    /**
     * Preference key for the last clicked tab index.
     */
    public static final String POSITION_KEY = "pos";
    /**
     * Tab used when nothing is stored; index 1 is the second page, which getItem tags as a subject
     * feed.
     */
    public static final int DEFAULT_POSITION = 1;

    /**
     * Tab titles; their count decides how many child pages onLoad creates.
     */
    String[] titles;
    /**
     * Tab index restored at first create and applied in onLoad once tabs and pages exist.
     */
    int currentTab;

    @BindView(R.id.follow_tab_group)
    TabGroupQv tabGroup;
    @BindView(R.id.follow_pager)
    ViewPager viewPager;
    @BindView(R.id.head_body_view)
    RecyclerView recyclerView;

    /**
     * Filled only on the first onLoad; the pager adapter takes its count and items from this list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * The same instance is handed to subjectAdapter, so setSubjects edits it in place and then
     * notifies the adapter.
     */
    private List<BbsSubject> subjects = new ArrayList<>();

    /**
     * Loads the followed subjects; built in setupOnFirstCreate and replaceable through
     * setPresenter.
     */
    private BbsSubjectSelectContract.BbsSubjectSelectView presenter;

    private FollowPagerAdapter pagerAdapter;
    private FollowSubjectAdapter subjectAdapter;

    @Override
    public void setPresenter(BbsSubjectSelectContract.BbsSubjectSelectView presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void setupOnFirstCreate() {
        // Only tab clicks write this key, so a page reached by swiping or by selectTab is not
        // remembered.
        currentTab = MmkvUtils.getInt(POSITION_KEY, DEFAULT_POSITION);
        presenter = new FollowedSubjectPresenter(this);
        titles = getResources().getStringArray(R.array.bbs_follow);
        tabGroup.setShowLine(true);
        // Uses the child fragment manager so the pages belong to this fragment, not to the
        // activity.
        pagerAdapter = new FollowPagerAdapter(new FragmentManagerWrapper(getChildFragmentManager()));
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab highlight in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabGroup.setCheckedIndex(position);
            }
        });

        tabGroup.setItemClickCallback(new TabGroupQv.TabGroupQvItemClickCallback() {
            @Override
            public void onClick(int position, View view) {
                // Stored before switching so the next first create opens on this tab.
                MmkvUtils.putInt(POSITION_KEY, position);
                viewPager.setCurrentItem(position);
            }
        });
        subjectAdapter = new FollowSubjectAdapter(getMContext(), true);
        // Shares the list instance so later in-place changes show after a notify.
        subjectAdapter.setData(subjects);
        recyclerView.setLayoutManager(new LinearLayoutCatchManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Transparent divider sized by margin_big1, used only as spacing between subjects.
        WeDividerItemDecoration itemDecoration = new WeDividerItemDecoration(getResources(),
                R.color.transparent, R.dimen.margin_big1, 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(subjectAdapter);
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Pages and tabs are created once; later onLoad calls only check subjects and report the
        // page event.
        if (fragments.isEmpty()) {
            BBSDetailChildFragment fragment;
            for (int i = 0; i < titles.length; i++) {
                fragment = new BBSDetailChildFragment();
                fragments.add(fragment);
            }

            // Math.min keeps titles[i] in range if the two lists ever differ; here both have
            // titles.length entries.
            for (int i = 0, len = Math.min(titles.length, fragments.size()); i < len; i++) {
                tabGroup.addTabView(titles[i], i);
            }

            // The adapter was attached while the list was empty, so it must be told about the new
            // pages.
            pagerAdapter.notifyDataSetChanged();
            // The restored index has a target only now that tabs and pages exist.
            tabGroup.setCheckedIndex(currentTab);
            viewPager.setCurrentItem(currentTab);
        }

        // Loads only when nothing is held; the first load passes true, while refreshes from
        // FollowMainRefreshEvent pass false.
        if (subjects.isEmpty()) {
            presenter.loadFollowedSubjects(true);
        }

        // Reported on every onLoad, not just the first.
        AnalyticsUtil.reportEvent("BBS_MAIN_FOLLOW_PAGE_4000");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_follow;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroyView, so refresh events arrive only while the
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onAfterLoad() {
        // Returns when views are not bound, before binding or after unbind.
        if (viewPager == null) {
            return;
        }
        // Forwards to the page the adapter last marked primary.
        BaseFragment fragment = (BaseFragment) getSubFragment();

        if (fragment != null) {
            fragment.onAfterLoad();
        }
    }

    @Override
    public Fragment getSubFragment() {
        // Null when there are no pages, for example before the first onLoad.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return null;
        }
        // May still be null until the ViewPager has called setPrimaryItem.
        return pagerAdapter.currentFragment;
    }

    /**
     * EventBus calls this on the main thread for each posted FollowMainRefreshEvent; presenter is
     * null before setupOnFirstCreate.
     */
    public void onEventMainThread(FollowMainRefreshEvent event) {
        if (event == null || presenter == null) {
            return;
        }
        presenter.loadFollowedSubjects(false);
    }

    /**
     * Changes page without storing the index; the tab highlight follows through the page change
     * listener.
     */
    public void selectTab(int position) {
        viewPager.setCurrentItem(position);
    }
    /* --------私有类------- */

    /* 关注主页，关注类型Fragment PagerAdapter */
    private class FollowPagerAdapter extends BaseFragmentPagerAdapter {

        /**
         * Page the ViewPager last made primary, read by getSubFragment.
         */
        Fragment currentFragment;

        public FollowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a fresh page if asked while the list is still empty.
            if (fragments.isEmpty()) {
                return new BBSDetailChildFragment();
            }
            Fragment fragment = fragments.get(position);
            // Fragments reject setArguments once their state is saved, so arguments are only set
            // before that.
            if (!fragment.isStateSaved()) {
                Bundle bundle = new Bundle();
                // Page 0 gets "FROM_BBS_FOLLOW_USER" and every other page
                // "FROM_BBS_FOLLOW_SUBJECT"; with three titles, pages 1 and 2 both get the subject
                // value.
                bundle.putString("bbsFromType", position == 0 ? "FROM_BBS_FOLLOW_USER" : "FROM_BBS_FOLLOW_SUBJECT");
                fragment.setArguments(bundle);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Recorded before super so currentFragment always matches the page just made primary.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    /* ------------BbsSubjectSelectPresenter实现------------- */
    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // Counts as finished when detached or when the content view is gone.
        return isDetached() || contentView == null;
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    public void attachPresenter(BbsSubjectSelectContract.BbsSubjectSelectView presenter) {
        // Replaces the presenter created in setupOnFirstCreate.
        this.presenter = presenter;
    }

    @Override
    public void setSubjects(List<BbsSubject> subjects) {
        // Cleared in place so subjectAdapter's shared reference stays valid; null or empty input
        // leaves the list empty.
        FollowMainFragment.this.subjects.clear();
        if (subjects != null && !subjects.isEmpty()) {
            FollowMainFragment.this.subjects.addAll(subjects);
        }

        // With four or more subjects, an entry with id -1 and name "全部关注" is appended: 5 subjects
        // become 6 items, while 3 stay 3.
        if (!FollowMainFragment.this.subjects.isEmpty() && FollowMainFragment.this.subjects.size() >= 4) {
            BbsSubject bbsSubject = new BbsSubject();
            bbsSubject.setSubject_id(-1);
            bbsSubject.setImg_url_small("");
            bbsSubject.setName("全部关注");
            FollowMainFragment.this.subjects.add(bbsSubject);
        }

        subjectAdapter.notifyDataSetChanged();
    }

    @Override
    public String getLastSubjectId() {
        // Empty string when there are no subjects; if the trailing -1 entry was added, the result
        // is "-1".
        String result = "";
        if (subjects != null && !subjects.isEmpty()) {
            BbsSubject subject = subjects.get(subjects.size() - 1);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(subject.getSubject_id());
            result = stringBuilder.toString();
        }
        return result;
    }

}
