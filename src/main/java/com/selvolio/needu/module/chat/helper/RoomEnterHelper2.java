/*
 * Decides, for each room request, whether the user can enter at once, must first leave another
 * room, or is blocked, and then drives entry through the server. doEnterRoom is the single entry
 * point. It checks room, call and game state. It reopens the page of a room the user already
 * holds, or it closes the other room and retries on a timer through prepareAndEnter and
 * EnterRetryTask. When nothing blocks, an EnterRoomTask runs; by default it checks the lock and
 * password, joins the IM group, calls the join API and hands the parsed RoomInfo to
 * RoomEnterHelper to open the page. The current task, the pending room id and the typed password
 * are state shared between these steps.
 */
package com.selvolio.needu.module.chat.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMCallBack;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.lib.permission.PermissionLackHelper;
import com.selvolio.needu.lib.permission.PermissionManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;
import com.selvolio.needu.module.chat.model.RoomVYing;
import com.selvolio.needu.module.chat.service.BigRoomService;
import com.selvolio.needu.module.chat.service.DatingRoomService;
import com.selvolio.needu.module.chat.service.RadioStationRoomService;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.room.BigRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.DatingRoomUserAboutActivity;
import com.selvolio.needu.module.chat.ui.room.RadioStationRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForMicActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForMicMatchingActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForTextActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomMessageActivity;
import com.selvolio.needu.module.chat.ui.room.RoomNoticeActivity;
import com.selvolio.needu.module.chat.ui.room.RoomSampleActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchAppraiseActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchFailActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.PasswordInputEdt;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.service.UndercoverService;

import java.lang.ref.WeakReference;

/**
 * 房间进入状态检测
 */
public class RoomEnterHelper2 {

	/**
	 * Entry-source codes sent as the source parameter of the join request; ENTER_FROM_LIST is also
	 * the only source for which trace_uid is added.
	 */
	public static final int ENTER_FROM_LIST = 1;
	public static final int ENTER_FROM_SEARCH = 2;
	public static final int ENTER_FROM_FOLLOW = 3;
	public static final int ENTER_FROM_NEARBY = 4;
	public static final int ENTER_FROM_RECOMMEND = 5;
	public static final int ENTER_FROM_INVITE = 7;
	public static final int ENTER_FROM_SHARE = 8;
	public static final int ENTER_FROM_PUSH = 9;
	public static final int ENTER_FROM_BANNER = 10;

	/**
	 * Source used when none is given to the constructor or to setEnterSource.
	 */
	public static final int DEFAULT_ENTER_FROM_NONE = 0;

	// 进入失败，需要密码
	private static final int ERROR_PASSWORD_REQUIRED = 1058;
	/**
	 * Host activity used for dialogs, the loading indicator, permission requests and starting room
	 * pages; every entry path dereferences it.
	 */
	private BaseActivity activity;

	/**
	 * Together with traceUid, adds trace_uid to the join request only when tracing is on, the uid
	 * is positive and the source is ENTER_FROM_LIST.
	 */
	private boolean hasTraceUid = false;
	private int traceUid;

	private WeAlertDialog passwordDialog;
	/**
	 * Password typed in the dialog, filled by the input-over listener; it is cleared on cancel and
	 * after a successful join while the dialog exists.
	 */
	private String roomPassword;

	/**
	 * Room id carried from the lock check to the dialog's confirm button and to the join failure
	 * handler.
	 */
	private String pendingRoomId;
	private int enterSource = DEFAULT_ENTER_FROM_NONE;

	/**
	 * Action run once entry is allowed. Retries pass a null task, so it survives them; it is
	 * replaced only by an explicit task, or rebuilt after enterRoomById resets it.
	 */
	private EnterRoomTask enterTask;
	/**
	 * A single shared retry runnable, so scheduling again overwrites the room and count of a retry
	 * that is still pending.
	 */
	private EnterRetryTask retryTask = new EnterRetryTask(this);
	private WeAlertDialog leaveMatchDialog;

	/**
	 * Passed to the join request's handler to decide whether that handler shows its own loading
	 * indicator.
	 */
	private boolean useLoading = true;

