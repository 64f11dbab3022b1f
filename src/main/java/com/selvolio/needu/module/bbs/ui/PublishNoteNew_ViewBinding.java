/*
 * Binds PublishNoteNew's annotated view fields from the activity's decor view or a given root, and
 * routes clicks on the emoji/keyboard toggle to onClickEmojiSoftChange through Butter Knife's
 * debouncing listener, which ignores rapid repeat clicks. unbind nulls the same fields and
 * detaches the click listener. headerHolder is not bound here.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.KeyboardDetectorRelativeLayout;

public class PublishNoteNew_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a null value means the bindings were already cleared.
   */
  private PublishNoteNew target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View emojiClickView;
  @UiThread
  public PublishNoteNew_ViewBinding(PublishNoteNew target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishNoteNew_ViewBinding(final PublishNoteNew target, View source) {
    this.target = target;

    // Required lookups throw when the id is missing from the layout or the view has a different
    // type.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.publish_content, "field 'contentView'", EditText.class);
    target.topicView = Utils.findRequiredViewAsType(source, R.id.publish_topic, "field 'topicView'", TextView.class);
    target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.publish_privacy, "field 'mPrivacyView'", TextView.class);
    target.mTopicIcon = Utils.findRequiredViewAsType(source, R.id.publish_topic_icon, "field 'mTopicIcon'", TextView.class);
    target.mTopicClose = Utils.findRequiredViewAsType(source, R.id.publish_topic_close, "field 'mTopicClose'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.publish_body_layout, "field 'relativeLayout'", KeyboardDetectorRelativeLayout.class);
    target.actionLayout = Utils.findRequiredView(source, R.id.publish_menu_control_layout, "field 'actionLayout'");
    View view;
    // A single lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.publish_emoji_soft_change, "field 'emojiSoftChangeView' and method 'onClickEmojiSoftChange'");
    target.emojiSoftChangeView = Utils.castView(view, R.id.publish_emoji_soft_change, "field 'emojiSoftChangeView'", ImageView.class);
    emojiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEmojiSoftChange(v);
      }
    });
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.publish_media_layout, "field 'mediaLayout'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PublishNoteNew target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.topicView = null;
    target.mPrivacyView = null;
    target.mTopicIcon = null;
    target.mTopicClose = null;
    target.relativeLayout = null;
    target.actionLayout = null;
    target.emojiSoftChangeView = null;
    target.mediaLayout = null;

    emojiClickView.setOnClickListener(null);
    emojiClickView = null;
  }
}
