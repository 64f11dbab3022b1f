/*
 * Follows or unfollows another user and tracks the resulting relationship state. toggleFollow
 * records the target uid and current state. From NONE or FOLLOWER it sends a follow request
 * directly; from FOLLOWED or MUTUAL it first shows a confirm dialog. On success the callback
 * updates UserSession, posts a UserEvent on EventBus, sets MineFragment.sFirstShow, computes the
 * new state and hands it to the listener. The caller should pass that state into the next
 * toggleFollow call.
 */
package com.selvolio.needu.module.bbs.helper;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.enums.UserUpdateType;
import com.selvolio.needu.module.user.model.UserEvent;
import com.selvolio.needu.module.user.ui.fragment.MineFragment;

import de.greenrobot.event.EventBus;

/**
 * 关注、取消关注、互关的业务工具
 */
public class FollowUserHelper {

    public interface FollowStateListener {
        public void onFollowStateChanged(int newState);
    }

    private NumberParser userManager = NumberParser.getInstance();

    private String targetUid;
    private int followState;
    private BaseActivity activity;
    private WeAlertDialog confirmDialog;
    private FollowStateListener listener;

    /**
     * Following from NONE gives FOLLOWED and from FOLLOWER gives MUTUAL. FOLLOWED and MUTUAL are
     * therefore the states in which the current user already follows the target, and an undo
     * request is sent.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_FOLLOWED = 1;
    public static final int STATE_FOLLOWER = 2;
    public static final int STATE_MUTUAL = 3;

    public FollowUserHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(FollowStateListener followStateListener) {
        listener = followStateListener;
    }

    public void toggleFollow(String targetUid, int followState) {
        this.targetUid = targetUid;
        this.followState = followState;
        if (this.followState == STATE_NONE || this.followState == STATE_FOLLOWER) {
            requestFollowChange();
        } else {
            showUnfollowConfirm();
        }
    }

    private void showUnfollowConfirm() {
        // The dialog is created once and reused; its content and both buttons are set again on
        // every show.
        if (confirmDialog == null) {
            confirmDialog = new WeAlertDialog(activity, false);
        }
        confirmDialog.hideTitleViews();
        confirmDialog.setContent(R.string.cancel_focus_on_user_hint);
        confirmDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setRightButton(activity.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The request is sent only from the right button, so cancelling leaves followState
                // and the server untouched.
                requestFollowChange();
            }
        });
        confirmDialog.show();
    }

    private void requestFollowChange() {
        // The command is chosen from the state saved by toggleFollow, the same test the success
        // branch uses to pick the session update and the new state.
        String cmd = (followState == STATE_FOLLOWED || followState == STATE_MUTUAL) ? "user.follow.undo" :
                "user.follow.do";
        RequestParams params = new RequestParams();
        params.setPath(cmd);
        params.putParam("uid", targetUid);
        // The handler is tied to the activity and shows a loading indicator while the request
        // runs. A failure only shows a toast and keeps followState unchanged.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseData) throws Exception {
                UserEvent userEvent = new UserEvent();
                userEvent.setUid(NumberParser.getInstance().parseNumber(targetUid));
                // The update type tells EventBus subscribers whether the target gained or lost a
                // fan, and the uid in the event identifies whom it concerns.
                if (followState == STATE_FOLLOWED || followState == STATE_MUTUAL) {
                    UserSession.unfollow(userManager.parseNumber(targetUid));
                    userEvent.setUpdateType(UserUpdateType.removeFans.value);
                    // Unfollowing from MUTUAL gives FOLLOWER, and following from FOLLOWER gives
                    // MUTUAL; otherwise the state becomes NONE or FOLLOWED.
                    followState = (followState == STATE_MUTUAL) ? STATE_FOLLOWER : STATE_NONE;
                } else {
                    UserSession.follow(userManager.parseNumber(targetUid));
                    userEvent.setUpdateType(UserUpdateType.addFans.value);
                    followState = (followState == STATE_FOLLOWER) ? STATE_MUTUAL : STATE_FOLLOWED;
                }
                EventBus.getDefault().post(userEvent);
                MineFragment.sFirstShow = true;

                if (listener != null) {
                    listener.onFollowStateChanged(followState);
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorString) throws Exception {
                CommonUtils.showToast(errorString);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    public void release() {
    }
}
