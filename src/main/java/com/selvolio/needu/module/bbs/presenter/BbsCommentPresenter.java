/*
 * Loads the comments of one post page by page and queues voice comments for playback from a tapped
 * item onward. The post id and comment type are fixed at construction. lastCommentId carries the
 * id of the last comment on the most recent non-empty page from one call to the next, so up-paging
 * depends on the order in which loads succeed. Results and failures go back to the object in view,
 * which also supplies the comment list and phonetic key that playback reads.
 */
package com.selvolio.needu.module.bbs.presenter;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.bbs.contract.BbsIndexContract;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;
import com.selvolio.needu.module.bbs.type.BbsType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BbsCommentPresenter implements BbsIndexContract.BbsIndexView {
    public BbsIndexContract.BbsIndexPresenter view;
    private String bbsId;
    private String commentType;
    /**
     * Empty until a page with comments arrives; a down load sends an empty id whatever this holds.
     */
    private String lastCommentId = "";

    public BbsCommentPresenter(BbsIndexContract.BbsIndexPresenter view, String bbsId, String commentType) {
        this.view = view;
        this.bbsId = bbsId;
        this.commentType = commentType;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    /**
     * 上下拉刷新
     *
     * @param loading
     */
    @Override
    public void loadComments(final boolean loading, String type) {
        RequestParams params = new RequestParams();
        params.setPath("bbs.comment.list.new").setGroup(ApiConfig.CUSTOM_HOST_H);
        params.putParam("getType", type);
        // A "down" load starts from the top with an empty comment_id, and any other type continues
        // after lastCommentId. Example: after a page ending in comment 812, loadComments(false,
        // "up") sends comment_id=812, while "down" sends "". type must be non-null, or the equals
        // call throws.
        params.putParam("comment_id", type.equals("down") ? "" : lastCommentId);
        params.putParam("bbs_id", bbsId);
        // bbs_type is sent only when the comment type equals the voice key; every other type omits
        // the parameter.
        if (!TextUtils.isEmpty(commentType) && TextUtils.equals(commentType, BbsType.voice.key)) {
            params.putParam("bbs_type", commentType);
        }

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                // The whole response, not just its data field, is mapped to IndexComment.
                IndexComment indexComment = JSONObject.toJavaObject(response, IndexComment.class);
                // The cursor moves only on a non-empty page, so an empty reply keeps the previous
                // lastCommentId and the next up load asks again from the same point.
                if (indexComment != null && indexComment.getList() != null && !indexComment.getList().isEmpty()) {
                    lastCommentId = String.valueOf(indexComment.getList().get(indexComment.getList().size() - 1).getComment_id());
                }
                // setIndex is called on every success, including a null or empty result.
                view.setIndex(indexComment);
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
                // The view is told of the failure before the server's description is shown as a
                // toast.
                view.onLoadFailed();
                CommonUtils.showToast(desc);
            }
        }.useDependContext(true, view.getMContext()).useLoading(loading));
    }

    /**
     * 播放语音评论
     *
     * @param view
     */
    @Override
    public void onEventItemPhonetic(View view) {
        if (this.view.getComments().isEmpty() || TextUtils.isEmpty(this.view.getPhoneticKey()))
            return;
        // The tapped view's tag must hold the item's position as an Integer; a missing tag fails
        // when it is unboxed to int.
        int index = (int) view.getTag();
        if (index >= this.view.getComments().size()) return;
        List<MUrl> urls = new ArrayList<>();
        MUrl mUrl;
        // Queues every voice comment from the tapped position to the end of the list and skips
        // comments without voice. Ext is "position/0" (File.separator is "/" on Android), e.g.
        // "4/0" for position 4. Only the tapped comment's own entry, when it has voice, gets
        // useStartDownShow.
        for (int i = index, size = this.view.getComments().size(); i < size; i++) {
            Comment comment = this.view.getComments().get(i);
            if (comment.getVoice() != null) {
                mUrl = new MUrl();
                mUrl.setCode(this.view.getPhoneticKey());
                mUrl.setUrl(comment.getVoice().getVoice_url());
                mUrl.setExt(i + File.separator + 0);
                mUrl.setUseStartDownShow(i == index);
                urls.add(mUrl);
            }
        }
        if (urls.isEmpty()) return;
        PhoneticManager.getInstance().addUrls(urls);
    }

    @Override
    public void stop() {

    }
}
