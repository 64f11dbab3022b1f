/*
 * Prompts the user for real-name verification as one link of a DismissChain. The dialog is shown
 * only when verification is enabled in ConfigTable, enough days have passed since this user was
 * last prompted, and the user's verify state is not 1, 2 or 3. When shown, it records today's date
 * under a per-user key; otherwise dismissNext() passes control on. Both buttons dismiss the link,
 * and the right button also opens UserAuthEditActivity.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.ui.UserAuthEditActivity;

/**
 * 管理用户是否需要实名认证提示
 */
public class UserAuthDialogHelper extends DismissChain {

    private final static String AUTH_TIME_PREFIX = "userAuthTime";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private WeAlertDialog dialog;
    private Context context;

    public UserAuthDialogHelper(Context context) {
        this.context = context;
    }

    private String getAuthTimeKey() {
        // The uid in the key lets each account keep its own last-prompt date.
        return AUTH_TIME_PREFIX + UserSession.getUidString();
    }

    @Override
    public void show() {
        CcpLogHelper.error("wx", "auth execute");

        String val = MmkvUtils.getString3(getAuthTimeKey(), "");

        long date = NumberParser.getInstance().toLong(DateTimeUtils.toTimestampString(val, DATE_FORMAT));
        // A missing or unparsable date gives 9999999, so any interval passes. Otherwise, with a
        // prompt three days ago, days becomes 2 and an interval of 3 keeps the dialog hidden.
        int days = date == 0 || org.apache.http.util.TextUtils.isEmpty(val) ? 9999999 : DateTimeUtils.getDaysSince(date) - 1; // 昨天，-1
        WEUserInfo userInfo = UserSession.currentUser;

        if (ConfigTable.config.getUser_verify_able() > 0 && days >= ConfigTable.config.getUser_verify_interval() &&
                userInfo != null && userInfo.getVerifyState() != 1 && userInfo.getVerifyState() != 3 && userInfo.getVerifyState() != 2) {
            if(dialog == null) {
                dialog = new WeAlertDialog(context, false);
            }
            dialog.setTitle(R.string.tips_title);
            dialog.setContent(R.string.tips_user_unauth);

            dialog.setLeftButton(context.getString( R.string.action_user_auth_cancel), new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View vi) {
                    UserAuthDialogHelper.this.dismiss();
                }
            });
            dialog.setRightButton(context.getString(R.string.action_user_auth), new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View vi) {
                    UserAuthDialogHelper.this.dismiss();

                    Intent intent = new Intent(context, UserAuthEditActivity.class);
                    context.startActivity(intent);
                }
            });
            if(!dialog.isShowing()) {
                dialog.show();
            }
            // Saved on every showing, which restarts the interval count.
            MmkvUtils.putString3(getAuthTimeKey(), DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis()));
        }
        else {
            dismissNext();
        }
    }

    @Override
    public void onDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
