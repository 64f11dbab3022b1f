/*
 * Fills the seven view fields of BBSNoteDetail by id from a root view and wires a click on the
 * delete view to deleteViewClick. The click goes through DebouncingOnClickListener, which ignores
 * rapid repeat clicks. unbind nulls the fields and detaches that listener. The single-argument
 * constructor uses the window's decor view as the root.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.BackToTopView;

public class BBSNoteDetail_ViewBinding implements Unbinder {
  private BBSNoteDetail target;

  /**
   * Kept in a field so that unbind can remove the click listener it set.
   */
  private View deleteView;

  @UiThread
  public BBSNoteDetail_ViewBinding(BBSNoteDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BBSNoteDetail_ViewBinding(final BBSNoteDetail target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredView(source, R.id.layout, "field 'rootLayout'");
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.note_detail_list, "field 'commentListView'", PullableListView.class);
    target.toTopView = Utils.findRequiredViewAsType(source, R.id.to_top, "field 'toTopView'", BackToTopView.class);
    target.bottomView = Utils.findRequiredView(source, R.id.comment_frame_ly, "field 'bottomView'");
    target.mBtnReplyVoice = Utils.findRequiredViewAsType(source, R.id.reply_voice_btn, "field 'mBtnReplyVoice'", Button.class);
    target.viewReplyTxt = Utils.findRequiredView(source, R.id.ly_reply_txt, "field 'viewReplyTxt'");
    // Looked up only to attach the click handler; it is not assigned to any field of the target.
    deleteView = Utils.findRequiredView(source, R.id.isdelete_tv, "method 'deleteViewClick'");
    deleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSNoteDetail target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.pullToRefreshLayout = null;
    target.commentListView = null;
    target.toTopView = null;
    target.bottomView = null;
    target.mBtnReplyVoice = null;
    target.viewReplyTxt = null;

    // Removing the listener releases the click handler's reference to the target before the view
    // is dropped.
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
