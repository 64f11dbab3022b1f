/*
 * Shows the user's block list in a pull-to-refresh list and lets each entry be removed. The
 * activity acts as view and callback for BlackListPresenter. requestData asks the presenter to
 * load into the shared users list, and the presenter answers through addUsers, onUsersLoadFailed,
 * showEmpty or removeUser. loadDirection, set by the last pull gesture, decides whether results
 * replace or extend the list and which pull state is ended. Tapping a row opens a confirm dialog
 * whose confirm button asks the presenter to unblock that user.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.adapter.group.SearchUserAdapter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.constant.GroupPageType;
import com.selvolio.needu.module.user.contract.UserListContract;
import com.selvolio.needu.module.user.presenter.BlackListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 */

public class BlackList extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, ItemClickListener, UserListContract.UserListPresenter {

    @BindView(R.id.refresh_layout) PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view) PullableRecyclerView pullableRecyclerView;
    /**
     * The same list is shared with the adapter and handed to the presenter, so every change to it
     * must be followed by an adapter notification.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Holds "down" for a refresh or "up" for load more, and is read by addUsers and finishRefresh.
     * It starts as "down" so the first load replaces the list.
     */
    private String loadDirection = "down";
    private WeAlertDialog alertDialog;
    private HeaderBar titleBarHelper;
    private UserListContract.UserListView presenter;
    private BackToTopView backToTopView;
    private SearchUserAdapter userAdapter;


    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }


    @Override
    public void setPresenter(UserListContract.UserListView presenter) {
        this.presenter = presenter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_recyclerview;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        initViews();
        loadData();
    }

    private void initViews() {
        // The presenter is created here, before loadData runs, because requestData calls it
        // straight away.
        presenter = new BlackListPresenter(this);
        titleBarHelper = new HeaderBar(findViewById(R.id.head));
        titleBarHelper.leftText.setText(R.string.blacklist);
        titleBarHelper.setLeftClickListener(v -> onBack());
        pullToRefreshLayout.setRefreshListener(this);
        // Lets the layout start loading more before the very end of the list is reached; 3 is the
        // look-ahead size handed to it.
        pullToRefreshLayout.setAutoLoadAhead(true);
        pullToRefreshLayout.setAutoLoadAheadSize(3);
        backToTopView = (BackToTopView) findViewById(R.id.to_top);
        backToTopView.setRecyclerViewToTop(pullableRecyclerView, 0);
        userAdapter = new SearchUserAdapter(this, users);
        userAdapter.setUserListType(GroupPageType.blackList.code);
        userAdapter.setItemClickListener(BlackList.this);
        pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(BlackList.this));
        pullableRecyclerView.setAdapter(userAdapter);
    }

    private void loadData() {
        // Only this first load passes resetCache as true; both pull gestures pass false.
        requestData(true);
    }

    /**
     * 发起请求，获取回退列表数据
     */
    private void requestData(boolean resetCache) {
        presenter.loadUsers(resetCache, loadDirection, users);
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The direction must be set before the request, because the response handlers read it to
        // choose between replacing and appending.
        loadDirection = "down";
        requestData(false);
    }

    /**
     * 上拉加载监听
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "up";
        requestData(false);
    }

    @Override
    public void onItemClickCallback(View view, int position) {
        showRemoveConfirm(position);
    }

    @Override
    public boolean isContextFinish() {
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
    public void addUsers(List<User> temp) {
        // On "down" the list is cleared and refilled, even when temp is empty, and the refresh
        // ends with code 1. On "up" results are appended with code 1, or the load ends with code 5
        // when nothing came back.
        if (TextUtils.equals("down", loadDirection)) {
            users.clear();
            if (temp != null && !temp.isEmpty()) {
                users.addAll(temp);
            }
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", loadDirection)) {
            if (temp != null && !temp.isEmpty()) {
                users.addAll(temp);
                pullToRefreshLayout.startLoad(1);
            } else {
                pullToRefreshLayout.startLoad(5);
            }
        }

        // Checked after either path. For example, a refresh that returns no users clears the list
        // and then shows tips_no_data.
        if (users == null || users.isEmpty()) {
            showExtendView(getString(R.string.tips_no_data));
        } else {
            showContentView();
        }

        userAdapter.notifyDataSetChanged();
    }

    /**
     * Both onUsersLoadFailed and showEmpty only end the current pull, using the state code of
     * whichever direction is active.
     */
    @Override
    public void onUsersLoadFailed() {
        finishRefresh(2);
    }

    @Override
    public void showEmpty() {
        finishRefresh(2);
    }

    @Override
    public void removeUser(int position) {
        // The adapter is told of the removal, the element is dropped, and rows from the position
        // onward rebind so later rows pick up their new positions.
        userAdapter.notifyItemRemoved(position);
        users.remove(position);
        userAdapter.notifyItemRangeChanged(position, userAdapter.getItemCount());
    }

    private void showRemoveConfirm(int position) {

        // Positions outside the current list are ignored. For example, position 3 is rejected when
        // only three users remain.
        if (null == users || users.isEmpty() || position < 0 || position >= users.size()) {
            return;
        }

        // user is captured as final so the confirm click acts on the row that was tapped, even
        // though the dialog object is reused.
        final User user = users.get(position);
        if (user == null) {
            return;
        }
        // The dialog is built once and reused, and its buttons are reset on every show so they act
        // on the latest position.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
        }
        alertDialog.setTitle(R.string.tips_title);
        alertDialog.setContent(R.string.backout_hint);
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(getString(R.string.confirm_do2),
                new WeAlertDialog.WeDialogClick() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The uid is turned into a string by concatenation. The position goes
                        // along so removeUser can later drop the matching row.
                        presenter.unblockUser(user.getUid() + "",position);
                    }
                });
        alertDialog.show();
    }


    private void finishRefresh(int type) {
        // If loadDirection holds any value other than these two, no pull state is ended.
        if (TextUtils.equals("down", loadDirection)) {
            pullToRefreshLayout.startRefresh(type);
        } else if (TextUtils.equals("up", loadDirection)) {
            pullToRefreshLayout.startLoad(type);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and dropped so it does not stay on screen after the activity is
        // gone.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if(presenter!=null){
            presenter.destroy();
        }

        super.onDestroy();
    }
}
