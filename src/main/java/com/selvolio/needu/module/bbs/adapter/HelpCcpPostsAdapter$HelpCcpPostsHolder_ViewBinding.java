/*
 * Wires the ten views of a post row's holder from a root view, then clears them again. The
 * constructor finds each view by id and casts it to its field's type, except ivTag, which is kept
 * as a plain View. ButterKnife fails at once if a required view is missing. unbind nulls every
 * field so that the holder keeps no references to the views.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

import org.apmem.tools.layouts.FlowLayout;

public class HelpCcpPostsAdapter$HelpCcpPostsHolder_ViewBinding implements Unbinder {
  private HelpCcpPostsAdapter.HelpCcpPostsHolder target;

  @UiThread
  public HelpCcpPostsAdapter$HelpCcpPostsHolder_ViewBinding(HelpCcpPostsAdapter.HelpCcpPostsHolder target,
      View source) {
    this.target = target;

    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_posts_item_portrait, "field 'ivPortrait'", ImageView.class);
    target.ivPortraitGj = Utils.findRequiredViewAsType(source, R.id.iv_posts_item_portrait_gj, "field 'ivPortraitGj'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_posts_item_name, "field 'tvName'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_posts_item_area, "field 'tvArea'", TextView.class);
    // No type is given here because the field is declared as View, so any view class with this id
    // is accepted.
    target.ivTag = Utils.findRequiredView(source, R.id.iv_posts_item_tag, "field 'ivTag'");
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_posts_item_text, "field 'tvContent'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.posts_item_images_layout, "field 'flowLayout'", FlowLayout.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_posts_item_comment, "field 'tvComment'", TextView.class);
    target.tvLiked = Utils.findRequiredViewAsType(source, R.id.tv_posts_item_liked, "field 'tvLiked'", TextView.class);
    target.tvHotComment = Utils.findRequiredViewAsType(source, R.id.tv_posts_item_hot_comment, "field 'tvHotComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpCcpPostsAdapter.HelpCcpPostsHolder target = this.target;
    // Calling unbind twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPortrait = null;
    target.ivPortraitGj = null;
    target.tvName = null;
    target.tvArea = null;
    target.ivTag = null;
    target.tvContent = null;
    target.flowLayout = null;
    target.tvComment = null;
    target.tvLiked = null;
    target.tvHotComment = null;
  }
}
