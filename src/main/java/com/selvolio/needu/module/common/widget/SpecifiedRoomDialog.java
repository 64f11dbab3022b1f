/*
 * A dialog where the user types a room id to join. The confirm button checks that the id is all
 * digits and that the IM user is logged in, then sends a "room.id" request. On success the dialog
 * clears and dismisses itself and parses the returned room. For voice game types it refuses while
 * interactive mic is active or a call is in progress; otherwise it opens MUCChat with the room id,
 * type and room object.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.constant.GameType;
import com.selvolio.needu.module.chat.model.GroupRoom;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.ui.MUCChat;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * DESC：指定房间窗口
 */
public class SpecifiedRoomDialog extends Dialog implements View.OnClickListener {
    /**
     * Typed as BaseActivity because the request handler is tied to it through useDependContext,
     * and it is also used to inflate the layout.
     */
    private BaseActivity mContext;
    private Button leftBtn;
    private Button rightBtn;
    private EditText editText;

    public SpecifiedRoomDialog(BaseActivity context) {
        super(context, R.style.ShareDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LinearLayout.inflate(mContext, R.layout.dialog_specified_room, null);

        int screenWidth = AppInitializer.getInstance().screenWidth;
        // The dialog is 75% of the screen width. For example, 1080 px gives 810.
        int showDialogWidth = (int) (((float) screenWidth * 7.5 / 10));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(showDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(contentView, layoutParams);

        leftBtn = (Button) findViewById(R.id.dialog_leftbtn);
        rightBtn = (Button) findViewById(R.id.dialog_rightbtn);
        editText = (EditText)findViewById(R.id.dialog_edit);

        // The id field takes focus when the dialog opens, so typing can start at once.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_leftbtn:
                // 关闭键盘
                editText.setText("");
                CommonUtils.setGridItemSize(mContext, editText);
                dismiss();
                break;
            case R.id.dialog_rightbtn:
                setAction();
                break;
        }
    }

    private void setAction() {
        // 找房间
        String roomId = editText.getText().toString();
        // The empty check is needed because TextUtils.isDigitsOnly returns true for an empty
        // string. Ids such as "12a" are rejected by the digit check.
        if (TextUtils.isEmpty(roomId) || !TextUtils.isDigitsOnly(roomId)) {
            CommonUtils.showToastRes(R.string.edit_room_id);
            return;
        }

        // Without a login it starts autoLogin and stops. The user has to press confirm again once
        // connected.
        if (!ImManager.isCurrentUserLoggedIn()) {
            CommonUtils.showToast(mContext.getString(R.string.into_group_xmpp_connect_error));
            ImManager.autoLogin();
            return;
        }

        setConfirmAction(roomId);
    }

    private void setConfirmAction(final String roomId) {
        RequestParams params = new RequestParams();
        // The request sends the session uid, the typed id and an empty resource.
        params.setPath("room.id");
        params.putParam("uid", "" + UserSession.userUid)
                .putParam("roomId", roomId)
                .putParam("resource", "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object data) throws Exception {
                // The input is cleared and the dialog dismissed before any navigation. A missing
                // room gives an empty gameType and passes a null room on.
                CommonUtils.setGridItemSize(mContext, editText);
                editText.setText("");
                dismiss();
                GroupRoom groupRoom = JSONObject.parseObject(jsonObject.getString("room"), GroupRoom.class);
                String gameType = groupRoom == null ? "" : groupRoom.getGameType();
                handleResponse(roomId, gameType, groupRoom);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
                setCancelable(true);
                setOnKeyListener(null);
            }

        }.useLoading(true).useDependContext(true, mContext));
    }

    private void handleResponse(String roomId, String gameType, GroupRoom groupRoom) {
        // The extra checks apply only to voice game types. Both refusals show the same message and
        // do not open the room.
        if (GameType.isVoiceType(gameType)) {
            if (InteractiveMicManager.getInstance().isActive()) {
                CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
                return;
            }
            //正在语音(或视频)通话中  不允许加入房间
            if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallInfo().status()))) {
                CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
                return;
            }
        }

        // The room object goes into the extras through putSerializable. "quick" marks that the
        // room was entered from this quick-entry dialog.
        Intent intent = new Intent(getContext(), MUCChat.class);
        intent.putExtra("group_id", roomId);
        intent.putExtra("group_type", gameType);
        intent.putExtra("group_category_type", "quick");// 快速入口进入
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("group_room", groupRoom);
        intent.putExtras(mBundle);
        getContext().startActivity(intent);
    }
}
