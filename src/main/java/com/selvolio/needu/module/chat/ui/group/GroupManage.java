/*
 * Screen for managing a group's members: it loads pages of members through a GroupMemberPresenter,
 * shows them in a pull-to-refresh list, and lets the viewer promote, demote or remove a member.
 * The pull gesture sets refreshMode before each request, and the code reads it again when the
 * presenter calls back. A "down" response replaces the shared members list and refreshes the
 * viewer's role, the admin count and the limit, while an "up" response appends. Tapping a row
 * opens a bottom sheet whose choices depend on both roles, and each choice passes through a
 * confirm dialog before the presenter is asked to act. The presenter reports results back through
 * onMemberRoleChanged or onMemberRemoved with the row position.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupMemberAdapter;
import com.selvolio.needu.module.chat.contract.GroupMemberContract;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;
import com.selvolio.needu.module.chat.presenter.GroupMemberPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.lover.constant.GroupPageType;
import com.melvevan.libs.constant.work.MemberRole;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 圈子成员管理
 **/
public class GroupManage extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, GroupMemberContract.GroupMemberView, ItemClickListener {
    private HeaderBar titleBar;
    private GroupMemberAdapter adapter;
    private WeBottomDialog memberDialog;
    private WeAlertDialog alertDialog;
    private GroupMemberContract.GroupMemberListener presenter;
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView pullableRecyclerView;
    @BindView(R.id.group_controler_num)
    TextView mTvControler;
    @BindView(R.id.to_top)
    BackToTopView mBackToTopView;
    private String groupId;
    /**
     * Only "down" responses in showMembers set myRole and adminLimit; updateAdminCount keeps
     * adminCount at zero or above, and each role change moves it by one.
     */
    private int myRole, adminLimit, adminCount;
    /**
     * This list is changed in place and never reassigned, so the one instance given to the
     * adapter, passed to the presenter on each load and returned by getMembers stays the same
     * object.
     */
    private List<GroupMemberInfo> members = new ArrayList<>();
    /**
     * ADD_ADMIN and REMOVE_ADMIN are sent to the presenter's updateMemberRole and come back
     * through onMemberRoleChanged; KICK_OUT leads to removeMember instead.
     */
    public static final int REMOVE_ADMIN = -1;
    public static final int ADD_ADMIN = 1;
    public static final int KICK_OUT = 2;
    private String refreshMode = "down";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_control;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(Object presenter) {
        // Casts the contract's untyped presenter; an object of another type fails with
        // ClassCastException.
        attachPresenter((GroupMemberContract.GroupMemberListener) presenter);
    }

