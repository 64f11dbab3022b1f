/*
 * Connects AppSetting's annotated fields and click methods to views in the layout. The constructor
 * finds each required view by id under source, fills the five TextView fields, and sets a
 * debouncing listener on eight views that calls the matching click method. It keeps those eight
 * views so unbind can detach their listeners. unbind nulls the fields and listeners and may run
 * only once.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class AppSetting_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then marks the bindings as already cleared.
   */
  private AppSetting target;

  private View viewDonotDisturb;

  private View viewNewMessage;

  private View viewClearCache;

  private View viewCancelAccount;

  private View viewBlackList;

  private View viewLogout;

  private View viewBindPhone;

  private View viewVersion;

  @UiThread
  public AppSetting_ViewBinding(AppSetting target) {
    // Searches the whole window from its decor view, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSetting_ViewBinding(final AppSetting target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type, and the error
    // names the quoted field.
    target.bindPhoneView = Utils.findRequiredViewAsType(source, R.id.bind_phone_tv, "field 'bindPhoneView'", TextView.class);
    target.changeLineView = Utils.findRequiredViewAsType(source, R.id.tv_setting_change, "field 'changeLineView'", TextView.class);
    target.protocView = Utils.findRequiredViewAsType(source, R.id.setting_protoc, "field 'protocView'", TextView.class);
    target.versionBadge = Utils.findRequiredViewAsType(source, R.id.version_badge, "field 'versionBadge'", TextView.class);
    target.versionView = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'versionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_setting_donot_disturb, "method 'clickDonotDisturb'");
    viewDonotDisturb = view;
    // The debouncing listener ignores rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDonotDisturb();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_new_message, "method 'clickNewMessage'");
    viewNewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNewMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_clear_cache, "method 'clickClearCache'");
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_cancel_account, "method 'clickCancelAccount'");
    viewCancelAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancelAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_my_blacklist, "method 'clickBlackList'");
    viewBlackList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBlackList();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_logout, "method 'clickLogout'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_bind_phone, "method 'clickPhoneBind'");
    viewBindPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only clickPhoneBind receives the clicked view; the other handlers take no arguments.
        target.clickPhoneBind(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.version, "method 'clickVersion'");
    viewVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickVersion();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSetting target = this.target;
    // A second call fails here, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindPhoneView = null;
    target.changeLineView = null;
    target.protocView = null;
    target.versionBadge = null;
    target.versionView = null;

    // Removing each listener stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    viewDonotDisturb.setOnClickListener(null);
    viewDonotDisturb = null;
    viewNewMessage.setOnClickListener(null);
    viewNewMessage = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewCancelAccount.setOnClickListener(null);
    viewCancelAccount = null;
    viewBlackList.setOnClickListener(null);
    viewBlackList = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewBindPhone.setOnClickListener(null);
    viewBindPhone = null;
    viewVersion.setOnClickListener(null);
    viewVersion = null;
  }
}
