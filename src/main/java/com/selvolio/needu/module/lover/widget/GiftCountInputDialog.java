/*
 * Shows a bottom-anchored dialog with a text field for typing a gift count, and passes the parsed
 * count to the listener when OK is tapped. Views are bound in onCreate, which runs on the first
 * show. show then opens the keyboard after a delay, and dismiss cancels that delay. OK refuses
 * empty input, and any text that parses to zero is cleared as it is typed.
 */
package com.selvolio.needu.module.lover.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;

public class GiftCountInputDialog extends Dialog {
    public interface CountInputListener {
        void onCountSelected(int count);
    }

    private CountInputListener countListener;
    @BindView(R.id.et_gift_input_count)
    EditText mEditText;

    /**
     * show posts this with a delay; the isShowing check covers a dialog that was closed before the
     * delay ran out.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isShowing()) {
                return;
            }
            CommonUtils.showKeyboardForView(getContext(), mEditText);
        }
    };

    public GiftCountInputDialog(@NonNull Context context, CountInputListener listener) {
        super(context, R.style.custom_dialog);
        this.countListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift_count_input, null);
        setContentView(contentView);
        // Fills mEditText and wires the OK click and the text watcher; mEditText is null until
        // this runs.
        ButterKnife.bind(this, contentView);
        setCanceledOnTouchOutside(true);
        final Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewUtils.dpToPx(getContext(), 50.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.window_anim_translate_bottom;
    }


    @OnClick(R.id.et_gift_input_ok)
    public void clickOk() {
        // Empty text only shows a toast and leaves the dialog open.
        if (TextUtils.isEmpty(mEditText.getText())) {
            CommonUtils.showToast("礼物数量不能为空");
            return;
        }
        if (countListener != null) {
            countListener.onCountSelected(NumberParser.getInstance().parseInt(mEditText.getText().toString()));
        }
        // Clearing the field fires afterCountTextChanged with empty text, which returns at its
        // first check, and the next opening starts blank.
        mEditText.setText("");
        GiftCountInputDialog.this.dismiss();
        CommonUtils.hideKeyboard(mEditText);
    }

    @OnTextChanged(value = R.id.et_gift_input_count, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterCountTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Text that parses to 0 is erased straight away; the resulting empty text re-enters this
        // method and stops at the empty check.
        if (NumberParser.getInstance().parseInt(s.toString()) == 0) {//过滤数量为0的情况
            CommonUtils.showToast("礼物数量不能为0");
            mEditText.setText("");
            return;
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first display, so mEditText is already bound when the
        // delayed keyboard request is posted on it.
        super.show();
        mEditText.postDelayed(showKeyboardRunnable, 500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // mEditText is still null if the dialog is dismissed before it was ever shown. Removing
        // the pending runnable stops the keyboard from opening after the dialog has closed.
        if (mEditText != null) {
            mEditText.removeCallbacks(showKeyboardRunnable);
        }
    }
}
