/*
 * Connects MessageCardLoveHolder's annotated fields to the views of its item layout. The
 * constructor looks up each id in source and assigns the result to the holder's package-private
 * field. Butter Knife's Utils throws if a required view is missing or of the wrong type. unbind
 * nulls every field again and can run only once per binding.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.RoundCornerImageView;

public class MessageCardLoveHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private MessageCardLoveHolder target;

  @UiThread
  public MessageCardLoveHolder_ViewBinding(MessageCardLoveHolder target, View source) {
    this.target = target;

    // Each lookup is independent, so the order here need not follow the field order in the holder.
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.item_card_love_tips, "field 'tipsView'", TextView.class);
    // The two card backgrounds are bound as plain View, so no type cast is checked for them.
    target.cardView1 = Utils.findRequiredView(source, R.id.item_card_bg1, "field 'cardView1'");
    target.cardImageView1 = Utils.findRequiredViewAsType(source, R.id.card_item_image1, "field 'cardImageView1'", RoundCornerImageView.class);
    target.cardUserIcon1 = Utils.findRequiredViewAsType(source, R.id.card_item_user_icon1, "field 'cardUserIcon1'", ImageView.class);
    target.cardNameView1 = Utils.findRequiredViewAsType(source, R.id.card_item_user_name1, "field 'cardNameView1'", TextView.class);
    target.cardDescView1 = Utils.findRequiredViewAsType(source, R.id.card_item_user_desc1, "field 'cardDescView1'", TextView.class);
    target.cardVoiceGroup1 = Utils.findRequiredViewAsType(source, R.id.card_item_voice_group1, "field 'cardVoiceGroup1'", FrameLayout.class);
    target.cardView2 = Utils.findRequiredView(source, R.id.item_card_bg2, "field 'cardView2'");
    target.cardImageView2 = Utils.findRequiredViewAsType(source, R.id.card_item_image2, "field 'cardImageView2'", RoundCornerImageView.class);
    target.cardUserIcon2 = Utils.findRequiredViewAsType(source, R.id.card_item_user_icon2, "field 'cardUserIcon2'", ImageView.class);
    target.cardNameView2 = Utils.findRequiredViewAsType(source, R.id.card_item_user_name2, "field 'cardNameView2'", TextView.class);
    target.cardDescView2 = Utils.findRequiredViewAsType(source, R.id.card_item_user_desc2, "field 'cardDescView2'", TextView.class);
    target.cardVoiceGroup2 = Utils.findRequiredViewAsType(source, R.id.card_item_voice_group2, "field 'cardVoiceGroup2'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCardLoveHolder target = this.target;
    // Unbinding twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's references to the view tree; any later bind on this
    // holder would hit null views.
    target.tipsView = null;
    target.cardView1 = null;
    target.cardImageView1 = null;
    target.cardUserIcon1 = null;
    target.cardNameView1 = null;
    target.cardDescView1 = null;
    target.cardVoiceGroup1 = null;
    target.cardView2 = null;
    target.cardImageView2 = null;
    target.cardUserIcon2 = null;
    target.cardNameView2 = null;
    target.cardDescView2 = null;
    target.cardVoiceGroup2 = null;
  }
}
