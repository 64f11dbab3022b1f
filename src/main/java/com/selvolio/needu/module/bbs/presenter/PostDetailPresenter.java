/*
 * Drives a post-detail screen: it loads the post, its comments and further reply pages, toggles
 * the like, deletes posts and comments, changes privacy, and queues voice clips for playback. The
 * post id comes from view.getBbsId() until a Bbs is loaded; after that, comment requests use the
 * loaded Bbs. loadComments flattens each top-level comment and its replies into one list.
 * loadMoreReplies and the voice handlers then index that list by position, so positions in
 * view.getCommentList() must follow the flattened layout. The only state kept here is
 * loadingComments, which is true while a comment-list request runs.
 */
package com.selvolio.needu.module.bbs.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.contract.BbsPostContract;
import com.selvolio.needu.module.bbs.model.BBSComment;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.user.ui.LikeToMe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostDetailPresenter implements BbsPostContract.BbsPostView {

    private BbsPostContract.BbsPostPresenter view;

    public PostDetailPresenter(BbsPostContract.BbsPostPresenter view) {
        this.view = view;
        // Registering in the constructor lets the object call back into this presenter as soon as
        // it is built.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    //加载帖子详情
    @Override
    public void loadBbs(boolean loading) {
        // Requests the post detail. The bbs_id sent comes from view.getBbsId(), not from a
        // loaded Bbs, so this call works before any post has been loaded.
        RequestParams request = new RequestParams();

        request.setPath("bbs.post.detail")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        request.putParam("bbs_id", String.valueOf(view.getBbsId()));
        request.putParam("v", "2.0");
        RequestManager.getInstance().send(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                // A response without data goes to view.showBbsDeleted(), and nothing is parsed.
                if (response.get("data") == null) {
                    view.showBbsDeleted();
                    return;
                }

                Bbs bbs = JSONObject.parseObject(response.get("data").toString(), Bbs.class);
                // A post whose isRecommend is 1 is not shown; the host activity is closed instead.
                if (bbs.getIsRecommend() == 1) {
                    view.getHostActivity().finish();
                    return;
                }

                view.setBbs(bbs, loading);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                // Failure only shows a toast; the object is not told, so it keeps whatever it
                // displayed before.
                CommonUtils.showToast(msg);

            }
        }.useDependContext(true, view.getHostActivity()));
    }

    /**
     * This flag is true while a comment-list request is in flight. isLoadingComments() returns it.
     */
    private boolean loadingComments = false;

    @Override
    public boolean isLoadingComments() {
        return loadingComments;
    }

    //加载评论列表
    @Override
    public void loadComments(boolean loading, String direction, String commentId) {
        // Set before sending and cleared in both callbacks, so isLoadingComments lets callers
        // avoid starting a second page while one is pending.
        loadingComments = true;

        RequestParams request = new RequestParams();
        request.setPath("bbs.comment.list.new")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        request.putParam("v", "3.0");

        // Until a Bbs is loaded, the id falls back to getBbsId() and bbs_uid is sent as "".
        int bbsId = view.getBbs() == null ? view.getBbsId() : view.getBbs().getBbs_id();
        String uid = view.getBbs() == null || view.getBbs().getUser() == null ? "" : view.getBbs().getUser().getUid() + "";
        request.putParam("bbs_id", String.valueOf(bbsId));
        request.putParam("comment_id", commentId);
        request.putParam("bbs_uid", uid);
        // reply_id is empty here. loadMoreReplies sends the id of a shown reply instead.
        request.putParam("reply_id", "");
        RequestManager.getInstance().send(request, new JsonResponseHandler<BBSComment>() {
            @Override
            public void onSuccess(JSONObject response, BBSComment result) throws Exception {
                loadingComments = false;
                BBSComment bbs = JSONObject.parseObject(response.getString("data"), new TypeReference<BBSComment>() {
                });

                List<Comment> tempCommentList = new ArrayList<>();


                if (bbs != null) {

                    // Each top-level comment is added first, with isReply false and
                    // parentCommentId set to its own id. Each of its replies follows with isReply
                    // true and the same parentCommentId. Only the last reply copies the parent's
                    // moreReply count, which marks the row where more replies can be fetched. For
                    // example, comment 10 with replies 11 and 12 and moreReply 5 becomes [10, 11,
                    // 12], and only 12 carries 5.
                    List<Comment> comments = bbs.getCommentList();
                    if (comments != null && !comments.isEmpty()) {
                        for (Comment comment : comments) {
                            comment.setParentCommentId(comment.getComment_id());
                            comment.setReply(false);
                            tempCommentList.add(comment);
                            if (comment.getReplyList() == null || comment.getReplyList().isEmpty()) {
                                continue;
                            }
                            int count = comment.getReplyList().size();
                            for (int i = 0; i < count; i++) {
                                Comment reply = comment.getReplyList().get(i);
                                if (i == (count - 1)) {
                                    reply.setMoreReply(comment.getMoreReply());
                                }
                                reply.setReply(true);
                                reply.setParentCommentId(comment.getComment_id());
                                tempCommentList.add(reply);

                            }
                        }
                    }

                }
                // Logs the whole flattened list as JSON at error level on every success.
                CcpLogHelper.error("wx", "tempCommentList=" + JSONObject.toJSONString(tempCommentList));

                // When data parses to null, setComments receives an empty list, null head images
                // and -1 for the follow flag.
                view.setComments(tempCommentList,
                        bbs == null ? null : bbs.getLikesHeadImg(),
                        bbs == null ? -1 : bbs.getIsFollowUser());
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                loadingComments = false;
                // The flag is cleared before the object is told, so a retry started from
                // onCommentsLoadFailed is not seen as still loading.
                view.onCommentsLoadFailed();
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getHostActivity()).useLoading(loading));
    }

    //加载更多回复
    @Override
    public void loadMoreReplies(boolean loading, final int position) {
        // The row at position supplies comment_id through its parentCommentId, and the row above
        // it supplies reply_id. position must be at least 1, or get(-1) throws.
        final Comment comment = view.getCommentList().get(position);
        final Comment parentComment = view.getCommentList().get(position - 1);

        RequestParams request = new RequestParams();
        request.setPath("bbs.comment.list.new")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        request.putParam("v", "3.0");

        int bbsId = view.getBbs() == null ? view.getBbsId() : view.getBbs().getBbs_id();
        String uid = view.getBbs() == null || view.getBbs().getUser() == null ? "" : view.getBbs().getUser().getUid() + "";
        request.putParam("bbs_id", String.valueOf(bbsId));
        request.putParam("bbs_uid", uid);

        request.putParam("comment_id", comment.getParentCommentId() + "");
        request.putParam("reply_id", parentComment.getComment_id() + "");


        RequestManager.getInstance().send(request, new JsonResponseHandler<BBSComment>() {
            @Override
            public void onSuccess(JSONObject response, BBSComment result) throws Exception {
                BBSComment bbs = JSONObject.parseObject(response.getString("data"), new TypeReference<BBSComment>() {
                });

                // Only the first comment in the response is used. Its replies are tagged as
                // replies under that comment's id.
                List<Comment> tempCommentList = bbs == null ? null : bbs.getCommentList();


                if (tempCommentList != null && !tempCommentList.isEmpty()) {
                    List<Comment> sourceComments = new ArrayList<>();
                    Comment comment = tempCommentList.get(0);
                    if (comment.getReplyList() != null) {
                        for (Comment reply : comment.getReplyList()) {
                            reply.setParentCommentId(comment.getComment_id());
                            reply.setReply(true);
                            sourceComments.add(reply);
                        }
                    }

                    int moreReply = comment.getMoreReply();

                    // The row at position takes the new moreReply count. The fetched replies are
                    // then inserted at position, so they land above that row and push it down. For
                    // example, rows [10, 11, 12] with position 2 and fetched replies 13 and 14
                    // become [10, 11, 13, 14, 12]. This relies on the list being unchanged between
                    // the request and the response.
                    Comment parentComment = view.getCommentList().get(position);

                    parentComment.setMoreReply(moreReply);

                    view.getCommentList().addAll(position, sourceComments);
                    view.refreshPage();

                }

            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                view.onCommentsLoadFailed();
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getHostActivity()).useLoading(loading));
    }

    //点赞或取消点赞帖子
    @Override
    public void toggleLike() {
        // Nothing happens without a loaded post that has a user. The current isLike state picks
        // the cancel or add endpoint and the matching analytics event.
        final Bbs bbs = view.getBbs();
        if (bbs == null || bbs.getUser() == null) {
            return;
        }
        boolean isCancel = bbs.getIsLike() == BbsLikeState.like.code ? true : false;
        if (isCancel) {
            AnalyticsUtil.reportEvent("BBS_LIKE_CANCEL_4021");
        } else {
            AnalyticsUtil.reportEvent("BBS_LIKE_ADD_4020");
        }
        RequestParams request = new RequestParams();
        String api = isCancel ? "bbs.like.cancel" : "bbs.like.add";
        request.setPath(api)
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        request.putParam("bbs_id", String.valueOf(view.getBbs().getBbs_id())).putParam("bbs_uid", view.getBbs().getUser().getUid() + "");
        RequestManager.getInstance().send(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                // The state is flipped from the Bbs as it stands when the response arrives, and
                // the count moves by one. The count is then clamped at zero, so a liked post with
                // a count of 0 becomes unliked with 0, not -1.
                Bbs bbs = view.getBbs();
                boolean wasLiked = bbs.getIsLike() == BbsLikeState.like.code;
                bbs.setIsLike(wasLiked ? BbsLikeState.unlike.code : BbsLikeState.like.code);
                bbs.setLikes_count(wasLiked ? bbs.getLikes_count() - 1 : bbs.getLikes_count() + 1);
                bbs.setLikes_count(bbs.getLikes_count() >= 0 ? bbs.getLikes_count() : 0);

                view.onLikeChanged();
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getHostActivity()).useLoading(false));
    }

    //打开发帖人主页
    @Override
    public void openAuthorPage() {
        // getBbs() is dereferenced without a check, so this needs a loaded post. A user with uid 0
        // is treated as absent.
        final User user = view.getBbs().getUser();
        if (user == null || user.getUid() == 0) {
            return;
        }
        BaseActivity.startPersonPage(view
                .getHostActivity(), user.getUid(), user.getNickname());
    }

    //查看点赞列表
    @Override
    public void openLikers() {
        if (view.getBbs() == null) {
            return;
        }
        Intent intent = new Intent(view.getHostActivity(), LikeToMe.class);
        // The likers screen receives the post id as a string extra named bbs_id.
        intent.putExtra("bbs_id", String.valueOf(view.getBbs().getBbs_id()));
        view.getHostActivity().startActivity(intent);
    }

    @Override
    public void onShare() {

    }

    @Override
    public void onReport() {

    }

    @Override
    public void onEventItemPhonetic(View clickView) {
        // Does nothing without comments or without a voice code, since every queued MUrl needs
        // that code.
        if (view.getCommentList().isEmpty() || TextUtils.isEmpty(view.getVoiceCode())) {
            return;
        }

        // The clicked view's tag must be an Integer row index into the comment list. A value at or
        // past the end returns early.
        int start = (Integer) clickView.getTag();
        if (start >= view.getCommentList().size()) {
            return;
        }

        List<MUrl> tempUrls = new ArrayList<>();

        // Every comment row from start to the end that has a voice is queued in list order. Its
        // ext is the row index and 0 joined by File.separator, for example "4/0" on Android. Only
        // the clip on the start row, if it has one, is flagged for the start-download display.
        for (int i = start, size = view.getCommentList().size(); i < size; i++) {
            Comment comment = view.getCommentList().get(i);
            if (comment.getVoice() == null) {
                continue;
            }
            MUrl mUrl = new MUrl();
            mUrl.setCode(view.getVoiceCode());
            mUrl.setUrl(comment.getVoice().getVoice_url());
            mUrl.setExt(i + File.separator + 0 + "");
            mUrl.setUseStartDownShow(i == start);
            tempUrls.add(mUrl);
        }

        // No request is made to PhoneticManager when no row from start onward has a voice.
        if (tempUrls.isEmpty()) {
            return;
        }

        PhoneticManager.getInstance().addUrls(tempUrls);
    }

    @Override
    public void onTagClick(View view, int position, int start) {
        // getBbs() is not null-checked, so a post must be loaded. A start past the last voice,
        // missing voices or a missing voice code returns without queuing.
        List<Phonetic> voices = this.view.getBbs().getVoices();
        if (voices == null
                || start >= voices.size()
                || TextUtils.isEmpty(this.view.getVoiceCode())) {
            return;
        }

        AnalyticsUtil.reportEvent("BBS_PLAY_VOICE_4016");

        List<MUrl> urls = new ArrayList<>();
        // The post's own voices from index start onward are queued first, with ext "position/i".
        // For example, three voices with start 1 and position 0 give "0/1" and "0/2", and only
        // "0/1" is flagged.
        for (int i = start; i < voices.size(); i++) {
            MUrl mUrl = new MUrl();
            mUrl.setCode(this.view.getVoiceCode());
            mUrl.setUrl(voices.get(i).getVoice_url());
            mUrl.setExt(position + File.separator + i);
            mUrl.setUseStartDownShow(i == start);
            urls.add(mUrl);
        }

        if (this.view.getCommentList() == null || this.view.getCommentList().isEmpty()) {
            PhoneticManager.getInstance().addUrls(urls);
            return;
        }
        // Every comment voice is then appended with ext "row/0" and no flag, so playback continues
        // from the post's clips into the comments.
        int size = this.view.getCommentList().size();
        for (int i = 0; i < size; i++) {
            Comment comment = this.view.getCommentList().get(i);
            if (comment.getVoice() == null) {
                continue;
            }
            MUrl mUrl = new MUrl();
            mUrl.setCode(this.view.getVoiceCode());
            mUrl.setUrl(comment.getVoice().getVoice_url());
            mUrl.setExt(i + File.separator + 0 + "");
            mUrl.setUseStartDownShow(false);
            urls.add(mUrl);
        }

        PhoneticManager.getInstance().addUrls(urls);
    }

    @Override
    public void deleteBbs() {
        //删除帖子
        RequestParams request = new RequestParams();
        request.setPath("bbs.post.del")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // The post id again comes from getBbsId().
        request.putParam("bbs_id", "" + view.getBbsId());
        RequestManager.getInstance().send(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                // Success hands control to onBbsDeleted; failure only shows a toast.
                view.onBbsDeleted();

            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);

            }
        }.useDependContext(true, view.getHostActivity()).useLoading(true));
    }

    @Override
    public void onEventDeleteBbsComment(Comment comment) {
        // A null comment is ignored and no request is sent.
        if (comment == null) {
            return;
        }
        // These values are captured before sending so the success callback can pass
        // onCommentDeleted the parent id and reply flag that the comment-list loaders set. Only
        // comment_id and bbs_type go to the server.
        final int parentCommentId = comment.getParentCommentId();
        final int commentId = comment.getComment_id();
        final boolean isReply = comment.isReply();
        final String bbs_type = comment.getBbs_type();

        RequestParams request = new RequestParams();
        request.setPath("bbs.comment.del")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);

        request.putParam("comment_id", commentId + "");
        request.putParam("bbs_type", bbs_type);

        RequestManager.getInstance().send(request, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object result) {
                view.onCommentDeleted(parentCommentId, commentId, isReply);
                CommonUtils.showToastRes(R.string.delete_bbs_success);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, view.getHostActivity()));
    }

    @Override
    public void onPrivacyChanged(int bbs_id, final BbsPrivacy privacy) {
        RequestParams request = new RequestParams();
        request.setPath("bbs.post.privacy.update").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        request.putParam("bbs_id", bbs_id + "");
        request.putParam("privacy", privacy.getPri_value() + "");
        RequestManager.getInstance().send(request, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject response, int statusCode, String msg) {
                CommonUtils.showToast(msg);
                view.onPrivacyChangeFailed();
            }

            @Override
            public void onSuccess(JSONObject response, Object result) {

            }
        }.useDependContext(true, view.getHostActivity()).useLoading(true));
    }
}
