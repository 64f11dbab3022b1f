/*
 * Shows a family's game rankings as a pull-to-refresh list for the group id passed in the intent.
 * init creates the presenter, reads the intent and wires the views, then asks the presenter for
 * the first page with a loading dialog. The presenter reports back through onDataLoaded,
 * onLoadFailed or onLoadError. refreshMode is shared state: each gesture sets it before
 * requesting, and the callbacks read it to decide whether to replace or append to dataList and
 * which pull indicator to end. Tapping a row hands the group id, the position and the whole list
 * to the presenter.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupGameRankAdapter;
import com.selvolio.needu.module.chat.contract.GroupRankContract;
import com.selvolio.needu.module.chat.model.GroupGameAllRankInfo;
import com.selvolio.needu.module.chat.presenter.GroupGameRankListPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族游戏所有排行榜
 */
public class GroupGameAllRank extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, GroupRankContract.View2, ItemClickListener {
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView pullableRecyclerView;
    @BindView(R.id.to_top)
    BackToTopView mBackToTopView;
    private HeaderBar titleBar;

    private GroupRankContract.Presenter presenter;
    private GroupGameRankAdapter adapter;

    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place and is not
     * reassigned.
     */
    private List<GroupGameAllRankInfo> dataList = new ArrayList<>();
    private String groupId;
    /**
     * "down" means a full reload that replaces dataList, and "up" means a next page appended to
     * it. Starting as "down" makes the first load a replace.
     */
    private String refreshMode = "down";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_recyclerview;
    }

    @Override
    public Context getContext() {
        return getHostActivity();
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((GroupRankContract.Presenter) presenter);
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        initPresenter();
        readIntentData();
        initViews();
        loadData();
    }

    private void initPresenter() {
        presenter = new GroupGameRankListPresenter(this);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent, groupId stays null and is passed to the presenter as null.
            return;
        }
        groupId = intent.getStringExtra("group_id");
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setTitle(R.string.tab_rank);
        titleBar.setLeftClickListener(this);

        pullToRefreshLayout.setRefreshListener(this);
        pullToRefreshLayout.setUseFooter(false);  //设置是否要加载
        adapter = new GroupGameRankAdapter(this, dataList);
        adapter.setOnItemClickListener(this);
        pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        pullableRecyclerView.setAdapter(adapter);
        //底部置顶
        mBackToTopView.setRecyclerViewToTop(pullableRecyclerView, 0);
    }

    private void loadData() {
        requestData(true);
    }

    /**
     * showDialog is true only for the first load from init. Both pull gestures pass false.
     */
    private void requestData(boolean showDialog) {
        presenter.loadGameRank(showDialog, refreshMode, groupId);
    }

    /**
     * Ends only the indicator that matches the current refreshMode and passes resultCode through.
     * dataList and the visible view are left as they are.
     */
    private void finishRefresh(int resultCode) {
        if (TextUtils.equals("down", refreshMode)) {
            pullToRefreshLayout.startRefresh(resultCode);
        } else if (TextUtils.equals("up", refreshMode)) {
            pullToRefreshLayout.startLoad(resultCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                onBack();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detached before super.onDestroy. The null check covers teardown when init never
            // assigned a presenter.
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Set before requesting so the result callback replaces the list rather than appending to
        // it.
        refreshMode = "down";
        requestData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode = "up";
        requestData(false);
    }

    @Override
    public boolean isFinished() {
        // True once finish has begun on this activity.
        return this == null || isFinishing();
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
    public void onDataLoaded(List<GroupGameAllRankInfo> result) {
        if (TextUtils.equals("down", refreshMode)) {
            dataList.clear();
            if (result != null && !result.isEmpty()) {
                dataList.addAll(result);
            }
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", refreshMode)) {
            if (result == null || result.isEmpty()) {
                pullToRefreshLayout.startLoad(5);
            } else {
                dataList.addAll(result);
                pullToRefreshLayout.startLoad(1);
            }
        }

        if (dataList == null || dataList.isEmpty()) {
            showExtendView(getString(R.string.tips_no_data));
        } else {
            showContentView();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        // Both failure paths end the active indicator with code 2 and keep the rows already shown.
        finishRefresh(2);
    }

    @Override
    public void onLoadError() {
        finishRefresh(2);
    }

    public void attachPresenter(GroupRankContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getHostActivity() {
        return this;
    }

    @Override
    public void onItemClickCallback(View view, int position) {
        // The presenter gets the full list, so position must index the same dataList the adapter
        // draws.
        presenter.openGameRank(groupId, position, dataList);
    }
}
