/*
 * Backs a list of one user's posts: it pages posts around a top post id, likes a post, queues
 * voice clips for playback, sends a match request and deletes comments. loadPosts sends whatever
 * topBbsId holds, which is 0 until setTopBbsId is called, and footBbsId moves forward with each
 * non-empty page. The two play methods build ordered MUrl lists under one group key and hand them
 * to PhoneticManager, giving post clips and comment clips distinct ext strings. Network results
 * return to the object in view.
 */
package com.selvolio.needu.module.bbs.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.bbs.contract.BbsCommentContract;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BbsPostPresenter2 implements BbsCommentContract.BbsCommentView {
    public BbsCommentContract.BbsCommentPresenter view;


    /**
     * topBbsId is set only by setTopBbsId and goes out with every page request. footBbsId is
     * the id of the last post on the latest non-empty page.
     */
    private int topBbsId;
    private int footBbsId;
    /**
     * Failure action for which requestMatch still puts the view into its requested state.
     */
    private static final int matchErrorCode = 1401;

    /**
     * Post ids whose like request is pending; repeat taps on them are ignored until the reply
     * arrives.
     */
    private HashSet<Integer> likingBbsIds;


    public BbsPostPresenter2(BbsCommentContract.BbsCommentPresenter view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void setTopBbsId(int bbsId) {
        topBbsId = bbsId;
    }

    /**
     * 上下拉刷新
     *
     * @param direction "up"/"down"
     */
    @Override
    public void loadPosts(String direction) {
        RequestParams params = new RequestParams();
        params.setPath("user.bbs.posts").setGroup(ApiConfig.CUSTOM_HOST_H);
        // A down load restarts paging with foot_bbs_id=0, and any other direction continues after
        // footBbsId. Example: after a page ending in post 340, loadPosts("up") sends
        // foot_bbs_id=340 together with top_bbs_id=topBbsId.
        if (TextUtils.equals(direction, "down")) {
            params.putParam("foot_bbs_id", String.valueOf(0));

        } else {
            params.putParam("foot_bbs_id", String.valueOf(footBbsId));
        }
        params.putParam("top_bbs_id", String.valueOf(topBbsId));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                // A reply that arrives after the view's context has finished is discarded before
                // parsing.
                if (view == null || view.isContextFinish()) return;
                List<Bbs> bbsList = JSONObject.parseObject(response.getString("data"), new TypeReference<List<Bbs>>() {
                });
                // Only a non-empty page moves the cursor; setBbsList still receives empty or null
                // lists.
                if (bbsList != null && !bbsList.isEmpty()) {
                    footBbsId = bbsList.get(bbsList.size() - 1).getBbs_id();
                }
                view.setBbsList(bbsList);
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                CommonUtils.showToast(desc);
                view.onLoadFailed();
            }
        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * 喜欢
     *
     * @param bbs 帖子信息
     */
    @Override
    public void updateBbsLike(Bbs bbs, final int position) {
        if (likingBbsIds == null) likingBbsIds = new HashSet<>();
        // A null post or author, a negative position, or a pending like for the same id ends the
        // call.
        if (bbs == null || bbs.getUser() == null || position < 0 || likingBbsIds.contains(bbs.getBbs_id())) {
            return;
        }
        likingBbsIds.add(bbs.getBbs_id());
        RequestParams params = new RequestParams();
        // This path only adds a like; there is no cancel request here.
        params.setPath("bbs.like.add").setGroup(ApiConfig.CUSTOM_HOST_H);
        params.putParam("bbs_id", String.valueOf(bbs.getBbs_id()))
                .putParam("bbs_uid", bbs.getUser().getUid() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                // The id is released on success and on failure, so the post can be liked again
                // after either.
                likingBbsIds.remove(bbs.getBbs_id());
                bbs.setIsLike(BbsLikeState.like.code);
                bbs.setLikes_count(bbs.getLikes_count() + 1);
                // The current user's avatar URL is appended to the liker avatars, and the list is
                // created when the post has none yet.
                if (bbs.getLikesHeadImg() == null) {
                    List<String> newHeadImgs = new ArrayList<>();
                    newHeadImgs.add(UserSession.getHeadIconUrl());
                    bbs.setLikesHeadImg(newHeadImgs);
                } else {
                    bbs.getLikesHeadImg().add(UserSession.getHeadIconUrl());
                }
                view.onBbsLiked(position);
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                CommonUtils.showToast(desc);
                likingBbsIds.remove(bbs.getBbs_id());
            }
        }.useDependContext(true, view.getMContext()));
    }

    /**
     * 播放语音分享
     *
     * @param bbs        帖子信息
     * @param firstIndex 数据开始下标
     * @param groupKey   播放键值
     */
    @Override
    public void playCommentVoices(Bbs bbs, int firstIndex, String groupKey) {
        // getComments() must return a non-null list here; an empty list or an empty key does
        // nothing, and a firstIndex past the end queues nothing.
        if (bbs.getComments().isEmpty() || TextUtils.isEmpty(groupKey)) return;
        if (firstIndex >= bbs.getComments().size()) return;
        List<MUrl> urls = new ArrayList<>();
        MUrl mUrl;
        // Queues voice comments from firstIndex to the end with ext "i/0"; only the entry for the
        // comment at firstIndex, when it has voice, gets useStartDownShow.
        for (int i = firstIndex, size = bbs.getComments().size(); i < size; i++) {
            Comment comment = bbs.getComments().get(i);
            if (comment.getVoice() != null) {
                mUrl = new MUrl();
                mUrl.setCode(groupKey);
                mUrl.setUrl(comment.getVoice().getVoice_url());
                mUrl.setExt(i + File.separator + 0);
                mUrl.setUseStartDownShow(i == firstIndex);
                urls.add(mUrl);
            }
        }
        if (urls.isEmpty()) return;

        PhoneticManager.getInstance().addUrls(urls);
    }

    /**
     * 播放语音评论
     *
     * @param bbs        帖子信息
     * @param firstIndex 数据开始下标
     * @param groupKey   播放键值
     */
    @Override
    public void playBbsVoices(Bbs bbs, int firstIndex, String groupKey) {
        List<Phonetic> pList = bbs.getVoices();
        // A null voice list, a start index past the end, or an empty key does nothing.
        if (pList == null || firstIndex >= pList.size() || TextUtils.isEmpty(groupKey)) return;
        List<MUrl> urls = new ArrayList<>();
        MUrl mUrl;
        // Post clips come first, from firstIndex on, with ext "-1/i"; for example the third clip
        // gets "-1/2", which cannot clash with a comment clip's "i/0".
        for (int i = firstIndex, size = pList.size(); i < size; i++) {
            mUrl = new MUrl();
            mUrl.setCode(groupKey);
            mUrl.setUrl(pList.get(i).getVoice_url());
            mUrl.setExt(-1 + File.separator + i);
            mUrl.setUseStartDownShow(i == firstIndex);
            urls.add(mUrl);
        }

        // Every voice comment from the start of the list is then appended without the start flag,
        // so the queue holds the chosen post clips followed by all comment clips.
        if (bbs.getComments() != null && !bbs.getComments().isEmpty()) {
            for (int i = 0, size = bbs.getComments().size(); i < size; i++) {
                Comment comment = bbs.getComments().get(i);
                if (comment.getVoice() != null) {
                    mUrl = new MUrl();
                    mUrl.setCode(groupKey);
                    mUrl.setUrl(comment.getVoice().getVoice_url());
                    mUrl.setExt(i + File.separator + 0);
                    mUrl.setUseStartDownShow(false);
                    urls.add(mUrl);
                }
            }
        }
        PhoneticManager.getInstance().addUrls(urls);
    }

    /**
     * 请求匹配
     *
     * @param uid User Id
     */
    @Override
    public void requestMatch(int uid, int source) {
        RequestParams params = new RequestParams();
        // No host group is set on this request, unlike the others in this presenter.
        params.setPath("directional.call.lover.request");
        params.putParam("uid", uid + "")
                .putParam("source", source + "")
                .putParam("reason", "")
                .putParam("v", "3.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                CommonUtils.showToastRes(R.string.tips_request_match_add);
                view.showMatchRequested();
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                CommonUtils.showToast(desc);
                // Besides the toast, a failure whose action equals matchErrorCode updates the view
                // the same way success does; any other failure only shows the toast.
                if (matchErrorCode == action) {
                    view.showMatchRequested();
                }
            }
        }.useLoading(false).useDependContext(true, view.getMContext()));

    }

    @Override
    public void stop() {

    }

    /**
     * 删除评论
     *
     * @param comment
     * @param position
     * @param commentPosition
     */
    @Override
    public void deleteComment(final Comment comment, final int position, final int commentPosition) {
        // Deletes the comment through bbs.comment.del. The view is
        // updated only after the server confirms.
        if (comment == null) return;
        int commentId = comment.getComment_id();
        // bbs_type is copied from the comment and sent as is.
        String bbsType = comment.getBbs_type();


        RequestParams params = new RequestParams();
        params.setPath("bbs.comment.del").setGroup(ApiConfig.CUSTOM_HOST_H);
        params.putParam("comment_id", commentId + "");
        params.putParam("bbs_type", bbsType);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                // position and commentPosition play no part in the request; they are only handed
                // back with the comment.
                view.onCommentDeleted(comment, position, commentPosition);
                CommonUtils.showToastRes(R.string.delete_bbs_success);
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                CommonUtils.showToast(desc);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }
}
