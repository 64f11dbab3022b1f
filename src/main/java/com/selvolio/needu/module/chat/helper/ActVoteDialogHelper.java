/*
 * Sends a gift for a vote, optionally behind a confirmation dialog that the user can turn off. A
 * caller first supplies the dialog text and gift parameters with setSendArgs, then calls show.
 * show reads a persisted "actVote" flag and either sends at once or opens the dialog, whose
 * confirm button stores the checkbox state as that flag and then sends. The send result comes back
 * through sendCallback: success is broadcast on EventBus, a 650 status opens a top-up dialog, and
 * any other failure shows a toast.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.model.event.SendVgiftEvent;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.helper.TopupDialogHelper;
import com.selvolio.needu.module.lover.helper.VgiftSender;
import com.selvolio.needu.module.lover.model.SendVgiftParams;

import de.greenrobot.event.EventBus;

public class ActVoteDialogHelper implements View.OnClickListener {
    private BaseActivity activity;

    public ActVoteDialogHelper(BaseActivity activity) {
        this.activity = activity;
    }

    private WeAlertDialog dialog;
    private TextView contentText;
    private CheckBox checkBox;
    private TextView checkTag;

    private String content;
    private SendVgiftParams sendParams;
    private TopupDialogHelper topupHelper;
    private View anchorView;

    public void setSendArgs(String content, SendVgiftParams sendParams) {
        this.content = content;
        this.sendParams = sendParams;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * The dialog and its views are built once and reused. The text and button listeners are
     * reapplied on every call, so a later setSendArgs changes what the next showing displays.
     */
    private void showConfirmDialog() {
        if (dialog == null) {
            dialog = new WeAlertDialog(getContext(), false);
            dialog.hideTitleViews();

            View dialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_text_select, null);
            contentText = dialogContentView.findViewById(R.id.dialog_content);
            checkBox = dialogContentView.findViewById(R.id.dialog_check);
            checkTag = dialogContentView.findViewById(R.id.dialog_check_tag);
            dialog.setDefineContentView(dialogContentView);
        }

        contentText.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(),content,true));
        checkTag.setOnClickListener(this);

        dialog.setLeftButton(getContext().getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getContext().getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Storing the checkbox before sending means a checked box makes later show calls
                // skip this dialog and send directly.
                MmkvUtils.putBoolean3("actVote", checkBox.isChecked());
                sendGift();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the label next to the checkbox toggles the box, which widens the touch area.
        // This listener is attached only after the dialog views exist, so checkBox is never null
        // here.
        checkBox.setChecked(!checkBox.isChecked());
    }

    public void show(View anchorView) {
        this.anchorView = anchorView;
        // Defaults to false, so the confirmation keeps appearing until the user confirms once with
        // the box checked.
        boolean check = MmkvUtils.getBoolean3("actVote", false);
        if (check) {
            sendGift();
        } else {
            showConfirmDialog();
        }
    }

    private void showTopup() {
        if (topupHelper == null) {
            topupHelper = new TopupDialogHelper(getContext());
        }
        topupHelper.show();
    }

    private void sendGift() {
        // Uses sendParams from setSendArgs, so that call must come before show.
        VgiftSender.sendSeriesVgift(activity, sendParams, 1, sendCallback);
    }

    private VgiftSender.SendCallback sendCallback = new VgiftSender.SendCallback() {
        @Override
        public void onSuccess(long remnant, SendVgiftParams params) {
            SendVgiftEvent event = new SendVgiftEvent();
            event.setParams(params);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onFailure(int status, String desc) {
            // 650：余额不足，弹出充值
            if (status == 650) {
                showTopup();
            } else {
                CommonUtils.showToast(desc);
            }
        }
    };

    public void dismiss() {
        // Each dialog is checked for null because either may never have been created.
        if (topupHelper != null) {
            topupHelper.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
