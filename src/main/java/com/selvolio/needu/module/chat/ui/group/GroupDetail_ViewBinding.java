/*
 * Attaches the views of a GroupDetail screen to its fields, and connects six of them to its click
 * handlers: the icon, members, manager, message setting, post and apply. The other views,
 * including groupSaveAction, are bound without a listener. The layout rows are kept as plain View,
 * and typed widgets are cast to the class the field needs. unbind nulls every field and removes
 * each of the six listeners, and it may run only once.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupDetail_ViewBinding implements Unbinder {
  private GroupDetail target;

  /**
   * The six click-view fields exist only so that unbind can remove their listeners. Each listener
   * captures target, so leaving one attached would keep the screen reachable from its view.
   */
  private View membersClickView;

  private View groupIconClickView;

  private View managerClickView;

  private View settingClickView;

  private View postClickView;

  private View applyClickView;

  @UiThread
  public GroupDetail_ViewBinding(GroupDetail target) {
    // The decor view is the root for every lookup, so the layout must already be set on the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetail_ViewBinding(final GroupDetail target, View source) {
    this.target = target;

    // This one local is reused for every view that needs both a field and a listener. Each
    // assignment replaces the previous one after that view has been wired.
    View view;
    // The description names both the field and the method. If the id is missing, the error then
    // shows every binding that depends on it.
    view = Utils.findRequiredView(source, R.id.group_icon, "field 'groupIconView' and method 'onClickGroupIcon'");
    target.groupIconView = Utils.castView(view, R.id.group_icon, "field 'groupIconView'", ImageView.class);
    groupIconClickView = view;
    // Debouncing drops a tap that arrives while an earlier tap is still being handled, so a quick
    // double tap calls onClickGroupIcon once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGroupIcon(p0);
      }
    });
    // Layout rows are bound as plain View with no cast, because their fields are typed View.
    target.groupIdLayout = Utils.findRequiredView(source, R.id.layout_item_group_id, "field 'groupIdLayout'");
    target.groupIdText = Utils.findRequiredViewAsType(source, R.id.item_group_id, "field 'groupIdText'", TextView.class);
    target.groupNameLayout = Utils.findRequiredView(source, R.id.layout_item_group_name, "field 'groupNameLayout'");
    target.groupNameEdit = Utils.findRequiredViewAsType(source, R.id.item_group_name, "field 'groupNameEdit'", EditText.class);
    target.groupCategoryLayout = Utils.findRequiredView(source, R.id.layout_item_group_category, "field 'groupCategoryLayout'");
    target.groupCategoryText = Utils.findRequiredViewAsType(source, R.id.item_group_category, "field 'groupCategoryText'", TextView.class);
    // The members row is used directly as both the field and the click view, with no cast. This is
    // the pattern for the manager, setting and post rows below as well.
    view = Utils.findRequiredView(source, R.id.layout_item_group_members, "field 'groupMembersLayout' and method 'onClickMembersLayout'");
    target.groupMembersLayout = view;
    membersClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMembersLayout(p0);
      }
    });
    target.groupMembersTips = Utils.findRequiredViewAsType(source, R.id.item_group_members, "field 'groupMembersTips'", TextView.class);
    // A container for member views. The cast to LinearLayout throws if the layout gives this id a
    // different widget type.
    target.groupMembersViewGroup = Utils.findRequiredViewAsType(source, R.id.item_group_members_views, "field 'groupMembersViewGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_item_group_manager, "field 'groupManagerLayout' and method 'onClickManagerLayout'");
    target.groupManagerLayout = view;
    managerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickManagerLayout(p0);
      }
    });
    target.groupManagerText = Utils.findRequiredViewAsType(source, R.id.item_group_manager, "field 'groupManagerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_item_group_message_setting, "field 'groupSettingLayout' and method 'onClickSettingLayout'");
    target.groupSettingLayout = view;
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettingLayout(p0);
      }
    });
    target.groupSettingText = Utils.findRequiredViewAsType(source, R.id.item_group_message_setting, "field 'groupSettingText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_item_group_post, "field 'groupPostLayout' and method 'onClickPostLayout'");
    target.groupPostLayout = view;
    postClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPostLayout(p0);
      }
    });
    target.groupPostViewGroup = Utils.findRequiredViewAsType(source, R.id.item_group_post_views, "field 'groupPostViewGroup'", LinearLayout.class);
    target.groupPostNoContentText = Utils.findRequiredViewAsType(source, R.id.item_group_post_tips, "field 'groupPostNoContentText'", TextView.class);
    target.groupIntroduceLayout = Utils.findRequiredView(source, R.id.layout_item_group_introduce, "field 'groupIntroduceLayout'");
    target.groupIntroduceEdit = Utils.findRequiredViewAsType(source, R.id.item_group_introduce, "field 'groupIntroduceEdit'", EditText.class);
    target.groupOthersLayout = Utils.findRequiredView(source, R.id.layout_item_group_others, "field 'groupOthersLayout'");
    target.groupOthersText = Utils.findRequiredViewAsType(source, R.id.item_group_others, "field 'groupOthersText'", TextView.class);
    // The apply button is cast to Button before its listener is set, so a wrong widget type throws
    // before any handler is attached.
    view = Utils.findRequiredView(source, R.id.item_group_apply, "field 'groupApplyButton' and method 'onClickGroupApply'");
    target.groupApplyButton = Utils.castView(view, R.id.item_group_apply, "field 'groupApplyButton'", Button.class);
    applyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGroupApply(p0);
      }
    });
    // The save action is bound as a field only. Any click handling for it must be set on
    // GroupDetail itself.
    target.groupSaveAction = Utils.findRequiredViewAsType(source, R.id.item_group_action, "field 'groupSaveAction'", Button.class);
    target.groupGameCardsLayout = Utils.findRequiredView(source, R.id.layout_item_group_game_cards, "field 'groupGameCardsLayout'");
    target.nameCardLayout = Utils.findRequiredView(source, R.id.layout_item_group_name_card, "field 'nameCardLayout'");
    target.nameCardText = Utils.findRequiredViewAsType(source, R.id.item_group_name_card, "field 'nameCardText'", TextView.class);
    target.friendSeeLayout = Utils.findRequiredView(source, R.id.layout_item_group_friend_see, "field 'friendSeeLayout'");
    // Must be a CheckedTextView. The cast throws for any other widget type.
    target.friendSeeCText = Utils.findRequiredViewAsType(source, R.id.ctv_item_group_friend_see_switch, "field 'friendSeeCText'", CheckedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDetail target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field that the constructor set, so the screen no longer holds its views after
    // unbinding.
    target.groupIconView = null;
    target.groupIdLayout = null;
    target.groupIdText = null;
    target.groupNameLayout = null;
    target.groupNameEdit = null;
    target.groupCategoryLayout = null;
    target.groupCategoryText = null;
    target.groupMembersLayout = null;
    target.groupMembersTips = null;
    target.groupMembersViewGroup = null;
    target.groupManagerLayout = null;
    target.groupManagerText = null;
    target.groupSettingLayout = null;
    target.groupSettingText = null;
    target.groupPostLayout = null;
    target.groupPostViewGroup = null;
    target.groupPostNoContentText = null;
    target.groupIntroduceLayout = null;
    target.groupIntroduceEdit = null;
    target.groupOthersLayout = null;
    target.groupOthersText = null;
    target.groupApplyButton = null;
    target.groupSaveAction = null;
    target.groupGameCardsLayout = null;
    target.nameCardLayout = null;
    target.nameCardText = null;
    target.friendSeeLayout = null;
    target.friendSeeCText = null;

    // Removes each listener in turn. After this, the views keep no reference to the target held
    // inside the listeners.
    groupIconClickView.setOnClickListener(null);
    groupIconClickView = null;
    membersClickView.setOnClickListener(null);
    membersClickView = null;
    managerClickView.setOnClickListener(null);
    managerClickView = null;
    settingClickView.setOnClickListener(null);
    settingClickView = null;
    postClickView.setOnClickListener(null);
    postClickView = null;
    applyClickView.setOnClickListener(null);
    applyClickView = null;
  }
}
