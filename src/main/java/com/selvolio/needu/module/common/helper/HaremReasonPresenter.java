package com.selvolio.needu.module.common.helper;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.AddHaremReasonDialog;

/**
 * Opens the harem request dialog (AddHaremReasonDialog) for a user, tagged with where the request
 * comes from (a FriendAddType code, 0 when none).
 */
public class HaremReasonPresenter {

    private BaseActivity activity;
    private int source;
    private AddHaremReasonDialog dialog;
    private AddHaremReasonDialog.OnCallBackAddHaremListener callback;

    public HaremReasonPresenter(BaseActivity activity, int source) {
        this.activity = activity;
        this.source = source;
    }

    public void setCallback(AddHaremReasonDialog.OnCallBackAddHaremListener callback) {
        this.callback = callback;
    }

    public void submitReason(String uid) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new AddHaremReasonDialog(activity);
        }
        dialog.setParams(uid, source);
        dialog.setOnCallBackAddHaremListener(callback);
        dialog.show();
    }
}