	/**
	 * Runs the pending enter task once the microphone permission is granted; either outcome resets
	 * the permission helper so a later request starts fresh.
	 */
	private PermissionManager.PermissionCallback permissionCallback = new PermissionManager.PermissionCallback() {
		@Override
		public void permissionGranted(int requestCode, String[] permission) {
			enterTask.run();
			activity.permissionUtil.reset();
		}

		@Override
		public void permissionLack(int requestCode, String permission) {
			activity.permissionUtil.reset();
		}
	};

	public RoomEnterHelper2(BaseActivity activity) {
		this.activity = activity;
	}

	public RoomEnterHelper2(BaseActivity activity, int source) {
		this.activity = activity;
		enterSource = source;
	}

	/**
	 * 是否跟踪此次加入
	 */
	public void setTrace(boolean trace, int uid) {
		hasTraceUid = trace;
		traceUid = uid;
	}

	public void setUseLoading(boolean useLoading) {
		this.useLoading = useLoading;
	}

	/**
	 * Enters a room known only by id and type; clearing enterTask makes doEnterRoom build a fresh
	 * DefaultEnterTask instead of reusing an earlier custom task.
	 */
	public void enterRoomById(String roomId, int roomType) {
		RoomInfo roomInfo = new RoomInfo();
		roomInfo.room_id = roomId;
		roomInfo.room_type = roomType;
		enterTask = null;
		doEnterRoom(roomInfo, 0, null);
	}

	/**
	 * 设置进入房间页面来源
	 */
	public void setEnterSource(int enterSource) {
		this.enterSource = enterSource;
	}

