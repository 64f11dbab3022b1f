/*
 * Shows either the fans or the followed users of one account in a pull-to-refresh list, chosen by
 * the uid and follow type read from the launching Intent. Pull-down and load-more set
 * refreshDirection and ask the presenter for users. The presenter answers through showUsers,
 * onUsersLoadFailed or clear, which read the same refreshDirection to decide whether to replace or
 * append and which gesture to end. Follow buttons appear only when the uid is the signed-in
 * user's; a tap toggles the follow state through FollowUserHelper and then patches that row in
 * place. A ClearFansEvent from EventBus drops a row by uid, and the EventBus registration lasts
 * until onDestroy.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.helper.FollowUserHelper;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.user.contract.UserSearchContract;
import com.selvolio.needu.module.user.adapter.MyFollowAdapter;
import com.selvolio.needu.module.user.model.ClearFansEvent;
import com.selvolio.needu.module.user.presenter.FansFollowPresenter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 粉丝列表和关注列表
 * 有关粉丝列表的，后面要清除红点
 */
public class MyFollowActivity extends SmartBaseActivity
        implements PullToRefreshLayout.OnRefreshListener, UserSearchContract.UserSearchPresenter {

    /**
     * Values of followType; FOLLOW_TYPE_FANS is also the default when the Intent carries no type.
     */
    public static final int FOLLOW_TYPE_FANS = 0;
    public static final int FOLLOW_TYPE_FOLLOWING = 1;
    /**
     * Intent keys callers use to pass followType and the uid whose list is shown.
     */
    public static final String EXTRA_FOLLOW_TYPE = "INTENT_FOLLOW_TYPE";
    public static final String EXTRA_UID = "INTENT_UID";

    private MyFollowAdapter adapter;
    private HeaderBar titleBar;
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView pullableRecyclerView;
    @BindView(R.id.to_top)
    BackToTopView mBackToTopView;

    /**
     * Rows in display order; item clicks and follow callbacks index into it by adapter position.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Only "down" (the next result replaces the list) and "up" (the next result is appended) are
     * acted on by showUsers and finishLoading.
     */
    private String refreshDirection = "down";//刷新的方法

    private UserSearchContract.UserSearchView presenter;

    //两个参数，一个是uid 一个是follow_type
    private String uid;
    private int followType;
    private FollowUserHelper followHelper;


    @Override
    public void setPresenter(UserSearchContract.UserSearchView presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        readIntent();
        initViews();
    }

    /**
     * Without an Intent, uid stays null and followType stays 0, which means the fans list.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        uid = intent.getStringExtra(EXTRA_UID);
        followType = intent.getIntExtra(EXTRA_FOLLOW_TYPE, FOLLOW_TYPE_FANS);
        //来自我的页面的我的粉丝，并且是自己的粉丝
        if (followType == FOLLOW_TYPE_FANS && TextUtils.equals(uid, UserSession.getUidString())) {
            RedPointManager.getInstance().clearCount("MINE_MY_FANS");
        }

    }

    private void initViews() {
        presenter = new FansFollowPresenter(this);
        EventBus.getDefault().register(this);
        // Bound fields are null until this call, so every use of pullToRefreshLayout,
        // pullableRecyclerView or mBackToTopView must come after it.
        unbinder = ButterKnife.bind(this);

        titleBar = new HeaderBar(findViewById(R.id.head));
        String title;
        // The title depends on the list type and on whether uid is the signed-in user's: own fans,
        // someone else's fans, own follows or someone else's follows.
        if (followType == FOLLOW_TYPE_FANS) {
            title = getString(TextUtils.equals(uid, UserSession.getUidString()) ? R.string.my_fans : R.string.ta_fans);
        } else {
            title = getString(TextUtils.equals(uid, UserSession.getUidString()) ? R.string.my_follower : R.string.ta_follower);
        }
        titleBar.leftText.setText(title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // init never calls loadData itself; rows arrive only through the onRefresh and onLoadMore
        // callbacks from this layout.
        pullToRefreshLayout.setRefreshListener(this);
        pullToRefreshLayout.setAutoLoadAhead(true);
        pullToRefreshLayout.setAutoLoadAheadSize(4);
        pullToRefreshLayout.setAutoRefreshWhenOpen(true);
        mBackToTopView.setRecyclerViewToTop(pullableRecyclerView, 0);
        adapter = new MyFollowAdapter(this);
        //若来自他人页面，就不在此界面进行相关操作
        adapter.setHideFollowButton(!TextUtils.equals(uid, UserSession.getUidString()));

        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View item, final int position) {
                // Guards against a stale position, e.g. a click on row 5 after a refresh left only
                // 3 users.
                if (users == null || users.isEmpty()
                        || position < 0 || position >= users.size()) {
                    return;
                }
                final User user = users.get(position);
                if (user == null) {
                    return;
                }

                // Created on every click, so each result reaches the listener of its own row.
                followHelper = new FollowUserHelper(MyFollowActivity.this);
                followHelper.toggleFollow(user.getUid() + "", user.getFollow_state());
                followHelper.setListener(new FollowUserHelper.FollowStateListener() {
                    @Override
                    public void onFollowStateChanged(int followState) {
                        // The row may have moved or gone since the click.
                        int index = users.indexOf(user);
                        if (index < 0) {
                            return;
                        }
                        // On the fans list a FOLLOW_ONLY result is stored as FOLLOW_EACH_OTHER,
                        // since the clicked user is already a fan; any other state is stored as
                        // given and only that row is rebound.
                        if (followType == FOLLOW_TYPE_FANS) {
                            //我的粉丝
                            if (followState == User.FOLLOW_STATE_FOLLOW_ONLY) {
                                followState = User.FOLLOW_STATE_FOLLOW_EACH_OTHER;
                            }
                            user.setFollow_state(followState);
                            adapter.notifyItemChanged(index);
                        } else {
                            //我的关注
                            adapter.notifyItemRemoved(index);
                            // On the follows list any state change removes the row: removal is
                            // notified, the item leaves users, then rows from index onward rebind.
                            // For example, with 5 rows, unfollowing row 2 makes old rows 3 and 4
                            // rebind as 2 and 3, so their click positions match users again.
                            users.remove(index);
                            adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                        }
                    }
                });
            }
        });

        pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        pullableRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_recyclerview;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    private void loadData(boolean isShowLoading) {
        presenter.loadUsers(isShowLoading, refreshDirection);
    }

    /**
     * Ends whichever gesture refreshDirection names; the int is passed straight through to
     * startRefresh or startLoad.
     */
    private void finishLoading(int time) {
        if (TextUtils.equals("down", refreshDirection)) {
            pullToRefreshLayout.startRefresh(time);
        } else if (TextUtils.equals("up", refreshDirection)) {
            pullToRefreshLayout.startLoad(time);
        }
    }

    /**
     * EventBus calls this on the main thread; it removes from the adapter the row whose uid the
     * event carries.
     */
    public void onEventMainThread(ClearFansEvent e) {
        if (e == null) {
            return;
        }
        adapter.removeUser(e.getUid());
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter and unregisters from EventBus before super.onDestroy; the
        // isRegistered check avoids unregistering a subscriber that is not registered.
        if (presenter != null) {
            presenter.stop();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down: the next showUsers replaces the list.
        refreshDirection = "down";
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more: the next showUsers appends to the list.
        refreshDirection = "up";
        loadData(false);
    }

    public void bindPresenter(UserSearchContract.UserSearchView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return (this == null || isFinishing());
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
    public String getUid() {
        return uid;
    }

    @Override
    public int getFollowType() {
        return followType;
    }

    @Override
    public void showUsers(List<User> dataList) {
        // Pull-down clears users even on a null or empty result, so the list can become empty.
        // Load-more appends and leaves users unchanged when nothing came back, then passes 5
        // instead of 1 to startLoad.
        if (TextUtils.equals("down", refreshDirection)) {
            users.clear();
            if (dataList != null && !dataList.isEmpty()) {
                users.addAll(dataList);
            }
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", refreshDirection)) {
            if (dataList != null && !dataList.isEmpty()) {
                users.addAll(dataList);
                pullToRefreshLayout.startLoad(1);
            } else {
                pullToRefreshLayout.startLoad(5);
            }
        }
        // The empty-state view is chosen from the merged list, not from dataList, so a load-more
        // that returns nothing keeps the content view when earlier rows exist.
        if (users == null || users.isEmpty()) {
            showExtendView(getString(R.string.tips_no_data));
        } else {
            showContentView();
        }
        adapter.setData(users);
    }

    @Override
    public void onUsersLoadFailed() {
        // Failure and clear both only end the pending gesture; users and the adapter keep their
        // current rows.
        finishLoading(2);
    }

    @Override
    public void clear() {
        finishLoading(2);
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }
}
