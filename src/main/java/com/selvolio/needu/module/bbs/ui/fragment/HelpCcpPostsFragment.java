/*
 * Shows a pull-to-refresh list of posts and handles clicks on its rows: the tag icon hands the
 * post to PostActionHelper.show, and the like button asks the presenter to toggle the like.
 * refreshMode ("down" to refresh, "up" to load more) is set before each request and read again
 * when results or failures arrive. It decides whether the list is replaced or appended to, and
 * which indicator of the refresh layout is finished. Like changes arrive through onLikeChanged
 * with a row position, or through a local "ADD_LIKE_SUCCESS" broadcast carrying a post id; both
 * end in updateLikeState. The broadcast receiver lives from onCreate to onDestroy.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.adapter.HelpCcpPostsAdapter;
import com.selvolio.needu.module.bbs.contract.BbsPostListContract;
import com.selvolio.needu.module.bbs.helper.PostActionHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.presenter.BbsListPresenterImpl;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HelpCcpPostsFragment extends SmartBaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, BbsPostListContract.BbsPostListPresenter {

    @BindView(R.id.refresh_layout_posts)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.recyclerview_posts)
    PullableRecyclerView mPullableRecyclerView;

    /**
     * Created in setupOnFirstCreate; loads posts and toggles likes.
     */
    private BbsPostListContract.BbsPostListView presenter;
    private HelpCcpPostsAdapter adapter;
    /**
     * Starts as "down" so the first loadData request replaces the list.
     */
    private String refreshMode = "down";
    /**
     * Created on the first tag click and reused afterwards.
     */
    private PostActionHelper postHelper;
    private LikeReceiver likeReceiver;

    /**
     * Backing list for the adapter, passed to adapter.setData after each result.
     */
    private List<Bbs> posts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_ccp_posts;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void setPresenter(BbsPostListContract.BbsPostListView presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate instead of with the views, so like updates still reach the post
        // models until onDestroy.
        registerLikeReceiver();
    }

    @Override
    protected void setupOnFirstCreate() {
        setUmPageInfo(this.getClass().getName());
        presenter = new BbsListPresenterImpl(this);
        adapter = new HelpCcpPostsAdapter(mActivity);
        // The adapter routes row clicks here; onClick dispatches on view id and reads the row
        // position from the view tag.
        adapter.clickListener = this;
        mPullToRefreshLayout.setRefreshListener(this);
        mPullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(mActivity));
        WeDividerItemDecoration itemDecoration = new WeDividerItemDecoration(getResources(), R.color.transparent, R.dimen.spacing_medium, 1);
        mPullableRecyclerView.addItemDecoration(itemDecoration);
        mPullableRecyclerView.setAdapter(adapter);
        // Releases media held by a recycled post row; other holder types are left alone.
        mPullableRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder == null) return;
                if (holder instanceof HelpCcpPostsAdapter.HelpCcpPostsHolder) {
                    ((HelpCcpPostsAdapter.HelpCcpPostsHolder) holder).releaseMedia();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Requests with the current refreshMode.
        requestPosts();
    }

    private void requestPosts() {
        presenter.loadPosts(refreshMode);
    }

    @Override
    public void setPosts(List<Bbs> posts) {
        // Refresh: clear and refill, then end the refresh indicator with status 1, even when
        // nothing came back.
        if (TextUtils.equals("down", refreshMode)) { //下拉刷新
            if (this.posts != null && !this.posts.isEmpty()) {
                this.posts.clear();
            }
            if (posts != null && !posts.isEmpty()) {
                if (this.posts == null) {
                    this.posts = new ArrayList<>();
                }
                this.posts.addAll(posts);
            }
            mPullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", refreshMode)) { //上拉加载
            // Load more: append, then end the load indicator with 1 when rows arrived, or 5 when
            // the page came back empty.
            if (posts != null && !posts.isEmpty()) {
                this.posts.addAll(posts);
                mPullToRefreshLayout.startLoad(1);
            } else {
                mPullToRefreshLayout.startLoad(5);
            }
        }
        // Checks the merged list, so an empty page added to 10 existing rows shows no toast.
        if (this.posts != null && !this.posts.isEmpty()) {
            hideExtendView();
        } else {
            showToast(getString(R.string.tips_no_data));
        }
        // Always passes the same list instance.
        adapter.setData(this.posts);
    }

    @Override
    public void onLoadPostsFailed() {
        // Ends whichever indicator matches the current refreshMode, with status 2.
        finishRefresh(2);
    }

    /**
     * 更新点赞状态
     */
    @Override
    public void onLikeChanged(int position, int isLike) {
        // Positions past the end of the list are ignored.
        if (position >= posts.size()) return;
        Bbs bbs = getPosts().get(position);
        // With 7 likes, isLike 1 gives 8 and any other value gives 6; from 0 the count stays 0
        // instead of going to -1.
        int like_count = isLike == 1 ? bbs.getLikes_count() + 1 : bbs.getLikes_count() - 1 < 0 ? 0 : bbs.getLikes_count() - 1;
        updateLikeState(position, isLike, like_count);
    }

    @Override
    public List<Bbs> getPosts() {
        return posts;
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

    public void attachPresenter(BbsPostListContract.BbsPostListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The mode is set before the request so setPosts and finishRefresh later read the right
        // one.
        refreshMode = "down";
        requestPosts();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode = "up";
        requestPosts();
    }

    @Override
    public void onClick(View v) {
        // The tag is read as the row position; unboxing requires it to be an Integer.
        Object obj = v.getTag();
        switch (v.getId()) {
            case R.id.iv_posts_item_tag:
                if (getPosts() == null || getPosts().isEmpty()) return;
                int tag = (int) obj;
                Bbs bbs = getPosts().get(tag);
                if (bbs == null) return;
                if (postHelper == null) {
                    postHelper = new PostActionHelper(mActivity);
                }
                postHelper.show(bbs, PostActionHelper.TYPE_NORMAL);
                break;
            case R.id.tv_posts_item_liked:
                //加载点赞信息
                presenter.toggleLike((int) obj);
                break;
        }
    }

    /**
     * Modes other than "down" and "up" finish nothing.
     */
    private void finishRefresh(int status) {
        if (TextUtils.equals("down", refreshMode)) { //刷新完
            mPullToRefreshLayout.startRefresh(status);
        } else if (TextUtils.equals("up", refreshMode)) {//加载完毕
            mPullToRefreshLayout.startLoad(status);
        }
    }

    private void registerLikeReceiver() {
        likeReceiver = new LikeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is listened for.
        filter.addAction("ADD_LIKE_SUCCESS");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(likeReceiver, filter);
    }

    /**
     * 刷新点赞信息
     */
    private void updateLikeState(int position, int isLike, int like_count) {
        // The model is updated first, even when the views are gone, so the list stays right for
        // later binds.
        if (position >= posts.size()) return;
        Bbs bbs = posts.get(position);
        bbs.setIsLike(isLike);
        bbs.setLikes_count(like_count);
        if (isContextFinish() || adapter == null) {
            return;
        }
        // The payload lets the adapter rebind just the changed part of the row.
        adapter.notifyItemChanged(position, 1);
    }

    /**
     * Linear search returning the first post with the id, or -1 when the list is empty or has no
     * match.
     */
    private int indexOfPost(int bbsId) {
        if (posts == null || posts.isEmpty()) return -1;
        int size = posts.size();
        for (int i = 0; i < size; i++) {
            if (bbsId == posts.get(i).getBbs_id()) return i;
        }
        return -1;
    }

    private class LikeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            switch (action) {
                case "ADD_LIKE_SUCCESS":
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) return;
                    // Bundle.getInt returns 0 for a missing like state or count.
                    int isLike = bundle.getInt("bbs_islike"); //点赞状态
                    int like_count = bundle.getInt("bbs_like_count"); //点赞数
                    int bbsId = bundle.getInt("bbs_id", -1);
                    int position = indexOfPost(bbsId);
                    // Broadcasts for posts not in this list are dropped.
                    if (position == -1) return;
                    updateLikeState(position, isLike, like_count);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no broadcast reaches the fragment while it is being
        // destroyed.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
        if (lbm != null && likeReceiver != null) {
            lbm.unregisterReceiver(likeReceiver);
        }
        super.onDestroy();
    }
}
