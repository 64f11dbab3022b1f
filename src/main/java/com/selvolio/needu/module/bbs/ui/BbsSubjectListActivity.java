/*
 * Shows a pull-to-refresh list of bbs subjects for one subject type, lets the user pick one from
 * the list or from a search popup, and returns the choice to the calling screen as an activity
 * result. Loading goes through mPresenter: refresh and load-more record a mode and ask it for
 * subjects, and it answers through setSubjectList or onLoadFailed. The recorded mode decides
 * whether the returned page replaces or extends mSubjects, the list the adapter draws from. init
 * runs the first load itself once the adapter is attached.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.adapter.BbsSubjectListAdapter;
import com.selvolio.needu.module.bbs.contract.BbsSubjectListContract;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.presenter.SubjectListPresenterImpl;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.SearchSubjectPopWindow;

import java.util.ArrayList;
import java.util.List;

public class BbsSubjectListActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener, BbsSubjectListContract.BbsSubjectListPresenter {
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableListView mPullableListView;
    private BbsSubjectListAdapter mAdapter;
    private HeaderBar mPublishHead;
    private SearchSubjectPopWindow mSearchPopWindow;
    private List<BbsSubject> mSubjects = new ArrayList<>();
    /**
     * Object that performs the loads and is released in onDestroy; init builds it, and
     * setPresenter can replace it.
     */
    private BbsSubjectListContract.BbsSubjectListView mPresenter;
    /**
     * Either "down" (refresh, replace the list) or "up" (load more, append). It is set before each
     * load and read when the result arrives, so it always reflects the latest request.
     */
    private String mRefreshMode = "down";
    private String mSubjectType = "";   // bbs type
    public static final String EXTRA_SUBJECT_TYPE = "subject_type";

    /**
     * Intent extra key under which the chosen subject is handed back to the caller.
     */
    public static final String EXTRA_SELECT_SUBJECT = "select_bbs_subject";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_list;
    }

    @Override
    protected void init() {
        mPresenter = new SubjectListPresenterImpl(this);
        initTitleBar();
        // getStringExtra gives null when the extra is absent, so the empty default is then
        // replaced by null, which is passed to every load and to the search window.
        mSubjectType = getIntent().getStringExtra(EXTRA_SUBJECT_TYPE);
        mPullToRefreshLayout.setRefreshListener(this);


        // The search entry sits in the list as a header. Its popup is built on the first click and
        // reused, and the subject type is applied again before every show.
        View headerView = LayoutInflater.from(BbsSubjectListActivity.this).inflate(R.layout.head_bbs_subject, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mSearchPopWindow) {
                    mSearchPopWindow = new SearchSubjectPopWindow(getMContext());
                    mSearchPopWindow.setSearchUserFollowed(false);
                    mSearchPopWindow.setOnClickSearchItemListener(new SearchSubjectPopWindow.OnClickSearchItemListener() {

                        @Override
                        public void onItemClick(View view, BbsSubject subject) {
                            mSearchPopWindow.dismiss();
                            // Picking a search result closes the popup first, then ends this
                            // screen with that subject as the result.
                            returnSubject(subject);
                        }
                    });
                }
                mSearchPopWindow.setBbsType(mSubjectType);
                mSearchPopWindow.showPopupWindow(v);
            }
        });
        mPullableListView.addHeaderView(headerView);


        mAdapter = new BbsSubjectListAdapter(this, mSubjects);


        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int _position, long id) {

                // Adapter positions count header views, so they are subtracted to get an index
                // into mSubjects; with the one search header, a tap at position 1 reads
                // mSubjects.get(0).
                int position = _position - mPullableListView.getHeaderViewsCount();
                BbsSubject item = mSubjects.get(position);
                if (item == null) {
                    return;
                }
                returnSubject(item);

            }

        });
        mAdapter.setHideFollow(true);
        mPullableListView.setAdapter(mAdapter);
        // The first load runs only after the adapter is attached, because setSubjectList notifies
        // mAdapter.
        onRefresh(mPullToRefreshLayout);
    }

    /**
     * The result is set before onBack so the caller receives RESULT_OK with the chosen subject
     * under EXTRA_SELECT_SUBJECT.
     */
    private void returnSubject(BbsSubject subject) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECT_SUBJECT, subject);
        setResult(RESULT_OK, intent);
        onBack();

    }

    private void initTitleBar() {
        mPublishHead = new HeaderBar(findViewById(R.id.publish_head));
        mPublishHead.setTitle(R.string.choose_topic);
        mPublishHead.rightButton.setVisibility(View.GONE);
        mPublishHead.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    @Override
    public void setPresenter(BbsSubjectListContract.BbsSubjectListView presenter) {
        attachPresenter(presenter);
    }

    /**
     * Replaces the object built in init; onRefresh, onLoadMore and onDestroy all use whichever one
     * was stored last.
     */
    public void attachPresenter(BbsSubjectListContract.BbsSubjectListView presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is released when the activity is destroyed; the null check skips this if none
        // was ever stored.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh records "down" so the next result clears the list before adding to it.
        mRefreshMode = "down";
        mPresenter.loadSubjects(mRefreshMode, mSubjectType);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more records "up" so the next result is appended after the subjects already shown.
        mRefreshMode = "up";
        mPresenter.loadSubjects(mRefreshMode, mSubjectType);
    }

    @Override
    public void setSubjectList(List<BbsSubject> bbsSubjectList) {
        // Signals the refresh layout with code 1 on a successful result, as onLoadFailed does with
        // code 2.
        mPullToRefreshLayout.startRefresh(1);

        // Example: 20 subjects are shown and a page of 10 arrives; in "down" mode the list ends
        // with those 10, in "up" mode it ends with 30.
        if (TextUtils.equals(mRefreshMode, "down")) {
            mSubjects.clear();
        }
        mSubjects.addAll(bbsSubjectList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        mPullToRefreshLayout.startRefresh(2);
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

}
