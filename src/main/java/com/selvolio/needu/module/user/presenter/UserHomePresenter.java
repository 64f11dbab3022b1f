/*
 * Backs a user's home page. It loads the profile and that user's posts, sends likes, deletes and
 * privacy changes for posts and comments, and handles match-card slides, user-management actions,
 * fan removal and chat-room requests. Every method builds a RequestParams, sends it through
 * RequestManager and reports the async result to the view object held in view; on failure it
 * mostly toasts the server message. The owner uid from view.getOwnerUid ties the profile, post
 * list, slides and management action to one user. The only shared mutable state is likedBbsIds,
 * which stops overlapping like requests on one post.
 */
package com.selvolio.needu.module.user.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.helper.FollowUserHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.WEIndexBbs;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.config.ReportKind;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.contract.UserBbsContract;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserHomePresenter implements UserBbsContract.UserBbsView {

    /**
     * Set once in the constructor, which also registers this object through setPresenter. All
     * requests take their context and ids from it.
     */
    private UserBbsContract.UserBbsPresenter view;
    /**
     * Ids of posts with a like or unlike request in flight. It is created lazily in likeBbs and
     * blocks repeated taps on the same post until a response arrives.
     */
    Set<Integer> likedBbsIds;

    public UserHomePresenter(UserBbsContract.UserBbsPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadUserInfo() {
        RequestParams params = new RequestParams();
        params.setPath("userinfo.get.detail");
        // The user id is taken from view.getOwnerUid().
        params.putParam("uid", "" + view.getOwnerUid()).putParam("v", "4.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                // The follow state is written to UserSession before saveUserInfo runs, so the
                // session already holds it when the view receives the profile.
                WEUserInfo userInfo = JSONObject.parseObject(response.getString("data"), WEUserInfo.class);
                // The server's follow_state (FollowUserHelper's states) goes to the session the follow
                // button reads, so a follow made before this sign-in or on another device shows too.
                if (userInfo.getFollow_state() == FollowUserHelper.STATE_FOLLOWED || userInfo.getFollow_state() == FollowUserHelper.STATE_MUTUAL) UserSession.follow(view.getOwnerUid());
                else UserSession.unfollow(view.getOwnerUid());
                view.saveUserInfo(userInfo);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // Besides the toast, the view gets the code and message so it can react to a
                // failed profile load.
                view.onUserInfoLoadFailed(rc, msg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadBbsList(String type) {
        // Paging uses a cursor. For "up", the last post in the view's current list supplies
        // bbs_id, and its comment_at supplies extra. Any other type, or a null or empty list,
        // sends both as empty strings.
        List<Bbs> list = view.getBbsList();
        int bbs_id = 0;
        String extra = "";
        if (TextUtils.equals(type, "up")) {
            if (list != null && !list.isEmpty()) {
                bbs_id = list.get(list.size() - 1).getBbs_id();
                extra = list.get(list.size() - 1).getComment_at();
            }
        }
        RequestParams params = new RequestParams();
        params.setPath("bbs.post.user").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // A bbs_id of 0 is sent as an empty string, the same as no cursor. With a last post id of
        // 57 the request carries "57".
        params.putParam("bbs_id", bbs_id == 0 ? "" : String.valueOf(bbs_id));
        params.putParam("extra", TextUtils.isEmpty(extra) ? "" : extra);
        params.putParam("uid", "" + view.getOwnerUid());
        params.putParam("getType", type);
        // Unlike most requests in this class, this handler sets no useLoading.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                // The whole response, not only data, is parsed into WEIndexBbs, and its list goes
                // to showBbsList.
                WEIndexBbs bbsData = JSONObject.parseObject(response.toString(), WEIndexBbs.class);
                List<Bbs> bbsList = bbsData.getList();
                view.showBbsList(bbsList);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
                view.onBbsListLoadFailed(rc, msg);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void markLove(String toUid) {
        // An empty or null toUid returns without sending anything. markNoLove does the same.
        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        RequestParams params = new RequestParams();
        // Posts a right slide for toUid. Success calls sendResult(true), which finishes the
        // activity; failure only toasts and keeps the page open.
        params.setPath("matchcard.right.slide");
        // category_id comes from view.getCategoryId().
        params.putParam("category_id", "" + view.getCategoryId()).putParam("to_uid", toUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                sendResult(true);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

    @Override
    public void markNoLove(String toUid) {
        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        RequestParams params = new RequestParams();
        // Works like markLove but uses the left-slide path, and success calls sendResult(false).
        params.setPath("matchcard.left.slide");
        params.putParam("category_id", "" + view.getCategoryId()).putParam("to_uid", toUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                sendResult(false);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void likeBbs(final Bbs bbs, final int position) {
        // The set is created on first use so that the duplicate check below works on the first
        // tap.
        if (likedBbsIds == null) {
            likedBbsIds = new HashSet<>();
        }
        // A post without a user is dropped because bbs_uid is read from it. A negative position is
        // dropped because it is handed back to showLikeState.
        if (bbs == null || bbs.getUser() == null) {
            return;
        }
        if (position < 0) {
            return;
        }
        // A post already in the set has a request pending. The tap is ignored until onSuccess or
        // onFail removes its id.
        if (likedBbsIds.contains(bbs.getBbs_id())) {
            return;
        }
        // The current state picks the call: a liked post is unliked, and a post in any other state
        // gets a like.
        final boolean like = bbs.getIsLike() == BbsLikeState.like.code.intValue();
        if (like) {
            AnalyticsUtil.reportEvent("BBS_LIKE_CANCEL_4021");
        } else {
            AnalyticsUtil.reportEvent("BBS_LIKE_ADD_4020");
        }
        // The id is added before sending, and both callbacks remove it, so a failed request does
        // not lock the post.
        likedBbsIds.add(bbs.getBbs_id());
        RequestParams params = new RequestParams();
        params.setPath(like ? "bbs.like.cancel" : "bbs.like.add").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("bbs_id", String.valueOf(bbs.getBbs_id())).putParam("bbs_uid", "" + bbs.getUser().getUid());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                likedBbsIds.remove(bbs.getBbs_id());
                // The local state flips only after the server accepts the change.
                bbs.setIsLike((like ? BbsLikeState.unlike : BbsLikeState.like).code);
                // The count moves by one and is clamped at zero. For example, an unlike on a post
                // showing 0 likes gives -1, which is stored as 0. showLikeState then gets the new
                // state !like and the clamped count.
                bbs.setLikes_count(like ? bbs.getLikes_count() - 1 : bbs.getLikes_count() + 1);
                bbs.setLikes_count(bbs.getLikes_count() < 0 ? 0 : bbs.getLikes_count());
                view.showLikeState(position, !like, bbs.getLikes_count());
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                likedBbsIds.remove(bbs.getBbs_id());
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void deleteBbs(final Bbs bbs, final int position) {
        // A null post or a negative position returns without sending a request.
        if (bbs == null || position < 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("bbs.post.del").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("bbs_id", String.valueOf(bbs.getBbs_id()));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                // Only success reaches refreshItem. A failure toasts and leaves the list as it is.
                CommonUtils.showToast(view.getMContext().getString(R.string.delete_bbs_success));
                // The deleted post's position is handed to view.refreshItem.
                view.refreshItem(position);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

    @Override
    public void deleteComment(final int position, final Comment comment) {
        if (comment == null) {
            return;
        }
        // Both the comment id and its bbs_type are sent, and bbs_type is taken from the comment as
        // it is.
        int id = comment.getComment_id();
        String type = comment.getBbs_type();
        RequestParams params = new RequestParams();
        params.setPath("bbs.comment.del").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("comment_id", "" + id);
        params.putParam("bbs_type", type);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) {
                // The position and comment go to view.removeComment only after the server confirms
                // the delete.
                view.removeComment(position, comment);
                CommonUtils.showToastRes(R.string.delete_bbs_success);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

    /**
     * 执行用户管理操作
     */
    @Override
    public void manageUser(String action) {
        RequestParams params = new RequestParams();
        params.setPath("user.module.action");
        // module_name is the enum name of ReportKind.USER_MANAGER, and target is
        // view.getOwnerUid().
        params.putParam("module_name", ReportKind.USER_MANAGER.name()).putParam("action", action).putParam("target", "" + view.getOwnerUid());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                CommonUtils.showToast(view.getMContext().getString(R.string.action_success));
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

    /**
     * 创建聊天室
     */
    @Override
    public void createRoom() {
        RequestParams params = new RequestParams();
        // Success parses data into a RoomInfo for onRoomCreated. Failure only toasts, so the view
        // gets no callback.
        params.setPath("room.create").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_type", String.valueOf(5))
                .putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                RoomInfo room = JSONObject.parseObject(response.getString("data"), RoomInfo.class);
                view.onRoomCreated(room);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * 申请修改聊天室名称
     */
    @Override
    public void updateRoomName(String room_id, String room_name) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.name.audit").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // Both values are sent as given. Success parses data into a RoomInfo for
        // onRoomNameUpdated, and failure only toasts.
        params.putParam("room_id", room_id);
        params.putParam("room_name", room_name);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) {
                RoomInfo room = JSONObject.parseObject(response.getString("data"), RoomInfo.class);
                view.onRoomNameUpdated(room);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * 更新聊天室
     */
    @Override
    public void updateRoom(RoomInfo roomInfo) {
        RequestParams params = new RequestParams();
        params.setPath("room.update").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // A null pwd is sent as an empty string. roomInfo itself is read directly, so it must not
        // be null.
        params.putParam("pwd", roomInfo.pwd == null ? "" : roomInfo.pwd).putParam("room_id", roomInfo.room_id)
                .putParam("room_type", String.valueOf(roomInfo.room_type))
                .putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                RoomInfo room = JSONObject.parseObject(response.getString("data"), RoomInfo.class);
                // The view receives the room parsed from the response through onRoomLoaded, not
                // the object passed in.
                view.onRoomLoaded(room);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * 合并聊天室，错误码 1324 时也按成功处理
     */
    @Override
    public void mergeRoom(final RoomInfo room) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.merge").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", room.room_id);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) {
                // onRoomMerged gets the room passed in, not one parsed from the response.
                view.onRoomMerged(room);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) {
                CommonUtils.showToast(msg);
                // The toast is shown in every failure, including the 1324 case that then calls
                // onRoomMerged.
                if (rc == 1324) {
                    view.onRoomMerged(room);
                }
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * 移除粉丝
     */
    @Override
    public void removeFans(final int uid) {
        RequestParams params = new RequestParams();
        params.setPath("user.fans.remove").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_K);
        // The uid argument is sent, not the owner uid. The view is told only on success.
        params.putParam("uid", String.valueOf(uid));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) {
                // The removed uid is passed to view.onFansRemoved.
                view.onFansRemoved(uid);
                CommonUtils.showToast(view.getMContext().getString(R.string.tips_room_remove_admin));
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * 设置动态隐私
     */
    @Override
    public void updatePrivacy(int id, BbsPrivacy mode, final int position) {
        RequestParams params = new RequestParams();
        params.setPath("bbs.post.privacy.update").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("bbs_id", String.valueOf(id));
        // The privacy value sent is mode.getPri_value() as a decimal string.
        params.putParam("privacy", String.valueOf(mode.getPri_value()));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) {

            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) {
                CommonUtils.showToast(msg);
                // Only on failure does the position go to restorePrivacy, after the toast.
                view.restorePrivacy(position);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * Returns RESULT_OK with INTENT_UID set to view.getOwnerUid() and love set to isLove, then
     * finishes the activity through PageStack. The result must be set before finishing for the
     * caller to receive it.
     */
    private void sendResult(boolean isLove) {
        // Called only from the slide success callbacks, so it runs after the server has accepted
        // the slide.
        Intent intent = new Intent();
        intent.putExtra("INTENT_UID", view.getOwnerUid());
        intent.putExtra("love", isLove);
        BaseActivity activity = view.getMContext();
        activity.setResult(Activity.RESULT_OK, intent);
        PageStack.finish(activity);
    }
}