	/**
	 * Routes a request by the user's current state, checked in this order: undercover game,
	 * interactive mic, active call, voice match, text room, voice room, mic room; the first match
	 * wins. If a different room is held, prepareAndEnter leaves it and calls back here with a
	 * higher retryCount. The same room just reopens its page. retryCount is 0 for a fresh request.
	 */
	public void doEnterRoom(RoomInfo room, int retryCount, EnterRoomTask task) {
		if(task != null){
			enterTask = task;
		}else if(enterTask == null){
			enterTask = new DefaultEnterTask(this);
		}
		// Blocking states only show a toast and return, so the enter task does not run.
		if (UndercoverService.isLogin) { // 谁是卧底-检测是否有未结束的游戏
			CommonUtils.showToastRes(R.string.tips_need_exit_undercover);
			return;
		} else if (InteractiveMicManager.getInstance().isActive()) {
			CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
			return;
		} else if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallState()))) { // 是否在音视频房间内
			CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
			return;
		}else if(VoiceMatchService.hasLoveState()){
			confirmLeaveVoiceMatch(room);
			return;
		}else if(!TextUtils.isEmpty(RoomForTextActivity.getCurrentRoomId()) && !TextUtils.equals(room==null?"":room.room_id, RoomForTextActivity.getCurrentRoomId())){
			prepareAndEnter(room, retryCount);
		}else if(!TextUtils.isEmpty(RoomForTextActivity.getCurrentRoomId()) && TextUtils.equals(room==null?"":room.room_id, RoomForTextActivity.getCurrentRoomId())){
			activity.startActivity(RoomForTextActivity.createIntent(this.activity));
			this.activity.hideLoadingDialog();
			return;
		}else if (RoomBaseService.hasCurrentRoom() && !RoomBaseService.isCurrentRoom(room==null?"":room.room_id)) { // 正在其他语音房间中
			prepareAndEnter(room, retryCount);
		}else if (RoomBaseService.hasCurrentRoom() && RoomBaseService.isCurrentRoom(room==null?"":room.room_id)) {
			// If this same voice room is already exiting, it waits for the exit and retries
			// instead of reopening a closing page.
			if(RoomBaseService.isRoomExiting()){
				prepareAndEnter(room, retryCount);
			}else{
				// The registered service class picks which voice page to reopen; the plain voice
				// page is the fallback.
				if(ServiceRegistry.containsClass(BigRoomService.class)){
					activity.startActivity(BigRoomForVoiceActivity.createIntent(activity));
				}else if(ServiceRegistry.containsClass(RadioStationRoomService.class)){
					activity.startActivity(RadioStationRoomForVoiceActivity.createIntent(activity));
				}else if(ServiceRegistry.containsClass(DatingRoomService.class)){
					activity.startActivity(DatingRoomForVoiceActivity.createIntent(activity));
				}else{
					activity.startActivity(RoomForVoiceActivity.createOpenPageIntent(activity));
				}
				activity.hideLoadingDialog();
			}
		}else if (RoomMicService.isInRoom() && !RoomMicService.isCurrentRoom(room==null?"":room.room_id)) { // 正在其他连麦房间中
			prepareAndEnter(room, retryCount);
		}else if (RoomMicService.isInRoom() && RoomMicService.isCurrentRoom(room==null?"":room.room_id)) {
			// A kept-alive mic room goes through prepareAndEnter even when it is the requested
			// room.
			if(AppInitializer.getInstance().roomState.isMicRoomKeptAlive()){
				prepareAndEnter(room, retryCount);
			}else{
				activity.startActivity(RoomForMicActivity.newIntent(activity));
				this.activity.hideLoadingDialog();
			}
		}else {
			// Nothing to leave, so the room is handed to the task. For any non-text room the
			// microphone permission is requested first, and the task then runs from
			// permissionCallback. A null room skips the request and runs the task directly.
			enterTask.setRoomInfo(room);
			if(room != null && room.room_type != RoomInfo.TYPE_TEXT
					&& activity.permissionUtil.isLacking(activity, Manifest.permission.RECORD_AUDIO)){
				// 缺少麦克风权限时先申请
				activity.permissionUtil.request(activity, 1001, new String[]{Manifest.permission.RECORD_AUDIO}
				,new PermissionLackHelper(activity), permissionCallback);
			}else{
				this.activity.hideLoadingDialog();
				enterTask.run();
			}
		}
	}

	/**
	 * Delayed re-entry attempt. The weak reference lets the helper be collected while the post is
	 * pending, and the run is skipped if the activity is finishing.
	 */
	private static class EnterRetryTask implements Runnable{
		private WeakReference<RoomEnterHelper2> hostRef;
		private RoomInfo roomInfo;

		private int retryCount ;

		public EnterRetryTask(RoomEnterHelper2 host){
			hostRef = new WeakReference<>(host);
		}

		public void setRoomInfo(RoomInfo info){
			roomInfo = info;
		}

		public void setRetryCount(int count){
			retryCount = count;
		}

		@Override
		public void run() {
			if(hostRef.get() == null || hostRef.get().activity == null || hostRef.get().activity.isFinishing()){
				return;
			}
			// Each retry adds one to the count; the null task keeps the helper's current
			// enterTask.
			hostRef.get().doEnterRoom(roomInfo, retryCount + 1, null);
		}
	}

	/**
	 * Waits RoomEnterHelper.fixedDelayMillis so the previous room can close before doEnterRoom
	 * checks state again.
	 */
	private void scheduleRetry(RoomInfo room, int retryCount){
		retryTask.setRetryCount(retryCount);
		retryTask.setRoomInfo(room);
		AppInitializer.getInstance().mainHandler.postDelayed(retryTask, RoomEnterHelper.fixedDelayMillis());
	}

	/**
	 * Leaves whatever room blocks entry, then retries. Only the first call (retryCount 0) closes
	 * pages and restarts the room services with the exit flag; later calls just wait. For example,
	 * counts 0 to 3 each schedule a retry, and a retry arriving with count 4 that is still blocked
	 * gives up with a failure toast.
	 */
	private void prepareAndEnter(RoomInfo room, int retryCount){
		//等待离开房间
		activity.showLoadingDialog();
		if(retryCount == 0){
			if(!TextUtils.isEmpty(RoomForTextActivity.getCurrentRoomId())){
				PageStack.finishByClass(RoomForTextActivity.class);
			}
			if(ServiceRegistry.containsClass(RoomService.class)){
				PageStack.finishByClass(RoomForVoiceActivity.class);
				RoomForVoiceActivity.launchRoomService( activity, true);
			}
			if(ServiceRegistry.containsClass(BigRoomService.class)){
				PageStack.finishByClass(BigRoomForVoiceActivity.class);
				RoomForVoiceActivity.launchRoomService( activity, true);
			}
			if(ServiceRegistry.containsClass(RadioStationRoomService.class)){
				PageStack.finishByClass(RadioStationRoomForVoiceActivity.class);
				RoomForVoiceActivity.launchRoomService( activity, true);
			}
			if(ServiceRegistry.containsClass(DatingRoomService.class)){
				PageStack.finishByClass(DatingRoomForVoiceActivity.class);
				RoomForVoiceActivity.launchRoomService( activity, true);
			}
			// The mic room is stopped here only when it is not kept alive.
			if(RoomMicService.isInRoom() && !AppInitializer.getInstance().roomState.isMicRoomKeptAlive()){
				PageStack.finishByClass(RoomForMicActivity.class);
				RoomMicService.start(activity, true);
			}
			// Room-related secondary pages are closed whatever kind of room was held.
			PageStack.finishByClass(RoomMessageActivity.class);
			PageStack.finishByClass(DatingRoomUserAboutActivity.class);
			PageStack.finishByClass(VoiceMatchAppraiseActivity.class);
			PageStack.finishByClass(VoiceMatchFailActivity.class);

		}
		if(retryCount > 3){
			CommonUtils.showToastRes(R.string.tips_room_enter_fail);
			activity.hideLoadingDialog();
		}else {
			scheduleRetry(room, retryCount);
		}

	}
	/**
	 * Asks before leaving an active voice match. Confirming saves the target room id in
	 * VoiceMatchAppraiseActivity.pendingText, opens the appraisal page if it is not already on the
	 * stack, calls requestMatchService and closes the match room page. This method does not enter
	 * the target room. The dialog is created once and its content and buttons are set again on
	 * each call.
	 */
	private void confirmLeaveVoiceMatch(RoomInfo room){
		if(leaveMatchDialog == null){
			leaveMatchDialog = new WeAlertDialog(activity, false);
		}
		leaveMatchDialog.hideTitleViews();
		leaveMatchDialog.setContent(R.string.close_voice_match_minimize_tips);
		leaveMatchDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View v) {
				leaveMatchDialog.dismiss();
			}
		});
		leaveMatchDialog.setRightButton(activity.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View v) {
				leaveMatchDialog.dismiss();
				if(room != null){
					VoiceMatchAppraiseActivity.pendingText = room.room_id;
				}
				if(!PageStack.containsClass(VoiceMatchAppraiseActivity.class)){
					Intent intent = new Intent(activity, VoiceMatchAppraiseActivity.class);
					intent.putExtra("INTENT_VOICE_MATCH_INFO", AppInitializer.getInstance().roomState.getVoiceMatchInfo());
					activity.startActivity(intent);
				}
				VoiceMatchRoomActivity.requestMatchService(activity, true, "RoomIntoHelper");
				PageStack.finishByClass(VoiceMatchRoomActivity.class);
			}
		});
		// Prevents showing the same dialog twice on repeated requests.
		if(!leaveMatchDialog.isShowing()){
			leaveMatchDialog.show();
		}
	}

	/**
	 * 检测是否需要房间密码，验证密码，并进入房间
	 */
	private void checkPasswordAndEnter(RoomInfo roomInfo) {
		if (roomInfo == null) {
			return;
		}
		this.pendingRoomId = roomInfo.room_id;
		// The owner of a locked room skips the dialog and everyone else must type a password;
		// unlocked rooms join with an empty password.
		if (roomInfo.is_locked == RoomInfo.ROOM_LOCKED && roomInfo.uid != UserSession.userUid) {
			showPasswordDialog();
		} else {
			requestJoinRoom(this.pendingRoomId, "");
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard(View view) {
		if (this.activity != null) {
			CommonUtils.hideKeyboardInActivityView(this.activity, view);
		}
	}

	/**
	 * 请求进入房间
	 *
	 * @param roomId
	 *            房间id
	 * @param pwd
	 *            房间密码
	 */
	private void requestJoinRoom(String roomId, String pwd) {
		// An empty id is sent as -1 rather than blank.
		if(TextUtils.isEmpty(roomId)){
			roomId = "-1";
		}
		// The IM group is joined before the server call, and onFail leaves it again.
		joinImRoom(roomId);
		pendingRoomId = roomId;
		RequestParams params = new RequestParams();
		params.setPath("chat.room.in").setGroup(ApiConfig.CUSTOM_HOST_G);
		// A new session_id is generated for each join request.
		params.putParam("room_id", pendingRoomId).putParam("pwd", pwd)
				.putParam("source", String.valueOf(enterSource)).putParam("is_inform", String.valueOf(0))
				.putParam("session_id", RoomInfo.generateSessionId()).putParam("v", "3.0");
		if(enterSource == ENTER_FROM_LIST && hasTraceUid && traceUid > 0){
			params.putParam("trace_uid", String.valueOf(traceUid));
		}
		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onFail(JSONObject response, int errorCode, String errorMsg) {
				// Error 1058 reopens the password dialog; every failure also leaves the IM group
				// joined above.
				CommonUtils.showToast(errorMsg);
				// 房间需要密码情况下，进入房间失败，就显示密码输入框
				if (errorCode == ERROR_PASSWORD_REQUIRED) {
					showPasswordDialog();
				}
				leaveImRoom(pendingRoomId);
			}

			@Override
			public void onSuccess(JSONObject response, Object tag) throws Exception {
				// The password of this join is saved under lastRoomPw before the dialog state is
				// cleared.
				MmkvUtils.putString3("lastRoomPw", roomPassword);
				if (passwordDialog != null) {
					passwordDialog.dismiss();
					roomPassword = "";
				}
				// data holds roomInfo, userInfo, music and vying as JSON strings; a missing
				// roomInfo ends here without opening a page.
				response = response.getJSONObject("data");
				RoomInfo roomInfo = JSONObject.parseObject(response.getString("roomInfo"), RoomInfo.class);
				if (roomInfo == null) {
					return;
				}
				OnlineRoomMember myInfo = JSONObject.parseObject(response.getString("userInfo"), OnlineRoomMember.class);
				RoomMusicInfo musicInfo = JSONObject.parseObject(response.getString("music"), RoomMusicInfo.class);
				RoomVYing vyingData = JSONObject.parseObject(response.getString("vying"), RoomVYing.class);
				// Member, music and vying data are attached to the RoomInfo so the room page
				// receives them in one object.
				roomInfo.setMyVoiceRoomMember(myInfo);
				roomInfo.setMusic(musicInfo);
				roomInfo.setVying(vyingData);

				openRoomActivity(activity, roomInfo);
			}

		}.useDependContext(true, activity).useLoading(useLoading));
	}

	/**
	 * The IM group id is the room id prefixed with chatroom; a failure is only logged and does not
	 * stop entry.
	 */
	public static void joinImRoom(String roomId){
		GroupEnterHelper.getInstance().joinGroup("chatroom" + roomId, "", new TIMCallBack(){
			@Override
			public void onError(int code, String desc) {
				CcpLogHelper.writeToFile("enterIMRoom failed  errorCode:" + code + ",errorMsg:" + desc);
			}

			@Override
			public void onSuccess() {
			}
		});
	}

	/**
	 * Uses the same chatroom prefix as joinImRoom, so it exits the group that was joined.
	 */
	public static void leaveImRoom(String roomId){
		GroupEnterHelper.getInstance().exitGroup("chatroom" + roomId);
	}

	/**
	 * Closes pages left over from matching and previews, then lets RoomEnterHelper open the room
	 * page; a non-zero result is a failure that shows a toast and leaves the IM group.
	 */
	private void openRoomActivity(Context context, final RoomInfo room){
		if (room == null) {
			return;
		}
		RoomEnterHelper enter = new RoomEnterHelper();
		PageStack.finishByClass(RoomSampleActivity.class);
		PageStack.finishByClass(RoomNoticeActivity.class);
		PageStack.finishByClass(RoomForMicMatchingActivity.class);
		PageStack.finishByClass(VoiceMatchRoomActivity.class);
		PageStack.finishByClass(VoiceMatchAppraiseActivity.class);
		PageStack.finishByClass(VoiceMatchFailActivity.class);
		enter.enterRoom(context, room, new RoomEnterHelper.RoomEnterCallback() {
			@Override
			public void onResult(int mode) {
				// 打开页面失败，退出IM群组
				if(mode != 0){
					CommonUtils.showToastRes(R.string.tips_room_enter_fail);
					leaveImRoom(room.room_id);
				}
			}
		});
	}

	/**
	 * 弹出密码输入框
	 */
	private void showPasswordDialog() {
		// One dialog is reused, but its content view and listeners are rebuilt on each call, so
		// the newest input field is the one that feeds roomPassword.
		if (passwordDialog == null) {
			passwordDialog = new WeAlertDialog(activity, false);
		}
		passwordDialog.setTitle(R.string.hint_pswd);
		View view = LayoutInflater.from(activity).inflate(R.layout.view_room_dialog_password, null);
		final PasswordInputEdt passwordInput = (PasswordInputEdt) view.findViewById(R.id.et_password);
		passwordInput.setOnInputOverListener(new PasswordInputEdt.onInputOverListener() {
			@Override
			public void onInputOver(String password) {
				roomPassword = password;
			}
		});
		passwordDialog.setDefineContentView(view);
		passwordDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

			@Override
			public void onClick(View v) {
				hideKeyboard(passwordInput);
				passwordDialog.dismiss();
				roomPassword = "";
			}
		});
		passwordDialog.setRightButton(activity.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {

			@Override
			public void onClick(View v) {
				// Confirm needs at least four characters; the dialog stays open until a join
				// succeeds or the user cancels.
				if (TextUtils.isEmpty(roomPassword) || roomPassword.length() < 4) {
					CommonUtils.showToastRes(R.string.password_four);
					return;
				}
				hideKeyboard(passwordInput);
				requestJoinRoom(pendingRoomId, roomPassword);
			}
		});
		passwordDialog.show();
		// The keyboard is requested 200 ms after show, once the dialog and its input are up.
		AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(passwordInput, 0);
			}
		}, 200);
	}

	/**
	 * Static pre-check that never leaves anything. Unlike doEnterRoom, it refuses with a toast
	 * when the user is in any voice or mic room, a call or a voice match, and it does not check
	 * the undercover game.
	 */
	public static boolean canEnterRoom(){
		if(RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()){
			CommonUtils.showToastRes(R.string.tips_need_exit_room);
			return false;
		}

		if(InteractiveMicManager.getInstance().isActive()) {
			CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
			return false;
		}

		if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallState()))) { // 是否在音视频房间内
			CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
			return false;
		}

		if(VoiceMatchService.hasLoveState()){
			CommonUtils.showToastRes(R.string.tips_need_exit_room);
			return false;
		}
		return true;
	}

	public void onRelease() {
	}

	/**
	 * Base for the action run once entry is allowed; doEnterRoom sets roomInfo just before run,
	 * and the weak host reference does not keep the helper alive.
	 */
	public static abstract class EnterRoomTask implements Runnable{
		protected RoomInfo roomInfo;
		protected WeakReference<RoomEnterHelper2> hostRef;
		public EnterRoomTask(RoomEnterHelper2 host) {
			hostRef = new WeakReference<>(host);
		}
		public void setRoomInfo(RoomInfo info) {
			roomInfo = info;
		}
		public RoomInfo getRoomInfo(){
			return roomInfo;
		}
	}

	/**
	 * Default action: the lock and password check, followed by the join request.
	 */
	public static class DefaultEnterTask extends EnterRoomTask {

		public DefaultEnterTask(RoomEnterHelper2 host) {
			super(host);
		}
		@Override
		public void run() {
			// Does nothing if the helper has already been collected.
			if(hostRef.get() == null){
				return;
			}
			hostRef.get().checkPasswordAndEnter(roomInfo);
		}

	}
}
