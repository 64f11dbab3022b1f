/*
 * Loads recommended posts and sends like or unlike requests for a post list, pushing results back
 * through the object held in view. The constructor registers this object with view.setPresenter
 * before any request is made. loadPosts pages by the bbs_id of the last shown post. toggleLike
 * uses likedIds to stop a second request for a post whose request is still pending. Both requests
 * go through RequestManager with a JsonResponseHandler bound to the view's context.
 */
package com.selvolio.needu.module.bbs.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.contract.BbsPostListContract.BbsPostListPresenter;
import com.selvolio.needu.module.bbs.contract.BbsPostListContract.BbsPostListView;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.type.BbsLikeState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BbsListPresenterImpl implements BbsPostListView{

    //点赞集合
    Set<Integer> likedIds;
    public BbsPostListPresenter view;
    public BbsListPresenterImpl(BbsPostListPresenter view) {
        this.view = view;
        init();
    }

    @Override
    public void init() {
        view.setPresenter(this);
    }

    @Override
    public void release() {
    }

    @Override
    public void loadPosts(final String direction) {
        RequestParams params = new RequestParams();
        params.setPath("cp.post.recommend").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // For "up" with a non-empty list, this sends the last post's bbs_id, so a last post with
        // id 57 sends "57". Any other direction, or an empty list, sends "0".
        params.putParam("lastBbsId", "" + (TextUtils.equals(direction, "up") && !view.getPosts().isEmpty() ? view.getPosts().get(view.getPosts().size() - 1).getBbs_id() : 0));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                List<Bbs> bbsList = JSONObject.parseObject(response.getString("data"), new TypeReference<List<Bbs>>() {
                });
                // The parsed list is passed to setPosts unchanged, whichever direction was asked
                // for.
                view.setPosts(bbsList);
            }

            @Override
            public void onFail(JSONObject errResponse, int statusCode, String erroString) {
                // On failure the view ends its refresh and the error text is shown.
                view.onLoadPostsFailed();
                CommonUtils.showToast(erroString);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void toggleLike(final int position) {
        if (likedIds == null) likedIds = new HashSet<>();
        if (position < 0) return;
        final Bbs bbs = view.getPosts().get(position);
        // Posts without a user are skipped because the uid is sent below. Posts already in
        // likedIds are skipped so that repeated taps send only one request.
        if (bbs == null || bbs.getUser() == null || position < 0 || likedIds.contains(bbs.getBbs_id())) {
            return;
        }
        // The id is marked before sending, so a second tap made while this request is pending
        // returns at the check above.
        likedIds.add(bbs.getBbs_id());
        // The state to report after success is worked out now, while getIsLike still holds the old
        // value. An unliked post (0) goes to 1 through "bbs.like.add", and any other post goes to
        // 0 through "bbs.like.cancel".
        final int likeState = isUnlike(bbs.getIsLike()) ? 1 : 0;
        RequestParams params = new RequestParams();
        params.setPath(isUnlike(bbs.getIsLike()) ? "bbs.like.add" : "bbs.like.cancel").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("bbs_id", String.valueOf(bbs.getBbs_id())).putParam("bbs_uid", "" + bbs.getUser().getUid());
        // Only the add request carries like_state.
        if (isUnlike(bbs.getIsLike())) {
            params.putParam("like_state", "1");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // The id is cleared in both callbacks so the post can be toggled again. Only
                // success reports the new state for that position.
                likedIds.remove(bbs.getBbs_id());
                view.onLikeChanged(position, likeState);
            }

            @Override
            public void onFail(JSONObject errResponse, int statusCode, String erroString) throws Exception {
                likedIds.remove(bbs.getBbs_id());
                CommonUtils.showToast(erroString);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    //判断用户是否未点赞
    private boolean isUnlike(int likeState) {
        // BbsLikeState.unlike.code is an Integer, unboxed here, so the check is a numeric compare
        // against 0.
        return likeState == BbsLikeState.unlike.code;
    }
}
