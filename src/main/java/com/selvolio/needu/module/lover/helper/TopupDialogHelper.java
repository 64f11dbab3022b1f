/*
 * Builds one alert at construction saying the balance is too low, with cancel closing it and
 * confirm logging a recharge event, closing it and opening the VoucherCenter screen. show() puts
 * the default text back before showing; showWithContent() shows the given text instead.
 */
package com.selvolio.needu.module.lover.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;

public class TopupDialogHelper {

    private Context context;
    private WeAlertDialog dialog;

    public TopupDialogHelper(Context context) {
        this.context = context;
        setupDialog();
    }

    private void setupDialog() {
        if (dialog == null) {
            dialog = new WeAlertDialog(context, false);
            dialog.setTitle("提示信息");
            dialog.setLeftButton(context.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(context.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View view) {
                    // The analytics event is reported before the dialog is dismissed and the
                    // recharge screen is started.
                    AnalyticsUtil.reportEvent("ROOM_RECHARGE_BTN_2036");
                    dialog.dismiss();
                    Intent intent = new Intent(context, VoucherCenter.class);
                    context.startActivity(intent);
                }
            });
        }
        // The default hint is set at construction and set again by show(), so text from
        // showWithContent() does not stay for later show() calls.
        dialog.setContent(R.string.balance_insufficient_hint);
    }

    public void show() {
        if (dialog != null) {
            dialog.setContent(R.string.balance_insufficient_hint);
            dialog.show();
        }
    }
    public void showWithContent(String string) {
        if (dialog != null) {
            // An empty string keeps whatever text was set last, the default or an earlier custom
            // message.
            if (!TextUtils.isEmpty(string)) {
                dialog.setContent(string);
            }
            dialog.show();
        }
    }

    public void dismiss() {
        // Only calls dismiss when the dialog is on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
