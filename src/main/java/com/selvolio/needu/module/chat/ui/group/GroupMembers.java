/*
 * Shows a group's members in a pull-to-refresh list driven by a GroupMemberSelectPresenter. The
 * intent sets the group, a gift flag and a mode, and the presenter reads them back through
 * getGroupId, getSendGift, getMode and getMemberList. As in GroupManage, the gesture sets
 * refreshMode before each load and showMembers reads it, so "down" replaces the list and "up"
 * appends. Row taps are forwarded to the presenter by position.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupMemberAdapter;
import com.selvolio.needu.module.chat.contract.GroupMemberPageContract;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;
import com.selvolio.needu.module.chat.presenter.GroupMemberSelectPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.constant.GroupPageType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @描述 圈子成员
 **/
public class GroupMembers extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, GroupMemberPageContract.GroupMemberPageView, ItemClickListener {
    private HeaderBar titleBar;
    private GroupMemberAdapter adapter;
    private GroupMemberPageContract.GroupMemberPageListener presenter;
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView pullableRecyclerView;
    @BindView(R.id.to_top)
    BackToTopView mBackToTopView;
    private String groupId;
    private int mode;
    /**
     * Read from the "group_sendgift" extra, default 0; when it equals GiftType.one.code the
     * current user is left out of the list.
     */
    private int sendGift;
    /**
     * Cleared and refilled rather than replaced, so the instance given to the adapter and returned
     * by getMemberList stays the same.
     */
    private List<GroupMemberInfo> members = new ArrayList<>();
    private String refreshMode = "down";
    /**
     * Also serves as a mode value: when the EXTRA_GROUP_MANAGE extra equals 1001, the title
     * becomes choice_at_user and the current user is filtered out.
     */
    public static final int REQUEST_CODE_AT_USER = 1001;
    public static final String EXTRA_AT_USER = "INTENT_ATUSER";
    public static final String EXTRA_GROUP_MANAGE = "INTENT_GROUP_MANAGE";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_recyclerview;
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((GroupMemberPageContract.GroupMemberPageListener) presenter);
    }

    protected void init() {
        setUmPageInfo(getClass().getName());
        readIntentExtras();
        initViews();
        // Only this first load shows the loading dialog; later loads from gestures do not.
        loadInitialData();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        groupId = intent.getStringExtra("group_id");
        sendGift = intent.getIntExtra("group_sendgift", 0);
        // mode defaults to 0 when the extra is absent, which gives the group_members title.
        mode = intent.getIntExtra(EXTRA_GROUP_MANAGE, 0);
    }

    private void initViews() {
        presenter = new GroupMemberSelectPresenter(this);
        titleBar = new HeaderBar(findViewById(R.id.head));
        String title = mode == REQUEST_CODE_AT_USER ? getString(R.string.choice_at_user) : getString(R.string.group_members);
        titleBar.setTitle((CharSequence) title);
        titleBar.setLeftClickListener(this);
        pullToRefreshLayout.setRefreshListener(this);
        pullToRefreshLayout.setAutoLoadAhead(true);
        pullToRefreshLayout.setAutoLoadAheadSize(4);
        mBackToTopView.setRecyclerViewToTop(pullableRecyclerView, 0);
        adapter = new GroupMemberAdapter(this, members);
        adapter.setMode(GroupPageType.groupUser.code);
        adapter.setItemClickListener(this);
        pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(getResources(), R.color.div_line_qv, R.dimen.divider, 1);
        pullableRecyclerView.addItemDecoration(decoration);
        pullableRecyclerView.setAdapter(adapter);
    }

    private void loadInitialData() {
        loadMembers(true);
    }

    private void loadMembers(boolean showLoading) {
        // Unlike GroupManage, the list itself is not passed here; getMemberList exposes it
        // instead.
        presenter.loadMembers(showLoading, refreshMode, groupId);
    }

    /**
     * Ends the gesture that refreshMode names with the given status; nextPage and previousPage
     * both use status 2.
     */
    private void finishRefresh(int status) {
       if(TextUtils.equals("down",refreshMode)){
           pullToRefreshLayout.startRefresh(status);
       }else if(TextUtils.equals("up",refreshMode)){
           pullToRefreshLayout.startLoad(status);
       }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                PageStack.back(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Set before the request because showMembers reads it when the response comes back.
        refreshMode="down";
        loadMembers(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode="up";
        loadMembers(false);
    }

    @Override
    public boolean isPageFinished() {
        return this == null || isFinishing() ? true : false;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void dismissDialog() {
        hideLoadingDialog();
    }

    @Override
    public int getSendGift() {
        return sendGift;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public List<GroupMemberInfo> getMemberList() {
        return members;
    }

    @Override
    public void showMembers(List<GroupMemberInfo> newMembers) {
        // The current user is dropped from the incoming page in mode 1001 or when sendGift matches
        // GiftType.one.code. Removal goes through the iterator so the list can shrink while it is
        // walked, and it edits the list object passed in.
        if (this.mode == REQUEST_CODE_AT_USER || this.sendGift == GiftType.one.code) {
            if (newMembers != null && !newMembers.isEmpty()) {
                Iterator<GroupMemberInfo> iter = newMembers.iterator();
                while (iter.hasNext()) {
                    GroupMemberInfo user = iter.next();
                    if (user.getUid() == UserSession.currentUser.getUid()) iter.remove();
                }
            }
        }
        // Filtering happens before the merge, so a "down" page made only of the current user
        // leaves the list empty and shows the no-data view.
        if (TextUtils.equals("down", refreshMode)) {
            members.clear();
            if (newMembers != null && !newMembers.isEmpty()) {
                members.addAll(newMembers);
            }
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", refreshMode)) {
            // An empty "up" page, including one emptied by the filter, ends loading with status 5.
            if (newMembers != null && !newMembers.isEmpty()) {
                members.addAll(newMembers);
                pullToRefreshLayout.startLoad(1);
            } else {
                pullToRefreshLayout.startLoad(5);
            }
        }
        if (members == null || members.isEmpty()) showExtendView(getString(R.string.tips_no_data));
        else showContentView();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void nextPage() {
        finishRefresh(2);
    }

    @Override
    public void previousPage() {
        finishRefresh(2);
    }

    public void attachPresenter(GroupMemberPageContract.GroupMemberPageListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClickCallback(View v, int position) {
        // Only the position is forwarded; it is not checked against members here.
        presenter.onMemberClick(position);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }
}
