/*
 * Drives the recommended-post feed: it loads one post by id, pages through recommended posts after
 * it, toggles likes on posts and comments, follows authors, and appends extra comments into a list
 * row. loadBbs and loadNextPage share the lastBbsId cursor, so loading a post first makes the next
 * page continue after it. likingIds holds ids whose like request is still pending and ignores
 * repeat taps on them until the reply arrives. Every request binds its callback to the view's
 * context, and results go back through the object in view.
 */
package com.selvolio.needu.module.bbs.presenter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.adapter.BbsDetailPageAdapter;
import com.selvolio.needu.module.bbs.contract.BbsDetailPageContract;
import com.selvolio.needu.module.bbs.helper.FollowUserHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.common.helper.UserSession;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description:(主推帖子)
 */

public class BbsFeedPresenter implements BbsDetailPageContract.BbsDetailPageView {
    public BbsDetailPageContract.BbsDetailPagePresenter view;
    /**
     * Built on the first follow tap and reused afterwards.
     */
    private FollowUserHelper popupHelper;
    /**
     * Ids with a like request in flight, filled by both toggleBbsLike and toggleCommentLike;
     * created on first use.
     */
    private Set<Integer> likingIds;
    //此处约定使用末尾bbsId来分页
    private String lastBbsId = "";

