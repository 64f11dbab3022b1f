/*
 * Decides whether to show a notification-permission banner in a chat container and runs the
 * dialogs that follow from it, keeping its state in MMKV storage. shouldShowNotifyPermission reads
 * that state, and showInContainer attaches the banner. The banner's two buttons either mark it
 * handled or start a two-step flow: first a request to enable notifications, then a request to
 * allow offline-message delivery. Handling the banner records today's date, raises the stored
 * count, saves the permission flag once the offline step has been offered, removes the view and
 * posts a NotifyPermEvent. Once the count reaches the limit, closing first asks whether to show
 * the banner again, which sets the stored reshow flag.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.permission.notify.NotificationPermissionManager;
import com.selvolio.needu.lib.permission.setting.PermissionSettingOpener;
import com.selvolio.needu.lib.permission.rom.RomUtils;
import com.selvolio.needu.module.chat.model.event.NotifyPermEvent;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import de.greenrobot.event.EventBus;

public class NotifyPermissionHelper implements View.OnClickListener {

  /**
   * Holds the date string of the last day the banner was handled, compared with today's date in
   * the same format.
   */
  private static final String KEY_LAST_DAY = "lastDay";
  /**
   * Holds the count of handled banners; it reads as 1 when absent and rises by one per handling.
   */
  private static final String KEY_NOTIFY_COUNT = "notify_cnt";
  /**
   * Set once the user handles the banner after the offline-message dialog has been shown.
   */
  private static final String KEY_PERM_FLAG = "htbh";
  /**
   * Holds the choice from the next-time dialog; true lets the banner return after the count limit
   * is passed.
   */
  private static final String KEY_RESHOW = "reshow";
  /**
   * The banner shows while the count is at most 3, and closing it at 3 or more asks about next
   * time.
   */
  private static final int maxNotifyCount = 3;
  private Context context;
  private WeAlertDialog dialog;
  /**
   * In-memory record of whether the offline dialog was shown; it is written to storage only when
   * the banner is handled.
   */
  private boolean permRequested = false;
  private View closeView;
  private View actionView;
  private View permView;
  private ViewGroup container;

  public NotifyPermissionHelper(Context context) {
    this.context = context;
  }

  public boolean shouldShowNotifyPermission() {
    // The banner is not needed once notifications are on and the flag is stored. Trace: the count
    // starts at 1, so the banner can show at counts 1, 2 and 3. After the third handling the count
    // is 4, and it shows again only if the reshow flag is true. It never shows on a day already
    // marked.
    boolean resumed = isNotificationEnabled() && hasSavedPermFlag();
    return !resumed && (getNotifyCount() <= maxNotifyCount || isReshowRequested()) && !isShownToday();
  }

  public void showInContainer(ViewGroup container) {
    // A null container, or a banner already attached to a parent, makes this return, so repeated
    // calls do not add the banner twice.
    if (container == null || (permView != null && permView.getParent() != null)) {
      return;
    }
    // Restarts from the stored flag each time the banner is shown.
    permRequested = hasSavedPermFlag();
    this.container = container;
    // The banner view is inflated and wired once, then reused across containers.
    if (permView == null) {
      permView = LayoutInflater.from(context).inflate(R.layout.merge_notify_perm_view, null);
      bindViews();
    }
    this.container.setVisibility(View.VISIBLE);
    this.container.addView(permView);
  }

  private void bindViews() {
    closeView = permView.findViewById(R.id.notify_perm_close);
    actionView = permView.findViewById(R.id.notify_perm_action);
    closeView.setOnClickListener(this);
    actionView.setOnClickListener(this);
  }

  private boolean isNotificationEnabled() {
    return NotificationPermissionManager.getInstance().isEnabled(context);
  }

  private boolean hasSavedPermFlag() {
    return MmkvUtils.getBoolean3(KEY_PERM_FLAG, false);
  }

  private boolean isShownToday() {
    String lastDay = MmkvUtils.getString3(KEY_LAST_DAY, "");
    return TextUtils.equals(DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat()
            , System.currentTimeMillis()), lastDay);
  }

  private void markShownToday() {
    MmkvUtils.putString3(KEY_LAST_DAY, DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(),
            System.currentTimeMillis()));
  }

  private void setPermFlag(boolean requested) {
    MmkvUtils.putBoolean3(KEY_PERM_FLAG, requested);
  }

  private boolean isReshowRequested() {
    return MmkvUtils.getBoolean3(KEY_RESHOW, false);
  }

  private void setReshow(boolean request) {
    MmkvUtils.putBoolean3(KEY_RESHOW, request);
  }

  /**
   * The default of 1 means a first-time user starts below the limit.
   */
  private int getNotifyCount() {
    return MmkvUtils.getInt3(KEY_NOTIFY_COUNT, 1);
  }

  private void setNotifyCount(int cnt) {
    MmkvUtils.putInt3(KEY_NOTIFY_COUNT, cnt);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.notify_perm_close:
        // Closing at count 3 or more asks about next time; below that it only marks the banner
        // handled.
        if (isNotifyCountExceeded()) {
          showNextTimeDialog();
        } else {
          onNotifyHandled();
        }
        break;
      case R.id.notify_perm_action:
        // The action opens the dialog flow while either step is incomplete, and the banner stays
        // attached meanwhile. With both steps done, it only marks the banner handled.
        if (!isNotificationEnabled() || !hasSavedPermFlag()) {
          showPermissionDialog();
        } else {
          onNotifyHandled();
        }
        break;
      default:
        break;
    }
  }

  private void onNotifyHandled() {
    // The flag is stored only if the offline dialog has been shown, in this showing or, through
    // the stored flag, in an earlier one.
    if (permRequested) {
      setPermFlag(true);
    }
    markShownToday();
    // Reading and then writing raises the stored count by one. Going from 3 to 4 ends regular
    // showing unless reshow is set.
    setNotifyCount(getNotifyCount() + 1);

    removeFromContainer();
    EventBus.getDefault().post(new NotifyPermEvent());
  }

  public void removeFromContainer() {
    if (permView != null && container != null) {
      // The container is forgotten after removal, so a second call does nothing until
      // showInContainer runs again. The container's own visibility is left as it is.
      container.removeView(permView);
      container = null;
    }
  }

  /**
   * Enabling notifications comes first, and the offline dialog opens directly only when
   * notifications are already on. With both steps done, no dialog opens.
   */
  public void showPermissionDialog() {
    if (!isNotificationEnabled()) { // open notification
      showEnableDialog();
    } else if (!hasSavedPermFlag()) { // offline msg notification
      showOfflineDialog();
    }
  }

  private void showEnableDialog() {
    // Each call builds a new dialog and replaces the field, which the button listeners read when
    // clicked.
    dialog = new WeAlertDialog(context, false);
    dialog.setTitle(R.string.notify_perm);
    dialog.hideTitleLineView();
    View contentView = LayoutInflater.from(context).inflate(R.layout.merge_notify_perm_item_view, null);
    ImageView iconView = (ImageView) contentView.findViewById(R.id.notify_perm_item_image);
    TextView textView = (TextView) contentView.findViewById(R.id.notify_perm_item_content);
    iconView.setVisibility(View.VISIBLE);
    // Each ROM check picks its own hint text; the first two share one icon, and the remaining
    // cases share the other.
    if (RomUtils.isOppo()) {
      iconView.setImageResource(R.drawable.notify_perm);
      textView.setText(R.string.notify_oppo_hint);
    } else if (RomUtils.isVivo()) {
      iconView.setImageResource(R.drawable.notify_perm);
      textView.setText(R.string.notify_vivo_hint);
    } else if (RomUtils.isMiui()) {
      iconView.setImageResource(R.drawable.notify_perm_normal);
      textView.setText(R.string.notify_notify_mi_hint);
    } else {
      iconView.setImageResource(R.drawable.notify_perm_normal);
      textView.setText(R.string.notify_notify_other_hint);
    }

    dialog.setDefineContentView(contentView);
    // If the offline step was already completed, the left button only closes the dialog. Otherwise
    // it is Next and leads straight into the offline dialog.
    if (hasSavedPermFlag()) {
      dialog.setRightButton(context.getString(R.string.to_setting)
              , new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View v) {
                  // The settings button does not dismiss the dialog.
                  NotificationPermissionManager.getInstance().openSettings(context);
                }
              });
      dialog.setLeftButton(context.getString(R.string.close)
              , new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                }
              });
    } else {
      dialog.setRightButton(context.getString(R.string.to_setting)
              , new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View v) {
                  NotificationPermissionManager.getInstance().openSettings(context);
                }
              });
      dialog.setLeftButton(context.getString(R.string.next), new WeAlertDialog.WeDialogClick() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          showOfflineDialog();
        }
      });
    }
    if (!dialog.isShowing()) {
      dialog.show();
    }
  }

  private void showOfflineDialog() {
    dialog = new WeAlertDialog(context, false);
    dialog.setTitle(R.string.protect);
    dialog.hideTitleLineView();
    View contentView = LayoutInflater.from(context).inflate(R.layout.merge_notify_perm_item_view, null);
    ImageView iconView = (ImageView) contentView.findViewById(R.id.notify_perm_item_image);
    TextView textView = (TextView) contentView.findViewById(R.id.notify_perm_item_content);
    iconView.setVisibility(View.GONE);
    if (RomUtils.isOppo()) {
      textView.setText(R.string.notify_offline_oppo_hint);
    } else if (RomUtils.isVivo()) {
      textView.setText(R.string.notify_offline_vivo_hint);
    } else if (RomUtils.isMiui()) {
      textView.setText(R.string.notify_offline_mi_hint);
    } else if (RomUtils.isHuawei()) {
      // The EMUI major version picks the hint. "5.1" gives 5 and the version-5 hint, "9.0" gives 9
      // and the higher-version hint, and a major below 5 gives the low-version hint.
      String version = RomUtils.getEmuiVersion();
      String[] versionArray = version.split("\\.");
      if (versionArray != null && versionArray.length >= 1 && NumberParser.getInstance()
              .toInt(versionArray[0]) >= 5) {
        if (NumberParser.getInstance().toInt(versionArray[0]) < 6) {
          textView.setText(R.string.notify_offline_huawei_height_5_hint);
        } else {
          textView.setText(R.string.notify_offline_huawei_height_max_hint);
        }
      } else {
        textView.setText(R.string.notify_offline_huawei_low_hint);
      }
    } else {
      textView.setText(R.string.notify_offline_other_hint);
    }

    dialog.setDefineContentView(contentView);
    dialog.setRightButton(context.getString(R.string.to_setting)
            , new WeAlertDialog.WeDialogClick() {
              @Override
              public void onClick(View v) {
                PermissionSettingOpener.getInstance().openPermissionSetting(context);
              }
            });
    dialog.setLeftButton(context.getString(R.string.close)
            , new WeAlertDialog.WeDialogClick() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });
    if (!dialog.isShowing()) {
      dialog.show();
    }
    // Set after the dialog is shown, so the next handling of the banner stores the permission
    // flag.
    permRequested = true;
  }

  private boolean isNotifyCountExceeded() {
    // This uses >= while shouldShowNotifyPermission uses <=, so at count 3 the banner still shows
    // and its close button opens the next-time dialog.
    return getNotifyCount() >= maxNotifyCount;
  }

  private void showNextTimeDialog() {
    dialog = new WeAlertDialog(context, false);
    dialog.setTitle(R.string.is_tell_me_next_time);
    dialog.hideTitleLineView();
    View contentView = LayoutInflater.from(context).inflate(R.layout.merge_notify_perm_item_view, null);
    ImageView iconView = (ImageView) contentView.findViewById(R.id.notify_perm_item_image);
    TextView textView = (TextView) contentView.findViewById(R.id.notify_perm_item_content);
    iconView.setVisibility(View.GONE);
    textView.setText(R.string.tell_me_tips_desc);

    dialog.setDefineContentView(contentView);
    // Both choices dismiss the dialog, store the reshow flag and then mark the banner handled, so
    // the count rises either way.
    dialog.setLeftButton(context.getString(R.string.tell_me_next_time), new WeAlertDialog.WeDialogClick() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        setReshow(true); // Show this permission next day
        onNotifyHandled();
      }
    });
    dialog.setRightButton(context.getString(R.string.donot_tell_me_next_time)
            , new WeAlertDialog.WeDialogClick() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
                setReshow(false); // Do not show this permission ever
                onNotifyHandled();
              }
            });
    if (!dialog.isShowing()) {
      dialog.show();
    }
  }
}
