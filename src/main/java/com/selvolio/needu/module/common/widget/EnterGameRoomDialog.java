/*
 * Shows a centered dialog offering to create or to join a game room. The icon and the tip text of
 * each choice share one click branch, which forwards the choice to OnEnterGameRoomDialogListener
 * and then closes the dialog; the close icon only dismisses. Views are looked up in onCreate after
 * setContentView, so clicks work only once the dialog has been shown.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;

/**
 * 游戏创建房间和加入房间的Dialog
 */

public class EnterGameRoomDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null; create and join taps then do nothing and the dialog stays open.
     */
    private OnEnterGameRoomDialogListener mOnEnterGameRoomDialogListener;

    private TextView mCreateTip;
    private ImageView mCreateIcon;
    private TextView mJoinTip;
    private ImageView mJoinIcon;
    private ImageView mClose;

    public EnterGameRoomDialog(@NonNull Context context, OnEnterGameRoomDialogListener onEnterGameRoomDialogListener) {
        super(context, R.style.custom_dialog);
        this.mOnEnterGameRoomDialogListener = onEnterGameRoomDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog also dismisses it, without calling the listener.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_enter_game_room);
        initView();
    }

    private void initView() {
        // Window attributes are set to full width, content height and centered, with the
        // window_anim_alpha_top animation style.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        p.windowAnimations = R.style.window_anim_alpha_top;

        mClose = findViewById(R.id.iv_close);
        mCreateTip = findViewById(R.id.tv_create_tip);
        mCreateIcon = findViewById(R.id.iv_create_icon);
        mJoinTip = findViewById(R.id.tv_join_tip);
        mJoinIcon = findViewById(R.id.iv_join_icon);
        mClose.setOnClickListener(this);
        mCreateIcon.setOnClickListener(this);
        mCreateTip.setOnClickListener(this);
        mJoinTip.setOnClickListener(this);
        mJoinIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Icon and tip ids fall through to the same branch, so either view triggers the same
        // callback.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_create_icon:
            case R.id.tv_create_tip:
                // The dialog is dismissed only after the callback, and only when a listener
                // exists.
                if (mOnEnterGameRoomDialogListener != null) {
                    mOnEnterGameRoomDialogListener.onCreateClicked();
                    dismiss();
                }
                break;
            case R.id.iv_join_icon:
            case R.id.tv_join_tip:
                if (mOnEnterGameRoomDialogListener != null) {
                    mOnEnterGameRoomDialogListener.onJoinClicked();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the user's choice; one method is called per tap, just before the dialog closes.
     */
    public interface OnEnterGameRoomDialogListener {
        void onCreateClicked();

        void onJoinClicked();
    }
}
