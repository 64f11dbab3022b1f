/*
 * Blocks a user after confirmation. showPullBlackDialog reuses a single confirm dialog built in
 * the constructor, and its confirm button sends a "user.pull.black" request for the given uid. On
 * success the helper shows a toast and, if the local session shows the user followed, unfollows
 * them locally; on failure it shows the server's tip. After dismissDialog clears the dialog,
 * showPullBlackDialog does nothing, since ensureDialog runs only from the constructor.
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

public class PullBlackHelper {

    private WeAlertDialog dialog;
    private BaseActivity activity;

    public PullBlackHelper(BaseActivity activity) {
        this.activity = activity;
        ensureDialog();
    }

    /**
     * Creates the dialog only if none exists; title and content are fixed, and the buttons are set
     * per call.
     */
    private void ensureDialog() {
        if (dialog == null) {
            dialog = new WeAlertDialog(activity, false);
            dialog.setTitle(R.string.tips_title);
            dialog.setContent(R.string.tips_pull_black_list);
        }
    }

    /**
     * Both buttons are set again on each call so the confirm listener uses the uid passed this
     * time.
     */
    public void showPullBlackDialog(final String uid) {
        if (dialog != null) {
            dialog.setLeftButton(this.activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setRightButton(this.activity.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    pullBlack(uid);
                }
            });
            dialog.show();
        }
    }

    /**
     * Can also be called directly, without the dialog, to block at once.
     */
    public void pullBlack(String uid) {
        RequestParams params = new RequestParams();
        params.setPath("user.pull.black");
        params.putParam("black_uid", uid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject res, Object item) throws Exception {
                // The confirm button has usually dismissed the dialog already; this covers a
                // dialog still open when pullBlack was called directly.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                CommonUtils.showToastRes(R.string.pull_black_succeed_hint);
                // The string uid is parsed to an int for UserSession; unfollow is called only when
                // the follow state is positive.
                if (UserSession.getFollowState(NumberParser.getInstance().parseInt(uid)) > 0) {
                    UserSession.unfollow(NumberParser.getInstance().parseInt(uid));
                }
            }

            @Override
            public void onFail(JSONObject res, int errno, String tips) throws Exception {
                CommonUtils.showToast(tips);
            }

        }.useDependContext(true, this.activity).useLoading(true));
    }

    /**
     * Dropping the dialog turns later showPullBlackDialog calls into no-ops.
     */
    public void dismissDialog() {
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
