/*
 * Binds CreateSubjectActivity's annotated fields to views found by id under a root view. It wires
 * the add-image and submit views to onAddImgClicked2 and submitSubject through debouncing click
 * listeners. Those two views are kept in fields so unbind can detach their listeners. unbind
 * clears every bound field and listener and may run only once; a second call throws
 * IllegalStateException.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class CreateSubjectActivity_ViewBinding implements Unbinder {
  private CreateSubjectActivity target;

  private View addImageClickView;

  private View submitTopicClickView;

  @UiThread
  public CreateSubjectActivity_ViewBinding(CreateSubjectActivity target) {
    // Uses the window's decor view as the root, so every id must be present in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateSubjectActivity_ViewBinding(final CreateSubjectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field description when the id is not found under the
    // root.
    target.viewHeader = Utils.findRequiredView(source, R.id.layout_create_topic_header, "field 'viewHeader'");
    view = Utils.findRequiredView(source, R.id.iv_add_topic_img, "field 'addImageView' and method 'onAddImgClicked2'");
    target.addImageView = Utils.castView(view, R.id.iv_add_topic_img, "field 'addImageView'", ImageView.class);
    addImageClickView = view;
    // DebouncingOnClickListener forwards to doClick, which calls the activity, and it suppresses
    // repeated clicks delivered in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddImgClicked2();
      }
    });
    target.addImageTagView = Utils.findRequiredViewAsType(source, R.id.add_topic_img_tag, "field 'addImageTagView'", ImageView.class);
    target.topicDescTagView = Utils.findRequiredViewAsType(source, R.id.topic_desc_tag, "field 'topicDescTagView'", TextView.class);
    target.etTopicDescription = Utils.findRequiredViewAsType(source, R.id.et_topic_description, "field 'etTopicDescription'", EditText.class);
    target.topicNameTagView = Utils.findRequiredViewAsType(source, R.id.topic_name_tag, "field 'topicNameTagView'", TextView.class);
    target.etTopicName = Utils.findRequiredViewAsType(source, R.id.et_topic_name, "field 'etTopicName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_submit_topic, "field 'tvSubmitTopic' and method 'submitSubject'");
    target.tvSubmitTopic = Utils.castView(view, R.id.tv_submit_topic, "field 'tvSubmitTopic'", TextView.class);
    submitTopicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitSubject(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateSubjectActivity target = this.target;
    // A null target means the bindings were already cleared by an earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewHeader = null;
    target.addImageView = null;
    target.addImageTagView = null;
    target.topicDescTagView = null;
    target.etTopicDescription = null;
    target.topicNameTagView = null;
    target.etTopicName = null;
    target.tvSubmitTopic = null;

    // Detaching the listeners drops their references to the activity.
    addImageClickView.setOnClickListener(null);
    addImageClickView = null;
    submitTopicClickView.setOnClickListener(null);
    submitTopicClickView = null;
  }
}
