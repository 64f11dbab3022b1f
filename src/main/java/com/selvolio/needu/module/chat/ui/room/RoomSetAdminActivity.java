/*
 * Lists online room members who can be made admins and, on a tap, asks the presenter to add the
 * tapped member. loadMembers records the mode, "down" for a fresh list or "up" for the next page,
 * before the presenter calls back with onMembersLoaded or onLoadFailed. Those callbacks read the
 * mode to decide whether to replace or extend the list and which pull action to finish. The list
 * leaves out the current user, existing admins and duplicates. After a successful add the screen
 * closes and opens the admin list if it is not already on the page stack.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.RoomAddAdminAdapter;
import com.selvolio.needu.module.chat.contract.RoomMemberContract;
import com.selvolio.needu.module.chat.presenter.RoomMemberPresenter2;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加包厢管理员
 */
public class RoomSetAdminActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener, RoomMemberContract.View2 {

    @BindView(R.id.room_setadmin_recyclerview)
    PullableRecyclerView mPullableRecyclerView;
    @BindView(R.id.room_setadmin_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Read in init; the room type defaults to -1 when absent and is passed on unchanged to the
     * admin list screen.
     */
    public static final String ROOM_ID_EXTRA = "INTENT_ROOM_ID";
    public static final String ROOM_TYPE_EXTRA = "INTENT_ROOM_TYPE";
    int roomType;
    private String roomId;
    private HeaderBar headBar;
    private RoomAddAdminAdapter adminAdapter;
    /**
     * The list shared with the adapter; clicks index into it, so its order must match what the
     * adapter was last given.
     */
    private List<OnlineRoomMember> members = new ArrayList<>();
    /**
     * Every reply is handled with the mode stored last; for example, if a refresh starts while a
     * load-more is pending, the load-more reply clears the list as a refresh would.
     */
    private String loadMode;
    private RoomMemberContract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_set_admin;
    }

    @Override
    public void setPresenter(Object presenter) {
        // A presenter handed in here replaces the one created in init; a value of any other type
        // fails the cast.
        bindPresenter((RoomMemberContract.Presenter) presenter);
    }

    @Override
    protected void init() {
        // Without an intent nothing is set up: no presenter, header or list.
        if (null == getIntent()) return;
        roomId = getIntent().getStringExtra(ROOM_ID_EXTRA);
        roomType = getIntent().getIntExtra(ROOM_TYPE_EXTRA,-1);
        presenter = new RoomMemberPresenter2(this);
        headBar = new HeaderBar(findViewById(R.id.room_setadmin_head));
        headBar.setTitle(R.string.add_admin);
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                CommonUtils.hideKeyboard(v);
            }
        });
        setupRecycler();
        // The first load passes true for hasNext, and the pull actions pass false.
        loadMembers(true, "down");
    }

    private void setupRecycler() {
        mPullToRefreshLayout.setRefreshListener(this);
        adminAdapter = new RoomAddAdminAdapter(this);
        adminAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                // Ignores a click on a position the list no longer holds, for example after a
                // refresh has shrunk it.
                if (null == members || members.isEmpty() || position < 0 || position >= members.size())
                    return;
                final OnlineRoomMember member = members.get(position);
                if (null == member) return;
                presenter.addAdmin(member.getUid());
            }
        });

        mPullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        WeDividerItemDecoration itemDecoration = new WeDividerItemDecoration(getResources(),
                R.color.div_line_qv, R.dimen.divider, 1);
        mPullableRecyclerView.addItemDecoration(itemDecoration);
        mPullableRecyclerView.setAdapter(adminAdapter);
    }

    private void loadMembers(boolean hasNext, String mode) {
        loadMode = mode;
        presenter.loadOnlineMembers(hasNext, nextCursor());
    }

    /**
     * A refresh always starts from cursor "0". A load-more uses the last listed member's extra
     * value as the cursor, so a last extra of 57 gives "57". An empty list falls back to "0".
     */
    private String nextCursor() {
        if ("down".equals(loadMode)) {
            return "0";
        } else {
            return (null == members || members.isEmpty())
                    ? "0" : (members.get(members.size() - 1).getExtra() + "");
        }
    }

    public void bindPresenter(RoomMemberContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return null == this || isFinishing();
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
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void onMembersLoaded(List<OnlineRoomMember> data) {
        // A refresh replaces the list, while a load-more appends to it.
        if ("down".equals(loadMode)) {
            this.members.clear();
        }
        if (null != data && !data.isEmpty()) {
            OnlineRoomMember member;
            for (int i = 0; i < data.size(); i++) {
                member = data.get(i);
                // Skips the signed-in user, members who are already admins, and any uid already
                // listed, so overlapping pages add no duplicates.
                if (member.getUid() != UserSession.userUid
                        && member.getIs_master() != OnlineRoomMember.ISADMIN
                        && !isMemberListed(member.getUid())) {
                    members.add(member);
                }
            }
        }

        // The pull layout is finished with 1 here and with 2 in onLoadFailed, each time for the
        // pull that matches the stored mode.
        if ("down".equals(loadMode)) {
            mPullToRefreshLayout.startRefresh(1);
        } else {
            mPullToRefreshLayout.startLoad(1);
        }

        // The empty tip shows whenever nothing is left after filtering, even if the server
        // returned members that were all filtered out.
        if (null == members || members.isEmpty()) {
            showExtendView(getString(R.string.tips_no_setadmin_member));
        } else {
            showContentView();
        }
        // The adapter receives the same list instance that the click handler reads.
        adminAdapter.setData(members);
    }

    /**
     * A linear scan by uid, so filtering one page costs about list size times page size
     * comparisons.
     */
    private boolean isMemberListed(int uid) {
        if (null == members || members.isEmpty()) return false;
        for (OnlineRoomMember mem : members) {
            if (null != mem && mem.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadFailed(int code, String errorMsg) {
        // A failure keeps the current list, ends the pull and shows the message.
        if ("down".equals(loadMode)) {
            mPullToRefreshLayout.startRefresh(2);
        } else {
            mPullToRefreshLayout.startLoad(2);
        }
        CommonUtils.showToast(errorMsg);
    }

    @Override
    public void onAdminAdded() {
        CommonUtils.showToastRes(R.string.add_succ);
        // The screen closes first; the admin list then opens only if no instance of it is already
        // on the page stack, which avoids stacking a second copy.
        onBack();
        if (!PageStack.containsClass(RoomAdminListActivity.class)) {
            Intent intent = new Intent(this, RoomAdminListActivity.class);
            // The extra keys are the same literal names this screen reads, carrying its room id
            // and room type.
            intent.putExtra("INTENT_ROOM_ID", roomId);
            intent.putExtra("INTENT_ROOM_TYPE", roomType);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down reloads from cursor "0", and pull-up fetches the page after the last listed
        // member.
        loadMembers(false, "down");
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMembers(false, "up");
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }
}
