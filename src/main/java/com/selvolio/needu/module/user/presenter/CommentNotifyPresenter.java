/*
 * Loads, page by page, the comments other people made on the current user's posts, and deletes
 * single comments. Both requests go to the CUSTOM_HOST_H group, and results and failures flow into
 * the held CommentListPresenter. The page field is shared across loads: a "down" load resets it to
 * 1 and each success advances it, so the next "up" load asks for the following page. The
 * constructor calls start, which registers this object with the view.
 */
package com.selvolio.needu.module.user.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.IndexComment;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.contract.CommentListContract;

public class CommentNotifyPresenter implements CommentListContract.CommentListView {

    public CommentListContract.CommentListPresenter view;
    /**
     * Holds the next page to request. It starts at 1 and is advanced only by a successful
     * response, so a failed load asks for the same page again.
     */
    private int page = 1;

    public CommentNotifyPresenter(CommentListContract.CommentListPresenter view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void loadComments(boolean showloaging, final String direction){
        // Any direction other than "down", null included, keeps the current page. For example,
        // after pages 1 and 2 have succeeded, page is 3 and an "up" load sends "3".
        if (TextUtils.equals("down", direction)){
            page = 1;
        }
        RequestParams params = new RequestParams();
        params.setPath("bbs.comment.on.my");
        params.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("uid", UserSession.getUidString());
        params.putParam("page" , ""+ page);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                page++;
                // The whole response object, not a data field, is mapped to IndexComment. The
                // original direction is passed along to showComments with it.
                IndexComment comment  = JSONObject.toJavaObject(response, IndexComment.class);
                view.showComments(direction, comment);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) {
                // The fixed code 0x02 is handed to endRefresh on every failure, next to the
                // server message toast.
                view.endRefresh(0x02);
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(showloaging));
    }

    @Override
    public void deleteComment(int commentId, String bbsType, final int position){
        RequestParams params = new RequestParams();
        params.setPath("bbs.comment.del");
        params.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // commentId is sent as its decimal string together with bbs_type.
        params.putParam("comment_id", String.valueOf(commentId));
        params.putParam("bbs_type", bbsType);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                // The row at the captured position is removed only after the server confirms the
                // delete.
                view.removeComment(position);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
    @Override
    public void stop() {

    }
}