    /**
     * Like GroupMembers, init starts the first member load itself.
     */
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Order matters: groupId must be read before the first load, and initViews must create the
        // presenter and adapter before loadMembers uses them.
        loadGroupId();
        initViews();
        loadMembers(true);
    }

    private void loadGroupId() {
        Intent intent = getIntent();
        if (intent == null) return;
        // groupId stays null when there is no intent or no "group_id" extra, and that null is then
        // passed on to every presenter call.
        groupId = intent.getStringExtra("group_id");
    }

    private void initViews() {
        presenter = new GroupMemberPresenter(this);
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setTitle(R.string.group_manager);
        titleBar.setLeftClickListener(this);
        pullToRefreshLayout.setRefreshListener(this);
        mBackToTopView.setRecyclerViewToTop(pullableRecyclerView, 0);
        adapter = new GroupMemberAdapter(this, members);
        adapter.setMode(GroupPageType.groupManage.code);
        adapter.setHaremClickListener(this);
        pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        pullableRecyclerView.setAdapter(adapter);
    }

    private void loadMembers(boolean showLoading) {
        // Hands the live members list and the current refreshMode to the presenter; showLoading is
        // true only for the first load from init.
        presenter.loadMembers(showLoading, refreshMode, members, groupId);
    }

    /**
     * Ends whichever gesture refreshMode names, passing the status code through unchanged; any
     * other mode value does nothing.
     */
    private void finishRefresh(int status) {
        if (TextUtils.equals("down", refreshMode)) {
            pullToRefreshLayout.startRefresh(status);
        } else if (TextUtils.equals("up", refreshMode)) {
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
        // refreshMode is set before the request because showMembers and finishRefresh read it when
        // the response arrives to decide between replacing and appending.
        refreshMode = "down";
        loadMembers(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode = "up";
        loadMembers(false);
    }

    @Override
    public boolean isPageFinished() {
        // True once the activity is finishing; the view contract exposes this to the presenter.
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
    public void showMembers(List<GroupMemberInfo> members, int role, int count, int limit) {
        // A "down" response is treated as the first page: only it updates the viewer's role and
        // admin figures and replaces the list. adminLimit is assigned before updateAdminCount
        // because that method builds the label from it.
        if (TextUtils.equals("down", refreshMode)) {
            myRole = role;
            adapter.setViewerRole(role);
            adminLimit = limit;
            updateAdminCount(count);
            this.members.clear();
            if (members != null && !members.isEmpty()) {
                this.members.addAll(members);
            }
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", refreshMode)) {
            // An empty "up" page appends nothing and ends loading with status 5 instead of 1.
            if (members != null && !members.isEmpty()) {
                this.members.addAll(members);
                pullToRefreshLayout.startLoad(1);
            } else {
                pullToRefreshLayout.startLoad(5);
            }
        }
        // The empty-state view is chosen from the whole list after merging, so an empty later page
        // keeps the existing rows on screen.
        if (this.members == null || this.members.isEmpty()) showExtendView(getString(R.string.tips_no_data));
        else showContentView();
        adapter.notifyDataSetChanged();
    }

    /**
     * refreshMembers and onRequestFailed both end the current gesture with status 2 and leave the
     * list untouched.
     */
    @Override
    public void refreshMembers() {
        finishRefresh(2);
    }

    @Override
    public void onRequestFailed() {
        finishRefresh(2);
    }

    private void updateAdminCount(int count) {
        // The stored count is clamped at zero, while the label shows the argument as given; for
        // example, count 3 with adminLimit 5 gives the group_admin text followed by "(3/5)".
        this.adminCount = count > 0 ? count : 0;
        mTvControler.setText(getString(R.string.group_admin) + "(" + count + "/" + adminLimit + ")");
    }

    @Override
    public void onMemberRoleChanged(int action, int position) {
        GroupMemberInfo member = members.get(position);
        // Adjusts the counter and the member's role locally instead of reloading; with 2 admins of
        // 5, ADD_ADMIN shows (3/5) and REMOVE_ADMIN shows (1/5). Any other action code only
        // redraws the row.
        if (action == ADD_ADMIN) {
            updateAdminCount(adminCount + 1);
            member.setCircle_role(MemberRole.ADMIN.value);
        } else if (action == REMOVE_ADMIN) {
            updateAdminCount(adminCount - 1);
            member.setCircle_role(MemberRole.MEMBER.value);
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onMemberRemoved(int position) {
        members.remove(position);
        // A full refresh is used because every row after the removed one moves up a position.
        adapter.notifyDataSetChanged();
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public List<GroupMemberInfo> getMembers() {
        return members;
    }

    public void attachPresenter(GroupMemberContract.GroupMemberListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClickCallback(View v, int position) {
        // Clicks outside the current list, including any on an empty list, are ignored.
        if (position < 0 || members.isEmpty() || position >= members.size())
            return;
        final GroupMemberInfo member = members.get(position);
        if (member == null) return;
        showMemberActions(member);
    }

    private void showMemberActions(final GroupMemberInfo member) {
        final int role = member.getCircle_role();
        String[] items;
        // A MINE viewer gets two choices for a MEMBER or an ADMIN and no sheet at all for any
        // other role, while every other viewer gets only kick-out. For example, a MINE viewer
        // tapping an ADMIN sees unset and kick out.
        if (myRole == MemberRole.MINE.value) {
            if (role == MemberRole.MEMBER.value) {
                items = new String[]{getString(R.string.set_group_manager), getString(R.string.kick_out_group)};
            } else if (role == MemberRole.ADMIN.value) {
                items = new String[]{getString(R.string.unset_group_manager), getString(R.string.kick_out_group)};
            } else return;
        } else {
            items = new String[]{getString(R.string.kick_out_group)};
        }
        View.OnClickListener[] listeners;
        if (myRole == MemberRole.MINE.value) {
            listeners = new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memberDialog.dismiss();
                    // role was read when the sheet opened, so this first choice means ADD_ADMIN
                    // for a MEMBER and REMOVE_ADMIN for an ADMIN.
                    showConfirmDialog(member, role == MemberRole.MEMBER.value ? ADD_ADMIN : REMOVE_ADMIN);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memberDialog.dismiss();
                    showConfirmDialog(member, KICK_OUT);
                }
            }};
        } else {
            listeners = new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memberDialog.dismiss();
                    showConfirmDialog(member, KICK_OUT);
                }
            }};
        }
        // A new sheet is built on every tap and stored in memberDialog, which the listeners above
        // read at click time to dismiss it.
        memberDialog = new WeBottomDialog(this);
        memberDialog.setButtonTexts(items, listeners);
        memberDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberDialog.dismiss();
            }
        });
        memberDialog.show();
    }

    private void showConfirmDialog(final GroupMemberInfo member, final int action) {
        // The alert dialog is created once and reused; its buttons are set again on each call so
        // the confirm listener captures this member and action.
        if (alertDialog == null) alertDialog = new WeAlertDialog(this, false);
        int message = 0;
        if (action == ADD_ADMIN) message = R.string.set_group_manager_hint;
        else if (action == REMOVE_ADMIN) message = R.string.unset_group_manager_hint;
        else if (action == KICK_OUT) message = R.string.kick_out_group_hint;
        alertDialog.setTitle(R.string.tips_title);
        alertDialog.setContent(message);
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if (action == ADD_ADMIN || action == REMOVE_ADMIN) {
                    // Admin changes go through updateMemberRole with the action code, while kick-out
                    // uses removeMember. The uid is sent as a string.
                    presenter.updateMemberRole(action, groupId, member.getUid() + "");
                } else if (action == KICK_OUT) {
                    presenter.removeMember(groupId, member.getUid() + "");
                }
            }
        });
        alertDialog.show();
    }
}
