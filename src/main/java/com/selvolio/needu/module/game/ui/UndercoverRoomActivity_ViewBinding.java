/*
 * Connects UndercoverRoomActivity's fields and click methods to the views in its layout. The
 * constructor looks up every id against the source view, stores each view in the activity's field,
 * casts it when the field has a narrower type, and attaches debounced listeners that call the
 * matching click method. Eleven views get listeners, and each of these is also kept in this object
 * so unbind can detach it, including the rule and exit views, which have no field in the activity.
 * unbind reverses all of this, and calling it a second time throws.
 */
package com.selvolio.needu.module.game.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.KeyboardDetectorRelativeLayout;
import com.selvolio.needu.module.common.widget.RecordView;

public class UndercoverRoomActivity_ViewBinding implements Unbinder {
  private UndercoverRoomActivity target;

  private View viewInvite;

  private View viewSetting;

  private View viewActionState;

  private View viewActionMic;

  private View viewActionStop;

  private View viewInputControl;

  private View viewInputFace;

  private View viewInputSend;

  private View viewBackspace;

  private View viewRule;

  private View viewExit;

  @UiThread
  public UndercoverRoomActivity_ViewBinding(UndercoverRoomActivity target) {
    // Uses the decor view as the lookup root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UndercoverRoomActivity_ViewBinding(final UndercoverRoomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType checks that the view exists and casts it, so a view of the wrong type
    // in the layout fails here rather than at first use.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", KeyboardDetectorRelativeLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.undercover_title, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.undercover_desc, "field 'descView'", TextView.class);
    // This view is both a field and a click target, so it is stored in the activity and also in
    // viewInvite for unbind.
    view = Utils.findRequiredView(source, R.id.undercover_invite, "field 'inviteView' and method 'clickInviteView'");
    target.inviteView = view;
    viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInviteView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.undercover_setting, "field 'settingView' and method 'clickSettingView'");
    target.settingView = view;
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSettingView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.undercover_action_state, "field 'actionStateView' and method 'clickActionStateView'");
    // castView narrows the view already found to ImageButton for the field, while the listener
    // goes on the untyped reference.
    target.actionStateView = Utils.castView(view, R.id.undercover_action_state, "field 'actionStateView'", ImageButton.class);
    viewActionState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionStateView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.undercover_action_mic, "field 'actionMicStateView' and method 'clickMicStateAction'");
    target.actionMicStateView = Utils.castView(view, R.id.undercover_action_mic, "field 'actionMicStateView'", ImageButton.class);
    viewActionMic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMicStateAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.undercover_action_stop, "field 'actionStopView' and method 'clickActionStop'");
    target.actionStopView = Utils.castView(view, R.id.undercover_action_stop, "field 'actionStopView'", ImageButton.class);
    viewActionStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionStop(v);
      }
    });
    // Fields typed as plain View need no cast, so a lookup alone is enough.
    target.inputLayout = Utils.findRequiredView(source, R.id.undercover_action_input, "field 'inputLayout'");
    target.gameOutView = Utils.findRequiredView(source, R.id.undercover_game_out, "field 'gameOutView'");
    view = Utils.findRequiredView(source, R.id.input_control_btn, "field 'inputControlView' and method 'clickInputControlView'");
    target.inputControlView = Utils.castView(view, R.id.input_control_btn, "field 'inputControlView'", ImageView.class);
    viewInputControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInputControlView(v);
      }
    });
    target.inputVoiceView = Utils.findRequiredViewAsType(source, R.id.input_btn_voice, "field 'inputVoiceView'", ImageButton.class);
    target.inputTextLayout = Utils.findRequiredView(source, R.id.input_text_layout, "field 'inputTextLayout'");
    target.inputTextView = Utils.findRequiredViewAsType(source, R.id.input_text, "field 'inputTextView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.input_btn_face, "field 'inputFaceView' and method 'clickInputFaceView'");
    target.inputFaceView = Utils.castView(view, R.id.input_btn_face, "field 'inputFaceView'", ImageButton.class);
    viewInputFace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInputFaceView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_btn_send_message, "field 'inputSendView' and method 'clickInputSend'");
    target.inputSendView = Utils.castView(view, R.id.input_btn_send_message, "field 'inputSendView'", ImageButton.class);
    viewInputSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInputSend(v);
      }
    });
    target.inputEmojiLayout = Utils.findRequiredView(source, R.id.emoji_ly, "field 'inputEmojiLayout'");
    target.emojiContainer = Utils.findRequiredViewAsType(source, R.id.emoji_container, "field 'emojiContainer'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.backspace, "field 'backSpaceView' and method 'clickEmojiBackView'");
    target.backSpaceView = view;
    viewBackspace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEmojiBackView(v);
      }
    });
    // The lookups from here until the rule button only fill fields and attach no listener.
    target.recordView = Utils.findRequiredViewAsType(source, R.id.record_voice_record_view, "field 'recordView'", RecordView.class);
    target.wordsView = Utils.findRequiredViewAsType(source, R.id.undercover_words, "field 'wordsView'", TextView.class);
    target.memberLeftLayout = Utils.findRequiredViewAsType(source, R.id.undercover_member_left, "field 'memberLeftLayout'", RecyclerView.class);
    target.memberRightLayout = Utils.findRequiredViewAsType(source, R.id.undercover_member_right, "field 'memberRightLayout'", RecyclerView.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.undercover_messages, "field 'messageLayout'", ListView.class);
    target.headView = Utils.findRequiredView(source, R.id.undercover_head_layout, "field 'headView'");
    // Rule and exit only take clicks: no activity field holds them, so viewRule and viewExit are
    // the only references unbind can use.
    view = Utils.findRequiredView(source, R.id.undercover_rule, "method 'clickRuleView'");
    viewRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRuleView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.undercover_exit, "method 'clickExitView'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickExitView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the activity's fields can still be cleared after this.target is
    // nulled.
    UndercoverRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the layout's views.
    target.rootLayout = null;
    target.titleView = null;
    target.descView = null;
    target.inviteView = null;
    target.settingView = null;
    target.actionStateView = null;
    target.actionMicStateView = null;
    target.actionStopView = null;
    target.inputLayout = null;
    target.gameOutView = null;
    target.inputControlView = null;
    target.inputVoiceView = null;
    target.inputTextLayout = null;
    target.inputTextView = null;
    target.inputFaceView = null;
    target.inputSendView = null;
    target.inputEmojiLayout = null;
    target.emojiContainer = null;
    target.backSpaceView = null;
    target.recordView = null;
    target.wordsView = null;
    target.memberLeftLayout = null;
    target.memberRightLayout = null;
    target.messageLayout = null;
    target.headView = null;

    // Listeners are detached because each one captures the activity and would otherwise keep it
    // reachable from the views.
    viewInvite.setOnClickListener(null);
    viewInvite = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewActionState.setOnClickListener(null);
    viewActionState = null;
    viewActionMic.setOnClickListener(null);
    viewActionMic = null;
    viewActionStop.setOnClickListener(null);
    viewActionStop = null;
    viewInputControl.setOnClickListener(null);
    viewInputControl = null;
    viewInputFace.setOnClickListener(null);
    viewInputFace = null;
    viewInputSend.setOnClickListener(null);
    viewInputSend = null;
    viewBackspace.setOnClickListener(null);
    viewBackspace = null;
    viewRule.setOnClickListener(null);
    viewRule = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
  }
}
