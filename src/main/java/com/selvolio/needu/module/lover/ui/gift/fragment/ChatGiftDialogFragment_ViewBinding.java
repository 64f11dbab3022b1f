/*
 * Butter Knife binding for ChatGiftDialogFragment. It looks up each view by id in the source view
 * and writes it into the matching fragment field. Ten views also get a DebouncingOnClickListener
 * that calls a fragment method (tab switches, clear, send, count chooser, dismiss, top-up). Those
 * clickable views are also kept in this binding's own fields, so unbind can remove their listeners
 * after it has nulled the fragment's fields.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.GiftScrawlView;

public class ChatGiftDialogFragment_ViewBinding implements Unbinder {
  private ChatGiftDialogFragment target;

  /**
   * Kept only so unbind can detach the click listeners; dismissView and chargeView have no
   * matching fragment field at all.
   */
  private View normalTabView;
  private View limitTabView;
  private View specialTabView;
  private View backpackTabView;
  private View toolsTabView;
  private View cleanView;
  private View sendView;
  private View giftCountView;
  private View dismissView;
  private View chargeView;

  @UiThread
  public ChatGiftDialogFragment_ViewBinding(final ChatGiftDialogFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the layout, so each of these ids must
    // exist in the inflated view.
    target.mTipView = Utils.findRequiredView(source, R.id.v_git_show_dialog_tip, "field 'mTipView'");
    target.mGiftScrawlView = Utils.findRequiredViewAsType(source, R.id.gdv_git_show_dialog_scrawl, "field 'mGiftScrawlView'", GiftScrawlView.class);
    // Reused for every view that needs both a field and a click handler, before it is stored in
    // its own field.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_normal, "field 'mNormalTab' and method 'clickNormalTab'");
    // castView checks the found view against TextView and fails with the field description if the
    // type is wrong.
    target.mNormalTab = Utils.castView(view, R.id.tv_git_show_dialog_normal, "field 'mNormalTab'", TextView.class);
    normalTabView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap calls clickNormalTab only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNormalTab();
      }
    });
    target.mGiftCountLayout = Utils.findRequiredViewAsType(source, R.id.ll_git_show_dialog_gift_count_layout, "field 'mGiftCountLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_limit, "field 'mLimitTab' and method 'clickLimitTab'");
    target.mLimitTab = Utils.castView(view, R.id.tv_git_show_dialog_limit, "field 'mLimitTab'", TextView.class);
    limitTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLimitTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_special, "field 'mSpecialTab' and method 'clickSpecialTab'");
    target.mSpecialTab = Utils.castView(view, R.id.tv_git_show_dialog_special, "field 'mSpecialTab'", TextView.class);
    specialTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSpecialTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_backpack, "field 'mBackpackTab' and method 'clickBackpackTab'");
    target.mBackpackTab = Utils.castView(view, R.id.tv_git_show_dialog_backpack, "field 'mBackpackTab'", TextView.class);
    backpackTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackpackTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_tools, "field 'mToolsTab' and method 'clickToolsTab'");
    target.mToolsTab = Utils.castView(view, R.id.tv_git_show_dialog_tools, "field 'mToolsTab'", TextView.class);
    toolsTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToolsTab();
      }
    });
    target.mBalance = Utils.findRequiredViewAsType(source, R.id.tv_git_show_dialog_balance, "field 'mBalance'", TextView.class);
    target.mTotalPriceView = Utils.findRequiredViewAsType(source, R.id.tv_git_show_dialog_title, "field 'mTotalPriceView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_clear, "field 'mClean' and method 'clearGiftScrawl'");
    target.mClean = Utils.castView(view, R.id.tv_git_show_dialog_clear, "field 'mClean'", TextView.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearGiftScrawl();
      }
    });
    // Bound as a CheckBox, so the view at this id must be a CheckBox in the layout.
    target.cbAncTip = Utils.findRequiredViewAsType(source, R.id.tv_git_show_dialog_tip, "field 'cbAncTip'", CheckBox.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_git_show_dialog_avatar, "field 'mAvatar'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_git_show_dialog, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.tv_git_show_dialog_indicator, "field 'mIndicator'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_send, "field 'mSendView' and method 'clickSend'");
    // The send button is stored as a plain View, with no cast, so any view type at this id is
    // accepted.
    target.mSendView = view;
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_gift_count, "field 'mGiftCountView' and method 'showCountChooseDialog'");
    target.mGiftCountView = Utils.castView(view, R.id.tv_git_show_dialog_gift_count, "field 'mGiftCountView'", TextView.class);
    giftCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCountChooseDialog();
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_no_data_tips, "field 'tvTips'", TextView.class);
    target.viewNormalTop = Utils.findRequiredView(source, R.id.rl_git_show_dialog_normal_top, "field 'viewNormalTop'");
    target.viewMircoUsersTop = Utils.findRequiredView(source, R.id.rl_git_show_dialog_mirco_users_top, "field 'viewMircoUsersTop'");
    target.recyclerViewMircoUsers = Utils.findRequiredViewAsType(source, R.id.recyclerview_git_show_dialog_mirco_users, "field 'recyclerViewMircoUsers'", RecyclerView.class);
    target.cbAllUser = Utils.findRequiredViewAsType(source, R.id.cb_git_show_dialog_all_user, "field 'cbAllUser'", CheckedTextView.class);
    target.tvNoMircoUserTips = Utils.findRequiredViewAsType(source, R.id.tv_git_show_dialog_no_mirco_user_tips, "field 'tvNoMircoUserTips'", TextView.class);
    // The dismiss and top-up views only trigger fragment methods; the fragment keeps no field for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_git_show_dialog_dismiss, "method 'dismissDialog'");
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_git_show_dialog_charge, "method 'clickTopUp'");
    chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTopUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatGiftDialogFragment target = this.target;
    // Fails on a second call, because target is cleared just below on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTipView = null;
    target.mGiftScrawlView = null;
    target.mNormalTab = null;
    target.mGiftCountLayout = null;
    target.mLimitTab = null;
    target.mSpecialTab = null;
    target.mBackpackTab = null;
    target.mToolsTab = null;
    target.mBalance = null;
    target.mTotalPriceView = null;
    target.mClean = null;
    target.cbAncTip = null;
    target.mAvatar = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.mSendView = null;
    target.mGiftCountView = null;
    target.tvTips = null;
    target.viewNormalTop = null;
    target.viewMircoUsersTop = null;
    target.recyclerViewMircoUsers = null;
    target.cbAllUser = null;
    target.tvNoMircoUserTips = null;

    // Removing each listener releases its reference to the fragment, which is captured in the
    // anonymous listener.
    normalTabView.setOnClickListener(null);
    normalTabView = null;
    limitTabView.setOnClickListener(null);
    limitTabView = null;
    specialTabView.setOnClickListener(null);
    specialTabView = null;
    backpackTabView.setOnClickListener(null);
    backpackTabView = null;
    toolsTabView.setOnClickListener(null);
    toolsTabView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    giftCountView.setOnClickListener(null);
    giftCountView = null;
    dismissView.setOnClickListener(null);
    dismissView = null;
    chargeView.setOnClickListener(null);
    chargeView = null;
  }
}
