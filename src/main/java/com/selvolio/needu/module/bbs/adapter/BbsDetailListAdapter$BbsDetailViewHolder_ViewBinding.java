/*
 * Connects each view field of BbsDetailListAdapter.BbsDetailViewHolder to the view with the
 * matching id inside a row's root view, and later clears those references again. The constructor
 * fills every field in one pass from the inflated row, and unbind nulls the same fields. A single
 * target reference shared by both methods records whether the bindings are still live, so unbind
 * can succeed only once per instance.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.ClickableTextView;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Each field written here must exist on the holder with a type that accepts the class passed to
 * its lookup.
 */
public class BbsDetailListAdapter$BbsDetailViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private BbsDetailListAdapter.BbsDetailViewHolder target;

  /**
   * Runs on the UI thread because it reads the inflated view tree. Each required lookup searches
   * source by id and throws if the view is absent, with the quoted field description in the
   * message. A layout that drops any of these ids therefore fails when the row is bound, not later
   * with a null field.
   */
  @UiThread
  public BbsDetailListAdapter$BbsDetailViewHolder_ViewBinding(
      BbsDetailListAdapter.BbsDetailViewHolder target, View source) {
    this.target = target;

    // Typed lookups also cast the found view, so a view whose class differs from the requested
    // type fails here as well.
    target.porView = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'porView'", ImageView.class);
    target.porGJView = Utils.findRequiredViewAsType(source, R.id.portrait_gj, "field 'porGJView'", ImageView.class);
    target.ivTag = Utils.findRequiredViewAsType(source, R.id.notedetail_head_tag, "field 'ivTag'", ImageView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.notedetail_head_time, "field 'timeView'", TextView.class);
    // Plain lookups like this one keep a bare View because the holder only sets visibility or
    // click listeners on these views.
    target.areaLayout = Utils.findRequiredView(source, R.id.bbs_item_area_ly, "field 'areaLayout'");
    target.nameView = Utils.findRequiredViewAsType(source, R.id.bbs_item_name, "field 'nameView'", TextView.class);
    target.sexView = Utils.findRequiredViewAsType(source, R.id.bbs_item_seximg, "field 'sexView'", ImageView.class);
    target.areaView = Utils.findRequiredViewAsType(source, R.id.bbs_item_area, "field 'areaView'", TextView.class);
    target.industryView = Utils.findRequiredViewAsType(source, R.id.bbs_item_industry, "field 'industryView'", TextView.class);
    target.treasurely = Utils.findRequiredView(source, R.id.bbs_item_treasurely, "field 'treasurely'");
    target.charmLy = Utils.findRequiredView(source, R.id.charm_layout, "field 'charmLy'");
    target.treasureLy = Utils.findRequiredView(source, R.id.treasure_layout, "field 'treasureLy'");
    target.charm = Utils.findRequiredViewAsType(source, R.id.text_charm, "field 'charm'", TextView.class);
    target.treasure = Utils.findRequiredViewAsType(source, R.id.text_treasure, "field 'treasure'", TextView.class);
    target.subjectView = Utils.findRequiredViewAsType(source, R.id.notedetail_head_trend_text, "field 'subjectView'", ClickableTextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.notedetail_head_content, "field 'contentView'", TextView.class);
    target.likeCountLyView = Utils.findRequiredViewAsType(source, R.id.ly_like_count, "field 'likeCountLyView'", TextView.class);
    target.likeLyLy = Utils.findRequiredView(source, R.id.like_ly_ly, "field 'likeLyLy'");
    target.likeLy = Utils.findRequiredViewAsType(source, R.id.like_ly, "field 'likeLy'", LinearLayout.class);
    target.tagPhoneView = Utils.findRequiredViewAsType(source, R.id.notedetail_head_phone, "field 'tagPhoneView'", TextView.class);
    target.tagAreaView = Utils.findRequiredViewAsType(source, R.id.notedetail_head_area, "field 'tagAreaView'", TextView.class);
    target.pvView = Utils.findRequiredViewAsType(source, R.id.notedetail_head_browse, "field 'pvView'", TextView.class);
    target.mBtnLike = Utils.findRequiredViewAsType(source, R.id.notedetail_head_like, "field 'mBtnLike'", TextView.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'countView'", TextView.class);
    target.bbsRankView = Utils.findRequiredViewAsType(source, R.id.bbs_item_userlevel, "field 'bbsRankView'", TextView.class);
    target.mCommentMoreTip = Utils.findRequiredViewAsType(source, R.id.comment_item_more, "field 'mCommentMoreTip'", TextView.class);
    target.mVoiceTag = Utils.findRequiredViewAsType(source, R.id.bbs_item_comment_voice_tag, "field 'mVoiceTag'", TextView.class);
    target.voiceTagView = Utils.findRequiredView(source, R.id.bbs_item_comment_ly, "field 'voiceTagView'");
    target.mTextTag = Utils.findRequiredViewAsType(source, R.id.bbs_item_comment_text_tag, "field 'mTextTag'", TextView.class);
    target.mCpBtn = Utils.findRequiredViewAsType(source, R.id.tv_note_detail_head_cp, "field 'mCpBtn'", TextView.class);
    target.mEmojiTag = Utils.findRequiredViewAsType(source, R.id.bbs_item_input_emoji, "field 'mEmojiTag'", ImageView.class);
    target.layoutMedias = Utils.findRequiredViewAsType(source, R.id.publish_media_layout, "field 'layoutMedias'", FlowLayout.class);
  }

  /**
   * Drops the view references so that a discarded holder no longer keeps the row's views reachable
   * through its fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    BbsDetailListAdapter.BbsDetailViewHolder target = this.target;
    // Reading into a local and clearing the field before the nulling makes a second call throw
    // instead of running again on an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a field added there must also be
    // added to this list.
    target.porView = null;
    target.porGJView = null;
    target.ivTag = null;
    target.timeView = null;
    target.areaLayout = null;
    target.nameView = null;
    target.sexView = null;
    target.areaView = null;
    target.industryView = null;
    target.treasurely = null;
    target.charmLy = null;
    target.treasureLy = null;
    target.charm = null;
    target.treasure = null;
    target.subjectView = null;
    target.contentView = null;
    target.likeCountLyView = null;
    target.likeLyLy = null;
    target.likeLy = null;
    target.tagPhoneView = null;
    target.tagAreaView = null;
    target.pvView = null;
    target.mBtnLike = null;
    target.countView = null;
    target.bbsRankView = null;
    target.mCommentMoreTip = null;
    target.mVoiceTag = null;
    target.voiceTagView = null;
    target.mTextTag = null;
    target.mCpBtn = null;
    target.mEmojiTag = null;
    target.layoutMedias = null;
  }
}
