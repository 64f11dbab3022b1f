/*
 * Connects a PostRecyclerCommonHolder to the views of its item layout with Butter Knife. The
 * constructor looks each resource id up under source and writes the result straight into the
 * holder's fields, and unbind sets those same fields back to null. The two methods must stay in
 * step, so adding or removing a bound view means changing both.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.EllipsizeLinesTextView;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Holds the target until unbind so the fields can be cleared; a null target marks the binding as
 * already released.
 */
public class PostRecyclerCommonHolder_ViewBinding implements Unbinder {
  private PostRecyclerCommonHolder target;

  /**
   * Must run on the UI thread. Every lookup is required: if an id is missing from source, Butter
   * Knife throws an exception whose message includes the quoted field description, so those
   * strings should match the field names.
   */
  @UiThread
  public PostRecyclerCommonHolder_ViewBinding(PostRecyclerCommonHolder target, View source) {
    this.target = target;

    // Plain findRequiredView returns a View and is used where the field needs no cast;
    // findRequiredViewAsType also casts to the given class, such as FlowLayout for flowLayout.
    target.bodyLayout = Utils.findRequiredView(source, R.id.bbs_item_body, "field 'bodyLayout'");
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_flow_layout, "field 'flowLayout'", FlowLayout.class);
    target.userHeadLayout = Utils.findRequiredView(source, R.id.bbs_item_head_layout, "field 'userHeadLayout'");
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.bbs_item_portrait, "field 'portraitView'", ImageView.class);
    target.portraitGJView = Utils.findRequiredViewAsType(source, R.id.bbs_item_portrait_gj, "field 'portraitGJView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.bbs_item_name, "field 'nameView'", TextView.class);
    target.sexAgeView = Utils.findRequiredViewAsType(source, R.id.bbs_item_sex_age, "field 'sexAgeView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.bbs_item_time, "field 'timeView'", TextView.class);
    target.followUserView = Utils.findRequiredViewAsType(source, R.id.bbs_item_follow_user, "field 'followUserView'", TextView.class);
    target.pvView = Utils.findRequiredViewAsType(source, R.id.bbs_item_pv, "field 'pvView'", TextView.class);
    target.rankView = Utils.findRequiredViewAsType(source, R.id.bbs_item_userlevel, "field 'rankView'", TextView.class);
    target.subjectLayout = Utils.findRequiredView(source, R.id.bbs_item_subject_layout, "field 'subjectLayout'");
    target.subjectView = Utils.findRequiredViewAsType(source, R.id.bbs_item_subject, "field 'subjectView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.bbs_item_text, "field 'contentView'", EllipsizeLinesTextView.class);
    target.replyView = Utils.findRequiredViewAsType(source, R.id.bbs_item_reply, "field 'replyView'", TextView.class);
    target.chatView = Utils.findRequiredViewAsType(source, R.id.bbs_item_chat, "field 'chatView'", ImageView.class);
    target.likeLayout = Utils.findRequiredView(source, R.id.bbs_item_like_layout, "field 'likeLayout'");
    target.likeImgView = Utils.findRequiredViewAsType(source, R.id.bbs_item_like_img, "field 'likeImgView'", ImageView.class);
    target.likeView = Utils.findRequiredViewAsType(source, R.id.bbs_item_like, "field 'likeView'", TextView.class);
    target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.bbs_item_privacy, "field 'mPrivacyView'", ImageView.class);
    target.provinceView = Utils.findRequiredViewAsType(source, R.id.bbs_item_province, "field 'provinceView'", TextView.class);
    target.userLikeRootLayout = Utils.findRequiredView(source, R.id.user_like_root_layout, "field 'userLikeRootLayout'");
    target.likeContentLayout = Utils.findRequiredViewAsType(source, R.id.user_like_content_layout, "field 'likeContentLayout'", FrameLayout.class);
    // Bound as a LinearLayout, so the layout's view with this id must be one or the cast fails.
    target.commentListLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_comment_layout, "field 'commentListLayout'", LinearLayout.class);
    target.commentInputLayout = Utils.findRequiredView(source, R.id.bbs_item_comment_input_ly, "field 'commentInputLayout'");
    target.inputUserIconView = Utils.findRequiredViewAsType(source, R.id.input_user_icon, "field 'inputUserIconView'", ImageView.class);
    target.topView = Utils.findRequiredView(source, R.id.bbs_item_top, "field 'topView'");
    target.userRoomLayout = Utils.findRequiredView(source, R.id.bbs_item_user_room_layout, "field 'userRoomLayout'");
    target.userRoomImgView = Utils.findRequiredViewAsType(source, R.id.bbs_item_room_ing, "field 'userRoomImgView'", ImageView.class);
  }

  /**
   * Subclasses overriding this must call super, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostRecyclerCommonHolder target = this.target;
    // A second call fails instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, then each field is nulled in the order it was bound.
    this.target = null;

    target.bodyLayout = null;
    target.flowLayout = null;
    target.userHeadLayout = null;
    target.portraitView = null;
    target.portraitGJView = null;
    target.nameView = null;
    target.sexAgeView = null;
    target.timeView = null;
    target.followUserView = null;
    target.pvView = null;
    target.rankView = null;
    target.subjectLayout = null;
    target.subjectView = null;
    target.contentView = null;
    target.replyView = null;
    target.chatView = null;
    target.likeLayout = null;
    target.likeImgView = null;
    target.likeView = null;
    target.mPrivacyView = null;
    target.provinceView = null;
    target.userLikeRootLayout = null;
    target.likeContentLayout = null;
    target.commentListLayout = null;
    target.commentInputLayout = null;
    target.inputUserIconView = null;
    target.topView = null;
    target.userRoomLayout = null;
    target.userRoomImgView = null;
  }
}
