/*
 * Shows a dialog guiding the user to notification and background-run settings, and reports
 * notification status to the server. The dialog text and visible rows vary by phone ROM.
 * checkAndShow() reports first, at most once a day after a success. It then skips the dialog when
 * the per-build don't-remind flag is set, and otherwise shows it once 24 hours have passed since
 * the last showing. showDialog() builds the layout and hands it to a DialogStep, whose execute()
 * decides between showing and passing on. The step's tag value is the same prm_status key that
 * execute() and checkAndShow() read back.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.permission.rom.HuaweiPermissionHelper;
import com.selvolio.needu.lib.permission.rom.RomCompat;
import com.selvolio.needu.lib.permission.rom.RomUtils;
import com.selvolio.needu.lib.permission.rom.VivoPermissionHelper;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

public class PhoneNotifySetHelper {

    private Context context;
    private WeAlertDialog dialog;

    public PhoneNotifySetHelper(Context context) {
        this.context = context;
    }

    /**
     * In click mode the dialog is always shown and the checkbox is hidden. In timed mode it is
     * shown only when the flag is unset and the dialog is not already open, and the show time is
     * recorded.
     */
    public void showDialog(boolean isClick) {// 1. 点击进来的，要一直显示 2. 间隔提示的，还要求没有提示过
        if(dialog == null) {
            dialog = new WeAlertDialog(this.context, false);
        }
        // The dialog width is 80% of the screen, so 1080 px gives 864.
        dialog.setRootWidth((int) (AppInitializer.getInstance().screenWidth * 8.0f/ 10));

        View layout = LayoutInflater.from(context).inflate(R.layout.view_dialog_check_permission, null);
        View ly1 = layout.findViewById(R.id.ly_dialog_notify_setting1);
        TextView setting1Text = layout.findViewById(R.id.tv_dialog_notify_setting1);
        TextView hint1Text = layout.findViewById(R.id.tv_dialog_notify_hint1);
        TextView setting2Text = layout.findViewById(R.id.tv_dialog_notify_setting2);
        TextView hint2Text = layout.findViewById(R.id.tv_dialog_notify_hint2);
        CheckBox cb = layout.findViewById(R.id.dialog_check);

        // The notification-switch row is hidden when notifications are already on, and also on
        // Huawei and Xiaomi. ROMs that are neither Oppo nor Vivo reuse the Oppo hint.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            ly1.setVisibility(View.GONE);
        } else {
            if (RomUtils.isOppo()) {
                hint1Text.setText(context.getString(R.string.notify_oppo_hint));
            } else if (RomUtils.isVivo()) {
                hint1Text.setText(context.getString(R.string.notify_vivo_hint));
            } else if (RomUtils.isHuawei()) {
                ly1.setVisibility(View.GONE);
            } else if (RomUtils.isXiaomi()) {
                ly1.setVisibility(View.GONE);
            } else {
                hint1Text.setText(context.getString(R.string.notify_oppo_hint));
            }
        }
        // The background-run row is always shown. Vivo hides its settings button, and Huawei keeps
        // the layout's default text.
        if (RomUtils.isOppo()) {
            hint2Text.setText(context.getString(R.string.notify_offline_oppo_hint));
        } else if (RomUtils.isVivo()) {
            hint2Text.setText(context.getString(R.string.notify_offline_vivo_hint));
            setting2Text.setVisibility(View.GONE);
        } else if (RomUtils.isHuawei()) {
            // 华为保留默认提示
        } else if (RomUtils.isXiaomi()) {
            hint2Text.setText(context.getString(R.string.notify_offline_mi_hint));
        } else {
            hint2Text.setText(context.getString(R.string.notify_offline_oppo_hint));
        }

        setting1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    RomCompat.openNotifySetting(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setting2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Vivo and Huawei each open their own background settings; exceptions are
                    // caught so a missing settings screen does not crash the dialog.
                    if (RomUtils.isVivo()) {
                        VivoPermissionHelper.openBackgroundSetting(context);
                    } else  if (RomUtils.isHuawei()) {
                        HuaweiPermissionHelper.openBackgroundSetting(context);
                    } else {
                        RomCompat.openBackgroundSetting(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (isClick) {
            cb.setVisibility(View.GONE);
        }

        // When the checkbox is shown and the clicked button carries a tag, the checkbox state is
        // saved under that tag as the key.
        WeAlertDialog.WeDialogClick clickListener = new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View vi) {
                // The checkbox is saved only in timed mode, where it is visible.
                if (!isClick && vi.getTag() != null) {
                    MmkvUtils.putBoolean3(vi.getTag().toString(), cb.isChecked());
                }
            }
        };

        DialogStep config = new DialogStep(dialog) {
            @Override
            public void execute() {
                // The build number in the key makes a don't-remind choice apply only to the
                // current build.
                boolean prmStatus = MmkvUtils.getBoolean3("prm_status_" + CommonUtils.getBuildNumber(), false);
                if (isClick) {
                    show();
                } else if (prmStatus) { // 已经提示过一遍
                    runNext();
                } else if (!isClick && !prmStatus && !PhoneNotifySetHelper.this.dialog.isShowing()) { // 没有提示过一遍
                    show();
                    // checkAndShow() reads this timestamp to enforce the 24-hour gap.
                    MmkvUtils.putLong3("PREF_CHECK_PERMISSION_TIME", System.currentTimeMillis());
                } else {
                    runNext();
                }
            }
        };
        config.configure("", "", context.getString(R.string.cancel),
                null, context.getString(R.string.sure), clickListener, layout);
        config.setTagValue("prm_status_" + CommonUtils.getBuildNumber());
        config.setNextStep(null);

        config.execute();
    }

    /**
     * 没有勾选过不再提示，并且距上次提示已满一天时，弹出通知设置对话框
     * @param isClick true 隐藏不再提示的勾选框，并且直接显示
     */
    public void checkAndShow(boolean isClick) {
        // The report runs before the don't-remind check, so status is still reported when the
        // dialog is suppressed.
        reportNotifyIfDue();
        boolean prmStatus = MmkvUtils.getBoolean3("prm_status_" + CommonUtils.getBuildNumber(), false);
        if (prmStatus) { // 已经提示过一遍
            return;
        }
        long lastTime = MmkvUtils.getLong3("PREF_CHECK_PERMISSION_TIME", 0);
        // 24*60*60*1000 is 86,400,000 ms and fits in an int. A dialog last shown 23 hours ago is
        // not shown again; one never shown (0) always is.
        if (lastTime == 0 || System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000) {
            showDialog(isClick);
        }
    }

    private void reportNotifyIfDue() {
        long reportTime = MmkvUtils.getLong3("PREF_CHECK_PERMISSION_NOTIFY_REPORT_TIME", 0);
        // The timestamp is written only when a report succeeds, so a failed report is retried on
        // the next call.
        if (reportTime == 0 || System.currentTimeMillis() - reportTime >= 24 * 60 * 60 * 1000) {
            reportNotifyStatus();
        }
    }

    /**
     * 上报通知状态
     */
    private void reportNotifyStatus() {
        RequestParams parm = new RequestParams();
        parm.setPath("system.android.notify.report");
        parm.putParam("uid", UserSession.getUidString());
        JsonResponseHandler listener = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObj, Object userData) throws Exception {
                MmkvUtils.putLong3("PREF_CHECK_PERMISSION_NOTIFY_REPORT_TIME", System.currentTimeMillis());
            }

            @Override
            public void onFail(JSONObject jsonObj, int retCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        };
        // The context is cast to BaseActivity, so this helper must be built with one.
        RequestManager.getInstance().send(parm, listener.useDependContext(true, (BaseActivity) context));
    }
}
