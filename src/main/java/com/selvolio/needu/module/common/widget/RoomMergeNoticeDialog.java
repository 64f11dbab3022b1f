/*
 * Asks the user to choose one room to keep from a list of RoomInfo and reports the choice through
 * OnNoticeDialogClickListener. The constructor stores the list and listener, and onCreate sets the
 * layout and the confirm handler. show then fills in one fixed row per room type, after the window
 * exists. Tapping a row stores its RoomInfo as the selection and checks only that row's mark.
 * Confirm refuses with a toast until a room is selected, then calls the listener and dismisses,
 * and dismiss clears the selection and every mark so a reopened dialog starts blank.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class RoomMergeNoticeDialog extends Dialog{

    private RelativeLayout mVoiceLayout;
    private RelativeLayout mMicLayout;
    private RelativeLayout mTextLayout;
    private TextView mOk;
    private ImageView mTextSelect;
    private ImageView mVoiceSelect;
    private ImageView mMicSelect;

    private TextView mVoiceId;
    private TextView mMicId;
    private TextView mTextId;
    /**
     * Currently chosen room; null until a row is tapped and reset on every dismiss.
     */
    private RoomInfo mSelectRoomInfo;
    private OnNoticeDialogClickListener mOnNoticeDialogClickListener;
    /**
     * Rooms to choose between; it is read again on each show, so showing the dialog twice reuses
     * the same list.
     */
    private List<RoomInfo> mList;

    private TextView mTextTitle;
    private TextView mMicTitle;
    private TextView mVoiceTitle;


    public RoomMergeNoticeDialog(@NonNull Context context, List<RoomInfo> mRoomInfoList,OnNoticeDialogClickListener onNoticeDialogClickListener) {
        super(context, R.style.custom_dialog);
        mList = mRoomInfoList;
        mOnNoticeDialogClickListener = onNoticeDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_room_notice);
        initView();
    }

    private void initView() {
        // Makes the window full width, wrap height and centred, with the alpha/top window
        // animation; these fields are set on the attributes object returned by getWindow.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.window_anim_alpha_top;

        mVoiceLayout = findViewById(R.id.rl_room_notice_voice);
        mMicLayout = findViewById(R.id.rl_room_notice_mic);
        mTextLayout = findViewById(R.id.rl_room_notice_text);

        mTextSelect = findViewById(R.id.iv_room_notice_text_select);
        mVoiceSelect = findViewById(R.id.iv_room_notice_voice_select);
        mMicSelect = findViewById(R.id.iv_room_notice_mic_select);

        mVoiceId = findViewById(R.id.tv_room_notice_voice_id);
        mMicId = findViewById(R.id.tv_room_notice_mic_id);
        mTextId = findViewById(R.id.tv_room_notice_text_id);

        mTextTitle = findViewById(R.id.tv_room_notice_text_title);
        mMicTitle = findViewById(R.id.tv_room_notice_mic_title);
        mVoiceTitle = findViewById(R.id.tv_room_notice_voice_title);

        mOk = findViewById(R.id.tv_room_notice_ok);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming without a selection only shows a toast and keeps the dialog open.
                if (mSelectRoomInfo == null) {
                    CommonUtils.showToast("请选择要保留的房间");
                    return;
                }
                // 点击 ok 事件
                if (mOnNoticeDialogClickListener != null) {
                    mOnNoticeDialogClickListener.onRoomTypeConfirmed(mSelectRoomInfo);
                }

                dismiss();
            }
        });


    }

    /**
     * Does nothing for a null or empty list. Each room is routed by room_type: 0 goes to the voice
     * row, 1 to the text row and 4 to the mic row, and other types are skipped. A row's tag holds
     * its RoomInfo, so the click handler reads the room from the tapped view. If two rooms share a
     * type, the later one overwrites that row's title, ID and tag.
     */
    private void showContentView() {
        if (mList == null || mList.size() == 0) {
            return;
        }

        for (RoomInfo roomInfo : mList) {
            switch (roomInfo.room_type) {
                case 0:
                    mVoiceLayout.setVisibility(View.VISIBLE);
                    mVoiceTitle.setText(roomInfo.room_name);
                    // Shown as "ID: " followed by room_id, e.g. "ID: 10086".
                    mVoiceId.setText("ID: ".concat(roomInfo.room_id));
                    mVoiceLayout.setTag(roomInfo);
                    mVoiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoomInfo roomInfo1 = (RoomInfo) v.getTag();
                            mSelectRoomInfo = roomInfo1;
                            // Works like a radio group: the tapped row's mark is selected and the
                            // other two are cleared.
                            mVoiceSelect.setSelected(true);
                            mTextSelect.setSelected(false);
                            mMicSelect.setSelected(false);
                        }
                    });
                    break;
                case 1:
                    mTextLayout.setVisibility(View.VISIBLE);
                    mTextTitle.setText(roomInfo.room_name);
                    mTextId.setText("ID: ".concat(roomInfo.room_id));
                    mTextLayout.setTag(roomInfo);
                    mTextLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoomInfo roomInfo1 = (RoomInfo) v.getTag();
                            mSelectRoomInfo = roomInfo1;
                            mTextSelect.setSelected(true);
                            mVoiceSelect.setSelected(false);
                            mMicSelect.setSelected(false);
                        }
                    });
                    break;
                case 4:
                    mMicLayout.setVisibility(View.VISIBLE);
                    mMicTitle.setText(roomInfo.room_name);
                    mMicId.setText("ID: ".concat(roomInfo.room_id));
                    mMicLayout.setTag(roomInfo);
                    mMicLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoomInfo roomInfo1 = (RoomInfo) v.getTag();
                            mSelectRoomInfo = roomInfo1;
                            mMicSelect.setSelected(true);
                            mVoiceSelect.setSelected(false);
                            mTextSelect.setSelected(false);
                        }
                    });
                    break;
                default:
                    break;
            }
        }




    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the views that showContentView writes to
        // exist only after this call.
        super.show();
        // 显示展示 dialog
        showContentView();
    }

    @Override
    public void dismiss() {
        // Selection state is cleared before the window closes, so neither confirming nor
        // dismissing by an outside touch leaves a stale choice behind.
        mSelectRoomInfo = null;
        mMicSelect.setSelected(false);
        mTextSelect.setSelected(false);
        mVoiceSelect.setSelected(false);

        super.dismiss();
    }

    /**
     * Receives the room the user kept; it is called once per successful confirm, just before the
     * dialog dismisses.
     */
    public interface OnNoticeDialogClickListener {
        void onRoomTypeConfirmed(RoomInfo roomInfo);
    }
}
