/*
 * Connects each view field of a PersonPageRecyclerCommonHolder to the matching child of a row
 * layout, and later disconnects them. The constructor looks up every resource id in the given
 * source view through ButterKnife's Utils, which throws when a required view is absent or, for the
 * typed lookups, is not of the stated class. A layout that lacks any of these ids therefore fails
 * at bind time rather than on first use. unbind works exactly once: it drops its own link to the
 * holder, then nulls every field the constructor set, and a second call throws
 * IllegalStateException.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.EllipsizeLinesTextView;

import org.apmem.tools.layouts.FlowLayout;

public class PersonPageRecyclerCommonHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; it stays set until unbind, and null here is what marks the
   * bindings as already cleared.
   */
  private PersonPageRecyclerCommonHolder target;

  @UiThread
  public PersonPageRecyclerCommonHolder_ViewBinding(PersonPageRecyclerCommonHolder target,
      View source) {
    this.target = target;

    // Plain View fields use findRequiredView, which does no cast; the typed lookups below also
    // check the view's class. The quoted field name goes into the error message, so a failure
    // points to the field that could not be bound.
    target.bodyLayout = Utils.findRequiredView(source, R.id.bbs_item_body, "field 'bodyLayout'");
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_flow_layout, "field 'flowLayout'", FlowLayout.class);
    target.userHeadLayout = Utils.findRequiredView(source, R.id.bbs_item_head_layout, "field 'userHeadLayout'");
    target.tagsOtherLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_tags_other_ly, "field 'tagsOtherLayout'", LinearLayout.class);
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.bbs_item_portrait, "field 'portraitView'", ImageView.class);
    target.portraitGJView = Utils.findRequiredViewAsType(source, R.id.bbs_item_portrait_gj, "field 'portraitGJView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.bbs_item_name, "field 'nameView'", TextView.class);
    target.sexView = Utils.findRequiredViewAsType(source, R.id.bbs_item_seximg, "field 'sexView'", ImageView.class);
    target.areaLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_area_ly, "field 'areaLayout'", LinearLayout.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.bbs_item_time, "field 'timeView'", TextView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.bbs_item_tag, "field 'moreView'", ImageView.class);
    target.pvView = Utils.findRequiredViewAsType(source, R.id.bbs_item_pv, "field 'pvView'", TextView.class);
    target.rankView = Utils.findRequiredViewAsType(source, R.id.bbs_item_userlevel, "field 'rankView'", TextView.class);
    target.subjectLayout = Utils.findRequiredView(source, R.id.bbs_item_subject_layout, "field 'subjectLayout'");
    target.subjectView = Utils.findRequiredViewAsType(source, R.id.bbs_item_subject, "field 'subjectView'", TextView.class);
    // The view under this id must be an EllipsizeLinesTextView, not just any TextView, or the
    // typed lookup fails.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.bbs_item_text, "field 'contentView'", EllipsizeLinesTextView.class);
    target.industryView = Utils.findRequiredViewAsType(source, R.id.bbs_item_industry, "field 'industryView'", TextView.class);
    target.treasureRootLayout = Utils.findRequiredView(source, R.id.bbs_item_treasurely, "field 'treasureRootLayout'");
    target.charmLayout = Utils.findRequiredView(source, R.id.charm_layout, "field 'charmLayout'");
    target.charmView = Utils.findRequiredViewAsType(source, R.id.text_charm, "field 'charmView'", TextView.class);
    target.replyView = Utils.findRequiredViewAsType(source, R.id.bbs_item_reply, "field 'replyView'", TextView.class);
    target.likeLayout = Utils.findRequiredView(source, R.id.bbs_item_like_layout, "field 'likeLayout'");
    target.likeImgView = Utils.findRequiredViewAsType(source, R.id.bbs_item_like_img, "field 'likeImgView'", ImageView.class);
    target.likeView = Utils.findRequiredViewAsType(source, R.id.bbs_item_like, "field 'likeView'", TextView.class);
    target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.bbs_item_privacy, "field 'mPrivacyView'", ImageView.class);
    target.provinceView = Utils.findRequiredViewAsType(source, R.id.bbs_item_province, "field 'provinceView'", TextView.class);
    target.commentListLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_comment_layout, "field 'commentListLayout'", LinearLayout.class);
    target.commentInputLayout = Utils.findRequiredView(source, R.id.bbs_item_comment_input_ly, "field 'commentInputLayout'");
    target.inputUserIconView = Utils.findRequiredViewAsType(source, R.id.input_user_icon, "field 'inputUserIconView'", ImageView.class);
    target.topView = Utils.findRequiredView(source, R.id.bbs_item_top, "field 'topView'");
    target.userRoomLayout = Utils.findRequiredView(source, R.id.bbs_item_user_room_layout, "field 'userRoomLayout'");
    // Every field assigned in this constructor has a matching null assignment in unbind, so adding
    // a binding here needs a line there too.
    target.userRoomImgView = Utils.findRequiredViewAsType(source, R.id.bbs_item_room_ing, "field 'userRoomImgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the holder into a local lets the field be cleared at once while the holder stays
    // reachable for the resets below.
    PersonPageRecyclerCommonHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the holder outlive its views without keeping them reachable; after
    // this, holder code that reads these fields sees null.
    target.bodyLayout = null;
    target.flowLayout = null;
    target.userHeadLayout = null;
    target.tagsOtherLayout = null;
    target.portraitView = null;
    target.portraitGJView = null;
    target.nameView = null;
    target.sexView = null;
    target.areaLayout = null;
    target.timeView = null;
    target.moreView = null;
    target.pvView = null;
    target.rankView = null;
    target.subjectLayout = null;
    target.subjectView = null;
    target.contentView = null;
    target.industryView = null;
    target.treasureRootLayout = null;
    target.charmLayout = null;
    target.charmView = null;
    target.replyView = null;
    target.likeLayout = null;
    target.likeImgView = null;
    target.likeView = null;
    target.mPrivacyView = null;
    target.provinceView = null;
    target.commentListLayout = null;
    target.commentInputLayout = null;
    target.inputUserIconView = null;
    target.topView = null;
    target.userRoomLayout = null;
    target.userRoomImgView = null;
  }
}
