/*
 * Drives a hidden reply bar that holds an EditText and a send button. show reveals the bar and
 * raises the keyboard, and hide lowers the keyboard and removes the bar. A tap on send hands the
 * text, with line breaks removed, to OnSendListener and clears the field. The bar starts GONE, and
 * each visibility change is posted to the root view with a 100 ms delay. The touch listener from
 * getTouchListener closes an open bar on the first touch of any view it is attached to, without
 * consuming the touch.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;

public class ReplyInputHelper implements View.OnClickListener {
    private Context context;
    private View rootView;
    private EditText editText;
    private View sendButton;
    private OnSendListener listener;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float rootPointY = rootView.getY();
            float eventRawY = event.getRawY();

            // Returns false in every case, so the touched view still handles the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                if (isShown()){
                    hide();
                    return false;
                }
            }
            return false;
        }
    };
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public ReplyInputHelper(View view, OnSendListener listener) {
        rootView = view;
        context = view.getContext();
        this.listener = listener;
        sendButton = view.findViewById(R.id.send);
        editText = view.findViewById(R.id.reply_edit);
        rootView.setVisibility(View.GONE);

        bindClickListeners();
    }

    private void bindClickListeners() {
        sendButton.setOnClickListener(this);
        editText.setOnClickListener(this);
    }

    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        // The bar is INVISIBLE for the first 100 ms and isShown reports false then, so a hide call
        // in that window does nothing and the bar still becomes VISIBLE.
        rootView.setVisibility(View.INVISIBLE);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootView == null){ return;}
                rootView.setVisibility(View.VISIBLE);
            }
        },100L);
        focusAndShowKeyboard();
    }

    public void hide() {
        if (isShown()) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView == null){ return;}
                    rootView.setVisibility(View.GONE);
                }
            },100L);
            // The keyboard goes down at once, while the bar stays visible for 100 ms more.
            CommonUtils.hideKeyboard(editText);
        }
    }

    private void focusAndShowKeyboard() {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showKeyboardForView(context, editText);
            }
        }, 10L);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.send:
                if (null != listener){
                    // Example: "hi\r\nthere" is sent as "hithere"; empty text is still sent, and
                    // the field is cleared whether or not a listener is set.
                    listener.onSend(stripLineBreaks(editText.getText().toString()));
                }
                editText.setText("");
                break;
            case R.id.reply_edit:
                focusAndShowKeyboard();
                break;
        }
    }

    public View getRootView() {
        return rootView;
    }

    private String stripLineBreaks(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replace("\n", "").replace("\r", "");
    }

    public interface OnSendListener {
        void onSend(String content);
    }
}
