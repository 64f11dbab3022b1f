/*
 * A full-screen popup that offers three room types (voice, mic, text) in a centred card four
 * fifths of the screen wide. It closes on the close button or on a release above or below the
 * card. Choosing a type dismisses the window and passes a type code to showCreateChatRoomDialog,
 * which returns right after checking RoomEnterHelper2.canEnterRoom. createRoom sends a room.create
 * request with the room type and label and reports the result in a toast.
 */
package com.selvolio.needu.module.common.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;

/**
 * 暂时废弃
 */
@Deprecated
public class CreateRoomCenterWindow extends PopupWindow implements View.OnClickListener {
    private BaseActivity mActivity;
    private View contentView;
    private View rootView;
    private View closeView;
    private TextView tvVoice;
    private TextView tvMic;
    private TextView tvText;

    public CreateRoomCenterWindow(BaseActivity activity) {
        super(activity);
        mActivity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_center_create_room_window, null);
        closeView = rootView.findViewById(R.id.iv_item_create_close);
        tvVoice = (TextView) rootView.findViewById(R.id.tv_item_create_voice_room);
        tvMic = (TextView) rootView.findViewById(R.id.tv_item_create_mic_room);
        tvText = (TextView) rootView.findViewById(R.id.tv_item_create_text_room);
        contentView = rootView.findViewById(R.id.popwin_ly);
        // The card width is four fifths of the screen width held by AppInitializer; for example,
        // 1080 px gives 864 px. The height wraps the card's content.
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(AppInitializer.getInstance().screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(rootLayoutParams);
        closeView.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        tvMic.setOnClickListener(this);
        tvText.setOnClickListener(this);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.window_anim_translate_bottom);
        setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_room_pop));
        setTouchable(true);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Despite their names, top holds the card's bottom edge and bottom holds its top
                // edge, so the check below closes the window when a release lands below or above
                // the card. Only the vertical position is tested, so taps beside the card within
                // its height keep the window open.
                int top = contentView.getBottom();
                int bottom = contentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > top || y < bottom) {
                        dismiss();
                    }
                }
                // Returning true consumes each touch that reaches the root view.
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_item_create_close:
                dismiss();
                break;
            case R.id.tv_item_create_voice_room:
                dismiss();
                // Type codes passed on are 0 for voice, 1 for text and 4 for mic.
                showCreateChatRoomDialog(0);
                break;
            case R.id.tv_item_create_text_room:
                dismiss();
                showCreateChatRoomDialog(1);
                break;
            case R.id.tv_item_create_mic_room:
                dismiss();
                showCreateChatRoomDialog(4);
                break;
            default:
                break;
        }
    }

    private void showCreateChatRoomDialog(int roomType) {
        if (!RoomEnterHelper2.canEnterRoom()) {
            return;
        }
    }

    private void createRoom(final DatingRoom.RoomInfo2 roomInfo) {
        RequestParams params = new RequestParams();
        // Targets the room.create path on the custom host group; room_type and label_id come from
        // the room info, and v is fixed at 1.0.
        params.setPath("room.create").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.addParam("room_type", String.valueOf(roomInfo.roomType))
                .addParam("label_id", String.valueOf(roomInfo.extraFlag))
                .addParam("v", "1.0");
        // On success, a toast shows a fixed string resource; on failure, it shows the errmsg
        // returned with the failure.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject results, Object rawData) {
                CommonUtils.showToast(mActivity.getString(R.string.create_room_succss));
            }

            @Override
            public void onFail(JSONObject results, int errcode, String errmsg) {
                CommonUtils.showToast(errmsg);
            }
        }.useDependContext(true, mActivity).useLoading(true));
    }
}
