/*
 * Shows a room's game name and ID, read from intent extras, and lets the user copy that text or
 * enter the room. Entering first checks MUCChat.checkRoomEntry and that the IM user is logged in,
 * then requests the room from the "room.id" path. On success the parsed GroupRoom goes to
 * openGroupRoom, which refuses voice rooms while the interactive mic is active or a call is in
 * progress, and otherwise starts MUCChat with the room in the intent. The share button only shows
 * a toast.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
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
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;

public class GameRoomDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * These empty defaults stay when the activity starts without an intent; with an intent, any
	 * missing extra becomes null.
	 */
	private String groupId = "";// 房间号
    private String groupType = "";// 房间属性
    private String roomGameName = "";
    private String groupGameImage = "";
	private HeaderBar headBar;
	private Button goRoomButton;
	private Button shareButton;
	private TextView titleView;
	
	/**
	 * Kept as a field so the long-press handler copies the same text that titleView shows.
	 */
	private StringBuffer detailText;

	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());
		readIntent();
		initViews();
		bindListeners();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gameroom_detail;
	}

	private void readIntent() {
		Intent intent = getIntent();
        if (intent == null) {
            return;
        }
		groupId = intent.getStringExtra("group_id");
		roomGameName = intent.getStringExtra("room_game_name");
        groupGameImage = intent.getStringExtra("group_game_image");
        groupType = intent.getStringExtra("group_type");
	}
	
	private void initViews() {
		headBar = new HeaderBar(findViewById(R.id.head));
		headBar.setLeftClickListener(this);
		headBar.setTitle(R.string.room_detail_title);
		titleView = (TextView) findViewById(R.id.room_detail_title);
		goRoomButton = (Button) findViewById(R.id.room_detail_goroom);
		shareButton = (Button) findViewById(R.id.room_detail_share);
		
		detailText = new StringBuffer();
		// For example, game "X" and ID 1001 give room_detail_hint1 + "X", a line break, room_id +
		// "：1001", then room_detail_hint2.
		detailText.append(getString(R.string.room_detail_hint1));
		detailText.append(roomGameName);
		detailText.append("\n" + getString(R.string.room_id) + "：");
		detailText.append(groupId);
		detailText.append(getString(R.string.room_detail_hint2));
		titleView.setText(detailText);
		
	}
	
	private void bindListeners() {
		goRoomButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		titleView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Copies the full detail text built in initViews and returns true to consume the
				// long press.
				CommonUtils.copyToClipboardWithToast(GameRoomDetail.this, detailText.toString(), "房间ID已复制");
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's left button shares this listener through setLeftClickListener and closes
		// the page.
		case R.id.left_btn:
			PageStack.finishActivity(this);
			break;
		case R.id.room_detail_goroom:
			joinRoom();
			break;
		case R.id.room_detail_share:
			CommonUtils.showToast("分享功能已停止");
			break;
		default:
			break;
		}
	}

	private void joinRoom() {
		if (!MUCChat.checkRoomEntry(this, "mine", groupType)) {
            return;
        }
        // 房间聊天 通道监测
        if (!ImManager.isCurrentUserLoggedIn()) {
            CommonUtils.showToast(getString(R.string.into_group_xmpp_connect_error));
            ImManager.autoLogin();
            return;
        }
        RequestParams request = new RequestParams();
        request.setPath("room.id");
        request.putParam("uid", "" + UserSession.userUid).
                putParam("roomId", groupId).
                putParam("resource", "");
        RequestManager.getInstance().send(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject returnDataObj, Object data) throws Exception {
                // Parses the "room" field of the response into a GroupRoom; onFail only shows the
                // server's message as a toast.
                GroupRoom room = JSONObject.parseObject(returnDataObj.getString("room"), GroupRoom.class);
                openGroupRoom(groupId, groupType, room);
            }

            @Override
            public void onFail(JSONObject returnDataObj, int errorCode, String msg) throws Exception {
            	CommonUtils.showToast(msg);
            }
        }.useDependContext(true, this).useLoading(true));
	}

	private void openGroupRoom(String groupId, String groupType,
			GroupRoom groupRoom) {
		if (GameType.isVoiceType(groupType)) {
            // Voice rooms are blocked in two cases, both with the same toast: the interactive mic
            // is active, or the call status is anything other than 0. Non-voice types skip both
            // checks.
            if (InteractiveMicManager.getInstance().isActive()) { // 检测在麦开启的情况下是否能进入语音房
                CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
                return;
            } else {
                if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallInfo().status()))) { // 当前有通话时不能进入语音房
                    CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
                    return;
                }
            }
        }
        Intent intent = new Intent(this, MUCChat.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_type", groupType);
        // The category is fixed to "mine", the same value passed to checkRoomEntry.
        intent.putExtra("group_category_type", "mine");

        Bundle bundle = new Bundle();
        bundle.putSerializable("group_room", groupRoom);
        intent.putExtras(bundle);
        startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
}