    public BbsFeedPresenter(BbsDetailPageContract.BbsDetailPagePresenter view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    /**
     * 继续加载分页
     *
     * @param seftRefresh
     */
    @Override
    public void loadNextPage(final boolean seftRefresh) {

        RequestParams params = new RequestParams();
        params.setPath("cp.post.recommend").setGroup(ApiConfig.CUSTOM_HOST_H);
        // An empty lastBbsId asks for the first page; later calls send the id of the last post
        // received, or of the post shown by loadBbs.
        params.putParam("lastBbsId", lastBbsId);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // The cast relies on setConvertReference below registering List<Bbs> as this
                // handler's conversion type.
                List<Bbs> list = (List<Bbs>) obj;
                handleList(response, list);
            }

            public void handleList(JSONObject response, List<Bbs> list) {
                // A null or empty page shows the no-more-data toast and keeps the cursor;
                // setBbsList still receives that list.
                if (list == null || list.size() == 0) {
                    CommonUtils.showToast("没有更多数据了");
                } else {
                    lastBbsId = String.valueOf(list.get(list.size() - 1).getBbs_id());
                }
                view.setBbsList(list);
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                // Unlike the other requests here, a failure goes to the view with its action code
                // and text instead of a toast.
                view.onLoadFailed(action, desc);
            }
        }.setConvertReference(new TypeReference<List<Bbs>>() {
        }).useDependContext(true, view.getMContext()).useLoading(seftRefresh));
    }

    /**
     * 头像点击，关注
     *
     * @param uid
     */
    @Override
    public void toggleFollow(final View view, int uid) {
        if (popupHelper == null) {
            popupHelper = new FollowUserHelper(this.view.getMContext());
        }

        // uid is used as the user key for both toggleFollow and getFollowState.
        popupHelper.toggleFollow(String.valueOf(uid), UserSession.getFollowState(uid));
        // Each tap replaces the listener, so a state change is reported to the view together with
        // the View passed in the latest call.
        popupHelper.setListener(new FollowUserHelper.FollowStateListener() {
            @Override
            public void onFollowStateChanged(int newState) {
                BbsFeedPresenter.this.view.onFollowStateChanged(view, newState);
            }
        });
    }

    /**
     * 喜欢或者不喜欢
     *
     * @param position
     * @param likeCode
     */
    @Override
    public void toggleBbsLike(final Bbs bbs, final int position, final View view, final int likeCode) {
        if (likingIds == null) likingIds = new HashSet<>();
        // Returns early for a null post or author, a negative position, or a post whose like
        // request is still pending; the author is needed for bbs_uid.
        if (bbs == null || bbs.getUser() == null || position < 0 || likingIds.contains(bbs.getBbs_id())) {
            return;
        }
        likingIds.add(bbs.getBbs_id());
        RequestParams params = new RequestParams();
        // likeCode is the post's current state: when it equals the like code the request cancels
        // the like, otherwise it adds one.
        params.setPath(likeCode == BbsLikeState.like.code ? "bbs.like.cancel" : "bbs.like.add").setGroup(ApiConfig.CUSTOM_HOST_H);
        params.putParam("bbs_id", String.valueOf(bbs.getBbs_id()))
                .putParam("bbs_uid", bbs.getUser().getUid() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                // The id is released on success and on failure, so the post can be tapped again
                // either way.
                likingIds.remove(bbs.getBbs_id());
                // The post is flipped locally only after the server succeeds. Example:
                // likeCode=like with likes_count 5 becomes unlike with 4, and a count of 0 stays
                // 0; from any other code, 5 becomes 6 and the post is marked liked.
                bbs.setIsLike(likeCode == BbsLikeState.like.code ? BbsLikeState.unlike.code : BbsLikeState.like.code);
                bbs.setLikes_count(likeCode == BbsLikeState.like.code ? (bbs.getLikes_count() >= 1 ? bbs.getLikes_count() - 1 : 0) : bbs.getLikes_count() + 1);
                BbsFeedPresenter.this.view.onBbsLikeChanged(position, view);

            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                likingIds.remove(bbs.getBbs_id());
                CommonUtils.showToast(desc);
            }
        }.useDependContext(true, this.view.getMContext()).useLoading(true));
    }

    /**
     * 评论点赞或取消点赞
     *
     * @param comment
     * @param index
     * @param page
     * @param view
     * @param likeCode
     */
    @Override
    public void toggleCommentLike(final Comment comment, final int index, final int page, final View view, final int likeCode) {
        if (likingIds == null) likingIds = new HashSet<>();
        // Same guard as toggleBbsLike, keyed on the comment id.
        if (comment == null || comment.getUser() == null || index < 0 || likingIds.contains(comment.getComment_id()))
            return;
        likingIds.add(comment.getComment_id());

        RequestParams params = new RequestParams();
        params.setPath("bbs.comment.like").setGroup(ApiConfig.CUSTOM_HOST_H);
        params.putParam("bbs_id", String.valueOf(comment.getBbs_id()))
                .putParam("type", String.valueOf(likeCode == BbsLikeState.like.code ? -1 : 1))
                .putParam("comment_id", comment.getComment_id() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                likingIds.remove(comment.getComment_id());
                // Example: likeCode=like with likeCount 3 gives likedByMe false and 2; any other
                // code gives true and 4.
                comment.setLikedByMe(likeCode != BbsLikeState.like.code);
                comment.setLikeCount(likeCode == BbsLikeState.like.code ? comment.getLikeCount() - 1 : comment.getLikeCount() + 1);
                BbsFeedPresenter.this.view.onCommentLikeChanged(index, page, view);
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                likingIds.remove(comment.getComment_id());
                CommonUtils.showToast(desc);
            }
        }.useDependContext(true, this.view.getMContext()).useLoading(true));
    }


    /**
     * 加载更多评论并追加到holder
     */
    @Override
    public void loadMoreComments(int bbsId, String commentId, final BbsDetailPageAdapter.BbsDetailHolder holder) {

        RequestParams params = new RequestParams();
        params.setPath("bbs.comment.list.new").setGroup(ApiConfig.CUSTOM_HOST_H);
        // Always an up load after the given comment id; this presenter's lastBbsId is not touched.
        params.putParam("getType", "up");
        params.putParam("comment_id", commentId);
        params.putParam("bbs_id", String.valueOf(bbsId));

        // The holder is held weakly, so the pending request does not keep the row alive; if it has
        // been collected when the reply arrives, the comments are dropped.
        final WeakReference reference = new WeakReference(holder);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                IndexComment indexComment = JSONObject.toJavaObject(response, IndexComment.class);
                // Only a non-empty page is appended; empty replies and failures leave the holder
                // unchanged.
                if (indexComment != null && indexComment.getList() != null && !indexComment.getList().isEmpty()) {
                    BbsDetailPageAdapter.BbsDetailHolder mHolder = null;
                    mHolder = reference == null ? null : (BbsDetailPageAdapter.BbsDetailHolder) reference.get();
                    if (mHolder != null) {
                        mHolder.appendComments(indexComment.getList());
                    }
                }
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                CommonUtils.showToast(desc);
            }
        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    @Override
    public void loadBbs(int id) {
        RequestParams params = new RequestParams();
        params.setPath("bbs.post.detail").setGroup(ApiConfig.CUSTOM_HOST_H);
        params.putParam("bbs_id", String.valueOf(id));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // As in loadNextPage, the cast relies on the TypeReference<Bbs> set on this
                // handler.
                Bbs bbs = (Bbs) obj;
                handleBbs(response, bbs);
            }

            public void handleBbs(JSONObject response, Bbs bbs) {
                // bbs must be non-null. The shown post becomes the paging cursor, so loadBbs(57)
                // followed by loadNextPage sends lastBbsId=57.
                lastBbsId = String.valueOf(bbs.getBbs_id());
                view.setBbs(bbs);
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                // A failed detail load only shows a toast; setBbs is not called and the cursor
                // keeps its value.
                CommonUtils.showToast(desc);
            }
        }.setConvertReference(new TypeReference<Bbs>() {
        }).useDependContext(true, view.getMContext()));
    }

    @Override
    public void stop() {
    }
}
