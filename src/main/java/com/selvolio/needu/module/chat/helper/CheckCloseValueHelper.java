/*
 * Shows a one-button hint dialog whose message embeds the intimacy limit from the shared
 * ConfigTable config. The dialog is created on first use and reused, with its content and button
 * reset on every call.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

public class CheckCloseValueHelper {


    public static final int maxCloseValue = 999;
    public static final int minCloseValue = 10;
    private WeAlertDialog dialog;
    private Context context;

    public CheckCloseValueHelper(Context parent) {
        this.context = parent;
    }

    public void showCloseValueHint() {
        if (dialog == null) {
            dialog = new WeAlertDialog(context, true);
        }
        dialog.hideTitleViews();
        // Read at each call, so the message follows the current config value; ConfigTable.config
        // must be set before this runs.
        dialog.setContent(context.getString(R.string.close_value_below_ten_hint
                , ConfigTable.config.getIntimacy_limit()));
        dialog.setRightButton(context.getString(R.string.confirm)
                , new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
