/*
 * Runs a comment input bar with an EditText, a send button and a swipeable emoji panel that
 * replaces the soft keyboard. The layout is inflated and bound once and then reused. One CheckBox
 * flag (emojiCheck) records which of the two input modes is active, and the click handlers switch
 * between showing the emoji panel and showing the keyboard. Sending strips HTML from the text and
 * passes the result to the registered TextSendListener, but only after the phone-binding check in
 * BindPhoneHelper. Public toggleEmojiPanel, hideEmojiPanel, setHint and resetInput let a host
 * drive the bar from outside.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.adapter.EmojiAdapter;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;

import java.util.regex.Pattern;

public class NewQuickCommentFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.send)
    Button send;

    @BindView(R.id.emoji)
    CheckBox emojiCheck;

    @BindView(R.id.reply_root_layout)
    View replyLayout;

    @BindView(R.id.reply_edit)
    EditText replyEdit;

    @BindView(R.id.emoji_container)
    ViewPager emojiContainer;

    @BindView(R.id.backspace)
    View backSpaceView;

    @BindView(R.id.emoji_ly)
    View emojiView;

    public String extra;

    private NumberParser keyboardHelper = NumberParser.getInstance();
    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is kept across onCreateView calls, so inflation, ButterKnife binding and
        // initViews happen once for each fragment instance. Later calls return the same view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_quick_comment, container, false);
            unbinder = ButterKnife.bind(this, contentView);
            initViews();
        }
        // A cached view can still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    public interface TextSendListener {
        /**
         * Receives the HTML-stripped text and is only called when that text is non-empty.
         */
        void onTextSent(String text);
    }

    public interface CommentListener {
        void onCommentText(String text);

        void onCommentClick(Comment comment);
    }

    private TextSendListener listener;

    public void setListener(TextSendListener listener) {
        this.listener = listener;
    }

    private String hint;

    public void setHint(String val) {
        hint = val;
    }

    public void toggleEmojiPanel(final boolean show) {
        // The panel change runs 50 ms later on the app-wide main handler. The isDetached check
        // skips it if the fragment has left its activity by then.
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached())
                    return;

                updateEmojiPanel(show);
            }
        }, 50);
    }

    private void updateEmojiPanel(boolean show) {
        // Both views are null until onCreateView has bound them, so an early toggle does nothing.
        if (null == replyEdit || null == emojiCheck)
            return;

        // The hint is applied only when set, so an empty hint leaves the current one in place.
        if (!TextUtils.isEmpty(hint))
            replyEdit.setHint(hint);

        if (show) {
            // The CheckBox is set so that its state matches the panel, because the emoji click
            // branch in onClick reads isChecked to decide which mode to switch to.
            emojiCheck.setChecked(true);
            CommonUtils.hideKeyboardInActivity(getActivity());
            showEmojiPanel();
        } else {
            focusAndShowKeyboard(replyEdit);
            hideEmojiPanel();
        }
    }

    private void initViews() {

        // The adapter is given the EditText so that emoji pages can write into the input field.
        EmojiAdapter adapter = new EmojiAdapter(replyEdit);
        emojiContainer.setAdapter(adapter);
        emojiContainer.setOnClickListener(this);
        send.setOnClickListener(this);
        replyEdit.setOnClickListener(this);
        emojiCheck.setOnClickListener(this);
        backSpaceView.setOnClickListener(this);
        NumberParser.getInstance().attachKeyboard(replyEdit);
    }

    private void sendComment() {
        // HTML is stripped before the empty check, so input made only of markup sends nothing. The
        // field is not cleared here, and resetInput does that.
        String text = HtmlUtils.stripHtml(replyEdit.getText().toString());
        if (TextUtils.isEmpty(text))
            return;

        if (null != listener)
            listener.onTextSent(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emoji:
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state. Checked switches to the emoji panel, and unchecked brings
                // the keyboard back.
                if (emojiCheck.isChecked()) {
                    // Focus stays on the input while the keyboard is hidden.
                    replyEdit.requestFocus();
                    CommonUtils.hideKeyboardInActivity(getActivity());
                    showEmojiPanel();
                } else {
                    CommonUtils.showKeyboard(getActivity());
                    hideEmojiPanel();
                }
                break;
            case R.id.reply_edit:
                switchToKeyboard();
                break;
            case R.id.send:
                // Sending is not called directly. sendComment only runs from this action()
                // callback, which is handed to BindPhoneHelper.checkBindPhone along with an event
                // type label.
                BindPhoneHelper.BindPhoneNextAction bindPhoneNextAction = new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                    @Override
                    public void action() {
                        sendComment();
                    }
                };
                bindPhoneNextAction.setUmEventType("BIND_PHONE_FROM_BBS_3026");
                BindPhoneHelper.checkBindPhone(mActivity, bindPhoneNextAction);
                return;
            case R.id.backspace:
                deleteLastEmoji();
                break;
        }
    }

    private void switchToKeyboard() {
        hideEmojiPanel();
        CommonUtils.showKeyboard(getActivity());
    }

    private void deleteLastEmoji() {
        // Deletion works backwards from the selection end, and nothing happens when the cursor is
        // at position 0.
        int index = replyEdit.getSelectionEnd();
        if (index > 0) {
            Editable text = replyEdit.getText();
            int temp = index - 1;
            // When at least 10 characters precede the cursor, the code tests whether those 10 form
            // one emoji code. For example, with the cursor at 12, characters 2 to 11 are checked,
            // and a match deletes all 10 while a miss deletes only character 11.
            if (index > 9) {
                temp = index - 10;
                String subS = text.subSequence(temp, index).toString();
                // The whole 10-character slice must match: a backslash followed by nine
                // non-whitespace characters, since each of the nine lazy groups takes at least one
                // character.
                if (!Pattern.matches("\\\\(\\S+?){9}", subS))
                    temp = index -1;
            }
            text.delete(temp, index);
        }
    }

    public void hideEmojiPanel() {
        if (null == emojiCheck || null == emojiView)
            return;
        // The box is unchecked together with hiding the panel, so the next emoji click reads it as
        // a request to show the panel.
        emojiCheck.setChecked(false);
        emojiView.setVisibility(View.GONE);
    }

    private void showEmojiPanel() {
        // The panel appears 250 ms after the call and slides in from the bottom. It is skipped if
        // the fragment is detached by then.
        emojiView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached())
                    return;
                emojiView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));
                emojiView.setVisibility(View.VISIBLE);
            }
        }, 250);
    }

    private void focusAndShowKeyboard(final EditText editText) {
        editText.requestFocus();
        // Focus is requested at once, while the keyboard is shown 10 ms later and only if the
        // fragment is still attached.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached())
                    return;

                CommonUtils.showKeyboardOnActivity(getActivity(), editText);
            }
        }, 10);
    }

    /**
     * The null check lets hosts call this before the view is bound, in which case only the
     * panel-hiding step runs, and that step is itself null-guarded.
     */
    public void resetInput() {
        hideEmojiPanel();
        if (replyEdit != null)
            replyEdit.setText("");
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
