/*
 * Lists the subjects the user follows in a pull-to-refresh list with a back-to-top control. A
 * header row opens SearchSubjectPopWindow with its followed flag set. Each load, the first one
 * included, calls the presenter with false and a mode of "down" or "up". Results come back through
 * onSubjectsLoaded, where PullRefreshHelper merges them into the subjects list shared with the
 * adapter and ends the matching indicator. An item click turns the row id into an index into that
 * list and gives the subject to the presenter's showDetail.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.adapter.BbsSubjectListAdapter;
import com.selvolio.needu.module.bbs.contract.BbsSubjectDetailContract;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.presenter.FollowSubjectPresenterImpl;
import com.selvolio.needu.module.common.helper.PullRefreshHelper;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.SearchSubjectPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *
 * @Description: 我的  我的圈子
 */

public class MineSubjectFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener, BbsSubjectDetailContract.BbsSubjectDetailPresenter {

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableListView mPullableListView;
    @BindView(R.id.to_top)
    BackToTopView mBackToTopView;

    /**
     * Created in setupOnFirstCreate; loads subjects and opens the detail of a clicked one.
     */
    private BbsSubjectDetailContract.BbsSubjectDetailView presenter;
    private BbsSubjectListAdapter adapter;
    /**
     * Created on the first header click and reused afterwards.
     */
    private SearchSubjectPopWindow searchPopWindow;

    /**
     * Shared with the adapter and returned by getDetailSubjects, so merges into it show in the
     * list.
     */
    private List<BbsSubject> subjects = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_subject;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void setPresenter(BbsSubjectDetailContract.BbsSubjectDetailView presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void setupOnFirstCreate() {
        presenter = new FollowSubjectPresenterImpl(this);
        pullToRefreshLayout.setRefreshListener(this);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.head_bbs_subject, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchPopWindow == null) {
                    searchPopWindow = new SearchSubjectPopWindow(mActivity);
                }
                // Set on every click, before the window is shown.
                searchPopWindow.setSearchUserFollowed(true);
                searchPopWindow.showPopupWindow(v);
            }
        });

        // Added before setAdapter, since older ListView versions reject headers added after an
        // adapter is set.
        mPullableListView.addHeaderView(view);
        adapter = new BbsSubjectListAdapter(mActivity, subjects);
        adapter.setHideFollow(true);
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id instead of position, because position counts the header row; the
                // header's negative id is skipped, and the id is then used as an index into
                // subjects.
                if (id < 0) return;
                BbsSubject detail = subjects.get((int) id);
                if (detail == null) return;
                presenter.showDetail(detail);
            }
        });
        mPullableListView.setAdapter(adapter);
        mBackToTopView.setListViewToTop(mPullableListView, 0);
    }

    @Override
    public List<BbsSubject> getDetailSubjects() {
        return subjects;
    }

    @Override
    public void onSubjectsLoaded(String refreshMode, List<BbsSubject> subjectDetails, int state, String msg) {
        // State 0 means success: merge the rows and finish based on the returned list; otherwise
        // finish by mode and show msg as a toast.
        if (state == 0) {
            PullRefreshHelper.refreshChatAdapter(adapter, subjects, subjectDetails, refreshMode);
            PullRefreshHelper.finishWithList(pullToRefreshLayout, subjectDetails, refreshMode);
        } else {
            PullRefreshHelper.finishWithState(pullToRefreshLayout, refreshMode);
            CommonUtils.showToast(msg);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadSubjects(false, "down");
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadSubjects(false, "up");
    }

    /**
     * Every caller here passes false for isLoadMine.
     */
    private void loadSubjects(boolean isLoadMine, String refreshMode) {
        presenter.loadSubjects(isLoadMine, refreshMode);
    }

    @Override
    protected void loadData() {
        // The first load is a refresh, so it replaces the list.
        loadSubjects(false, "down");
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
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

    public void attachPresenter(BbsSubjectDetailContract.BbsSubjectDetailView presenter) {
        this.presenter = presenter;
    }

}
