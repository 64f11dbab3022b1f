/*
 * Bottom popup with a single reply field and a send button for quick comments: send passes the
 * field's text to the QuickCommentCallback and then clears the field. The emoji toggle is hidden,
 * and copy and paste are turned off on the field through NumberParser. showPopupWindow toggles the
 * popup. On opening it plays the push_bottom_in animation on the reply panel, clears the field,
 * focuses it and raises the keyboard. dismiss attaches pop_bottom_out and runs
 * CommonUtils.setGridItemSize before closing.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.CommonUtils;

import java.util.regex.Pattern;

@Deprecated
public class QiuckCommentTextPop extends PopupWindow implements OnClickListener {
    View rootView;
    Activity mActivity;
    View replyLayout;
    EditText replyEdit;
    CheckBox emojiCheck;
    Button send;

    public interface QuickCommentCallback {
        public void send(String content);
    }
    QuickCommentCallback callback;

    public QiuckCommentTextPop(Activity activity,QuickCommentCallback callback) {
        super(activity);
        this.mActivity = activity;
        // The callback may be null; send then only clears the field.
        this.callback = callback;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.fragment_quick_comment, null);
        setContentView(rootView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        send = (Button)rootView.findViewById(R.id.send);
        replyLayout  = rootView.findViewById(R.id.reply_root_layout);
        replyEdit = (EditText) rootView.findViewById(R.id.reply_edit);
        // Taps on the field come back through onClick to raise the keyboard again.
        replyEdit.setOnClickListener(this);
        emojiCheck = (CheckBox) rootView.findViewById(R.id.emoji);
        // 隐藏表情按钮
        emojiCheck.setVisibility(View.GONE);
        NumberParser.getInstance().disableCopyPaste(replyEdit);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Releases above the top of the reply panel, in root-view coordinates, close the
                // popup; every touch on the root is consumed.
                int height = replyLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    // The text is passed untrimmed, and an empty field still triggers the
                    // callback.
                    callback.send(replyEdit.getText().toString());
                }
                replyEdit.setText("");
            }
        });
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL, 0, 0);
            if (replyLayout != null) {
                Animation anim = AnimationUtils.loadAnimation(mActivity,
                        R.anim.push_bottom_in);
                replyLayout.setAnimation(anim);
            }
             // Without an edit field there is nothing to clear or focus, so showing stops here.
             if(replyEdit == null){
                 return;
             }
            replyEdit.setText("");
            showKeybroad(replyEdit);
        } else {
            this.dismiss();
            CommonUtils.setGridItemSize(mActivity, replyEdit);
        }
    }

    private void showKeybroad(final EditText edit) {
        edit.requestFocus();

        // Focus is requested first, and the keyboard is asked for 10 ms later on the field's
        // message queue, after the focus change.
        edit.postDelayed(new Runnable() {
            public void run() {
                CommonUtils.showKeyboardOnActivity(mActivity, edit);
            }
        }, 10);
    }

    @Override
    public void dismiss() {
        if (replyLayout != null) {
            Animation anim = AnimationUtils.loadAnimation(mActivity,
                    R.anim.pop_bottom_out);
            replyLayout.setAnimation(anim);
        }
        CommonUtils.setGridItemSize(mActivity, replyEdit);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.reply_edit:
                resetEdit();
                break;
        }
    }

    private void resetEdit(){
        showKeybroad(replyEdit);
    }
    /**
     * Deletes backward at the cursor. If the ten characters before the cursor are a backslash
     * followed by nine non-space characters, the regex matches and all ten are removed as one
     * unit; otherwise one character goes. With the cursor at 12 and such a run at 2 to 11,
     * delete(2, 12) removes it; with the cursor at 0 nothing happens.
     */
    private void deleteInputEdit() {
        int curPosition = replyEdit.getSelectionEnd();

        if (curPosition > 0) {
            Editable editable = replyEdit.getText();
            // Fewer than ten characters before the cursor cannot hold such a run, so only the
            // single-character delete applies.
            if (curPosition > 9) {
                CharSequence substr = editable.subSequence(curPosition - 10,
                        curPosition);
                String sr = "\\\\(\\S+?){9}";
                if (Pattern.matches(sr, substr)) {
                    editable.delete(curPosition - 10, curPosition);
                    return;
                }
            }
            editable.delete(curPosition - 1, curPosition);
        }
    }
}
