/*
 * Notification-permission guide screen that fills one or two check rows with text and settings
 * shortcuts chosen by the device's ROM. init tries the vendor checks in RomUtils in a fixed order;
 * the first match picks the branch, and a last branch covers any other device. Each row gets a
 * tag, a hint and an action. In most branches row 1 opens NotificationPermissionManager's settings
 * and row 2 opens PermissionSettingOpener's. One branch shows only row 1, with a hint picked by
 * the ROM major version and an action that opens PermissionSettingOpener.
 */
package com.selvolio.needu.module.common.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.permission.notify.NotificationPermissionManager;
import com.selvolio.needu.lib.permission.setting.PermissionSettingOpener;
import com.selvolio.needu.lib.permission.rom.RomUtils;
import com.selvolio.needu.module.SmartBaseActivity;

/**
 * 通知权限设置引导
 */
public class PhoneNotifySetActivity extends SmartBaseActivity {

    @BindView(R.id.ly_check_1_setting)
    View check1Layout;
    @BindView(R.id.tv_check_1_tag)
    TextView check1TagView;
    @BindView(R.id.tv_check_1_hint)
    TextView check1HintView;
    @BindView(R.id.tv_check_1_action)
    View check1ActionView;
    @BindView(R.id.ly_check_2_setting)
    View check2Layout;
    @BindView(R.id.tv_check_2_tag)
    TextView check2TagView;
    @BindView(R.id.tv_check_2_hint)
    TextView check2HintView;
    @BindView(R.id.tv_check_2_action)
    View check2ActionView;
    @BindView(R.id.title)
    TextView tvTitle;

    @Override
    protected void init() {
        // The title is fixed; only the rows vary by device.
        tvTitle.setText(getString(R.string.setting_msg_hint));

        // Order matters: a device that matches more than one check takes the first matching
        // branch.
        if (RomUtils.isOppo()) {
            // 判断是 oppo
            check1Layout.setVisibility(View.VISIBLE);
            // Both rows are made visible here, so the layout's starting visibility doesn't matter
            // in this branch.
            check2Layout.setVisibility(View.VISIBLE);

            // Row 1 gets the tzl tag and row 2 the htbh tag; every two-row branch uses this same
            // pairing.
            check1TagView.setText(R.string.tips_check_permission_tzl);
            check2TagView.setText(R.string.tips_check_permission_htbh);

            check1HintView.setText(getString(R.string.notify_oppo_hint));
            check2HintView.setText(getString(R.string.notify_offline_oppo_hint));

            // Row 1 leads to NotificationPermissionManager's settings and row 2 to
            // PermissionSettingOpener's; the same wiring repeats in the next branch, the fourth
            // and the last.
            check1ActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationPermissionManager.getInstance().openSettings(getContext());
                }
            });

            check2ActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionSettingOpener.getInstance().openSettings(getContext());
                }
            });

        } else if (RomUtils.isVivo()) {
            // 判断是 vivo
            check1Layout.setVisibility(View.VISIBLE);
            // Same setup as the branch above; only the two hint strings differ.
            check2Layout.setVisibility(View.VISIBLE);

            check1TagView.setText(R.string.tips_check_permission_tzl);
            check2TagView.setText(R.string.tips_check_permission_htbh);

            check1HintView.setText(getString(R.string.notify_vivo_hint));
            check2HintView.setText(getString(R.string.notify_offline_vivo_hint));

            check1ActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationPermissionManager.getInstance().openSettings(getContext());
                }
            });

            check2ActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionSettingOpener.getInstance().openSettings(getContext());
                }
            });
        } else if (RomUtils.isHuawei()) {
            // 判断是 huawei
            check1Layout.setVisibility(View.VISIBLE);
            // Only row 1 is shown here, and it takes the htbh tag that row 2 carries in the other
            // branches.
            check2Layout.setVisibility(View.GONE);

            check1TagView.setText(R.string.tips_check_permission_htbh);

            // The version string is split on dots, and its first part is parsed as the major
            // number.
            String version = RomUtils.getEmuiVersion();
            String[] arr = version.split("\\.");
            // Major 5 gives the height_5 hint, 6 or more the max hint, and anything below 5 the
            // low hint: "5.1" picks height_5, "9.0" max, "4.1" low.
            if (arr != null && arr.length >= 1 && NumberParser.getInstance().parseInt(arr[0]) >= 5) {
                if (NumberParser.getInstance().parseInt(arr[0]) < 6) {
                    check1HintView.setText(R.string.notify_offline_huawei_height_5_hint);
                } else {
                    check1HintView.setText(getString(R.string.notify_offline_huawei_height_max_hint));
                }
            } else {
                check1HintView.setText(getString(R.string.notify_offline_huawei_low_hint));
            }

            // Unlike the other branches, the only action here opens PermissionSettingOpener, not
            // the notification settings.
            check1ActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionSettingOpener.getInstance().openSettings(getContext());
                }
            });
        } else if (RomUtils.isXiaomi()) {
            // 判断是 xiaomi
            check1Layout.setVisibility(View.VISIBLE);
            // Same two-row setup as the first branch, with its own hint strings.
            check2Layout.setVisibility(View.VISIBLE);

            check1TagView.setText(R.string.tips_check_permission_tzl);
            check2TagView.setText(R.string.tips_check_permission_htbh);

            check1HintView.setText(getString(R.string.notify_notify_mi_hint));
            check2HintView.setText(getString(R.string.notify_offline_mi_hint));

            check1ActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationPermissionManager.getInstance().openSettings(getContext());
                }
            });

            check2ActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionSettingOpener.getInstance().openSettings(getContext());
                }
            });
        } else {
            // 其他机型
            check1Layout.setVisibility(View.VISIBLE);
            // Fallback for any ROM that no check matched; it mirrors the two-row branches with
            // generic hints.
            check2Layout.setVisibility(View.VISIBLE);

            check1TagView.setText(R.string.tips_check_permission_tzl);
            check2TagView.setText(R.string.tips_check_permission_htbh);

            check1HintView.setText(getString(R.string.notify_notify_other_hint));
            check2HintView.setText(getString(R.string.notify_offline_other_hint));

            check1ActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationPermissionManager.getInstance().openSettings(getContext());
                }
            });

            check2ActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionSettingOpener.getInstance().openSettings(getContext());
                }
            });
        }
    }

    @OnClick(R.id.left_btn)
    void clickLeft() {
        onBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_permission;
    }

}
