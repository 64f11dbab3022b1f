/*
 * Loads the current user's own comments page by page from the CUSTOM_HOST_H group and deletes one
 * comment at a time. Results go to the held CommentPresenter. The page field carries the paging
 * state between loads: any load other than "up" restarts at 1, and each success advances it. The
 * constructor calls start, which registers this object with the view through setPresenter.
 */
package com.selvolio.needu.module.user.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.contract.CommentContract;

public class MyCommentPresenter implements CommentContract.CommentView {

    public CommentContract.CommentPresenter view;
    /**
     * Holds the next page to send. Only a successful load increments it, so after a failure the
     * same page is requested again.
     */
    private int page = 1;

    public MyCommentPresenter(CommentContract.CommentPresenter view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void loadComments(boolean showloaging, final String direction) {
        RequestParams params = new RequestParams();
        params.setPath("bbs.my.comment");
        params.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("uid", UserSession.getUidString());
        // Only "up" keeps the counter; any other direction, null included, resets it to 1. For
        // example, after two successful loads page is 3, so "up" sends "3" and "down" sends "1".
        if (TextUtils.equals("up", direction)){
            params.putParam("page", "" + page);
        }else{
            page = 1;
            params.putParam("page" , "" + page);
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                page++;
                // The full response is turned back into a string and parsed into IndexComment, so
                // the model is built from top-level fields rather than from a data field.
                IndexComment comment = JSONObject.parseObject(response.toString(), IndexComment.class);
                view.showComments(direction, comment);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) {
                CommonUtils.showToast(msg);
                // After the failure toast, endRefresh is given the fixed code 0x02.
                view.endRefresh(0x02);
            }
        }.useLoading(false).useDependContext(true, view.getMContext()));
    }

    /**
     * A null comment returns without sending anything. The same Comment instance is captured so it
     * can be handed back to removeComment after the delete succeeds.
     */
    @Override
    public void deleteComment(final Comment comment){
        if(comment == null){
            return;
        }
        // The id and the bbs type are read once, before the request is built. comment_id is sent
        // as its decimal string.
        final int commentId = comment.getComment_id();
        final String bbsType = comment.getBbs_type();
        RequestParams params = new RequestParams();
        params.setPath("bbs.comment.del");
        params.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("comment_id", commentId + "");
        params.putParam("bbs_type", bbsType );
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                view.removeComment(comment);
                // The success message is shown only after the comment has been removed from the
                // view.
                CommonUtils.showToastRes(R.string.delete_bbs_success);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true,view.getMContext()));
    }

    @Override
    public void stop() {

    }
}
