/*
 * Connects a MineFragment to its layout. It finds each bound view under the given root, stores it
 * in the fragment's fields, and attaches debounced click listeners that call the fragment's click
 * methods. The constructor throws if a required view is missing or has the wrong type. The
 * clickable views are kept here so that unbind can clear their listeners and drop every reference.
 * unbind can run only once.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private MineFragment target;

  /**
   * These views carry click listeners and are kept only so that unbind can detach them.
   */
  private View inviteCodeView;
  private View signinView;
  private View fansView;
  private View followersView;
  private View personPageView;
  private View userAuthView;
  private View accountView;
  private View vipCenterView;
  private View settingView;
  private View dressUpView;
  private View toolsStoreView;
  private View feedbackView;
  private View inviteGivingGiftsView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each view that gets a click listener, whether or not the view also fills a field.
    View view;
    target.porView = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'porView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.tvMood = Utils.findRequiredViewAsType(source, R.id.tv_mood, "field 'tvMood'", TextView.class);
    target.tvSettingUnread = Utils.findRequiredViewAsType(source, R.id.tv_mine_setting_unread, "field 'tvSettingUnread'", TextView.class);
    target.tvToolsNew = Utils.findRequiredViewAsType(source, R.id.tools_new, "field 'tvToolsNew'", TextView.class);
    target.inviteGivingGiftsBadge = Utils.findRequiredViewAsType(source, R.id.tv_invite_giving_gifts_badge, "field 'inviteGivingGiftsBadge'", TextView.class);
    // tv_input_invitecode is both a field and a click target. It is found once as a plain View,
    // then castView checks its type before it is stored in the field.
    view = Utils.findRequiredView(source, R.id.tv_input_invitecode, "field 'tvInputInviteCode' and method 'clickInputInviteCode'");
    target.tvInputInviteCode = Utils.castView(view, R.id.tv_input_invitecode, "field 'tvInputInviteCode'", TextView.class);
    inviteCodeView = view;
    // The debouncing listener ignores a click that arrives before its flag is reset on the main
    // thread, so a quick double tap opens the screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInputInviteCode();
      }
    });
    target.userAuthStateView = Utils.findRequiredViewAsType(source, R.id.tv_user_auth_state, "field 'userAuthStateView'", TextView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.persondata_fans_txt, "field 'tvFans'", TextView.class);
    target.tvFollower = Utils.findRequiredViewAsType(source, R.id.persondata_follower_txt, "field 'tvFollower'", TextView.class);
    target.tv_treasure_grade = Utils.findRequiredViewAsType(source, R.id.tv_treasure_grade, "field 'tv_treasure_grade'", TextView.class);
    // signin follows the same pattern: it becomes the tvSignin field and also receives the
    // clickSignin listener.
    view = Utils.findRequiredView(source, R.id.signin, "field 'tvSignin' and method 'clickSignin'");
    target.tvSignin = Utils.castView(view, R.id.signin, "field 'tvSignin'", TextView.class);
    signinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSignin();
      }
    });
    target.tv_gold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'tv_gold'", TextView.class);
    target.tv_diamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'tv_diamond'", TextView.class);
    target.tv_treasure = Utils.findRequiredViewAsType(source, R.id.tv_treasure, "field 'tv_treasure'", TextView.class);
    target.tv_charm = Utils.findRequiredViewAsType(source, R.id.tv_charm, "field 'tv_charm'", TextView.class);
    // From ll_fans on, each view is only a click target and has no matching field in the fragment.
    view = Utils.findRequiredView(source, R.id.ll_fans, "method 'clickFans'");
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFans();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_followers, "method 'clickFollowers'");
    followersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowers();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_person_page, "method 'clickPersonPage'");
    personPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPersonPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_user_auth, "method 'clickUserAuth'");
    userAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clickUserAuth is the only handler given the clicked view, as its signature requires.
        target.clickUserAuth(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account, "method 'clickAidouAccount'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAidouAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_vip_center, "method 'clickVipCenter'");
    vipCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVipCenter();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_mine_setting, "method 'clickSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.dressup, "method 'clickDressup'");
    dressUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDressup();
      }
    });
    view = Utils.findRequiredView(source, R.id.tools_store, "method 'clickToolsStore'");
    toolsStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToolsStore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'clickFeedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invite_giving_gifts, "method 'clickInviteGivingGifts'");
    inviteGivingGiftsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInviteGivingGifts();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so any later call throws instead of repeating the
    // work.
    this.target = null;

    target.porView = null;
    target.nameView = null;
    target.tvMood = null;
    target.tvSettingUnread = null;
    target.tvToolsNew = null;
    target.inviteGivingGiftsBadge = null;
    target.tvInputInviteCode = null;
    target.userAuthStateView = null;
    target.tvFans = null;
    target.tvFollower = null;
    target.tv_treasure_grade = null;
    target.tvSignin = null;
    target.tv_gold = null;
    target.tv_diamond = null;
    target.tv_treasure = null;
    target.tv_charm = null;

    // Each listener captures target, so clearing it stops the view from keeping the fragment
    // reachable.
    inviteCodeView.setOnClickListener(null);
    inviteCodeView = null;
    signinView.setOnClickListener(null);
    signinView = null;
    fansView.setOnClickListener(null);
    fansView = null;
    followersView.setOnClickListener(null);
    followersView = null;
    personPageView.setOnClickListener(null);
    personPageView = null;
    userAuthView.setOnClickListener(null);
    userAuthView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    vipCenterView.setOnClickListener(null);
    vipCenterView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    dressUpView.setOnClickListener(null);
    dressUpView = null;
    toolsStoreView.setOnClickListener(null);
    toolsStoreView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    inviteGivingGiftsView.setOnClickListener(null);
    inviteGivingGiftsView = null;
  }
}
