/*
 * Drives an undercover-game room through a two-step pattern: each action is first sent over HTTP
 * with the view's room id, and on success the result is broadcast to the other players as a typed
 * custom message through the service binder's listener. The broadcast's seq comes from parseSeq on
 * the server response, or is 0 for direct-only messages. Failures are toasted, and handleErrorCode
 * swallows code 1013 by switching the view to its waiting state. arrangeMembersBySeat rebuilds a
 * room's user list into eight seats with placeholder members, independent of the network calls.
 */
package com.selvolio.needu.module.game.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.melvevan.libs.util.StringUtils;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.game.enums.PlayerState;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.model.GameUCMember;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;
import com.selvolio.needu.module.game.undercover.UndercoverContract;

import java.util.ArrayList;
import java.util.List;

public class UndercoverPresenter implements UndercoverContract.Presenter {

	/**
	 * view.getRoomId() is used in every request.
	 */
	UndercoverContract.View2 view;
	/**
	 * Used here only for parseIntSafe, to turn a member's string seat number into the int the
	 * messages carry.
	 */
	private StringUtils httpHelper = StringUtils.getInstance();
	/**
	 * Registration with the view happens through bindView, so the view learns of this presenter
	 * during construction.
	 */
	public UndercoverPresenter(UndercoverContract.View2 view) {
		this.view = view;
		bindView();
	}

	/**
	 * Builds a one-element list holding the local member's uid, seat number and the given state
	 * code, and sends it as SPY_USER_TYPE with the server's seq. If the binder or its listener is
	 * null it returns without sending, so a state the server accepted is then not broadcast.
	 */
	private void postMemberState(final UndercoverService.ServiceBinder binder, final int type, int seq) {
		if (binder == null || binder.getListener() == null) {
			return;
		} else {
			GameUCMember my = binder.getListener().getGame().getMySelf();
			GameUCMessageCustom<List<GameUCMessageCustom.GameUCMemberState>> rs = new GameUCMessageCustom<List<GameUCMessageCustom.GameUCMemberState>>();
			GameUCMessageCustom.GameUCMemberState ms = new GameUCMessageCustom.GameUCMemberState();
			ms.uid = my.getUid();
			ms.number = httpHelper.parseIntSafe(my.getNumber());
			ms.type = type ;
			List<GameUCMessageCustom.GameUCMemberState> dd = new ArrayList<>();
			dd.add(ms);
			rs.setSeq(seq);
			rs.setData(dd);
			rs.setType("SPY_USER_TYPE");
			binder.getListener().sendCustomMessage(rs);
		}
	}

	/**
	 * Announces the start of the game with a fixed text and the seq the server returned for the
	 * start request.
	 */
	private void postGameStart(UndercoverService.ServiceBinder binder,int seq){
		if (binder == null || binder.getListener() == null) {
			return;
		} else {
			GameUCMessageCustom<GameUCMessageCustom.GameUCGameStart> rs = new GameUCMessageCustom<>();
			GameUCMessageCustom.GameUCGameStart ms = new GameUCMessageCustom.GameUCGameStart();
			ms.content = "开始游戏";
			rs.setSeq(seq);
			rs.setData(ms);
			rs.setType("SPY_START_GAME");
			binder.getListener().sendCustomMessage(rs);
		}
	}

	/**
	 * The kick message carries both the room id and the removed uid, so receivers can match it to
	 * this room and player.
	 */
	private void postKickOut(UndercoverService.ServiceBinder binder,int uid,int seq){
		if (binder == null || binder.getListener() == null) {
			return;
		} else {
			GameUCMessageCustom<GameUCMessageCustom.GameUCKickOut> rs = new GameUCMessageCustom<>();
			GameUCMessageCustom.GameUCKickOut ms = new GameUCMessageCustom. GameUCKickOut();
			ms.room_id = view.getRoomId();
			ms.content = "踢人";
			ms.uid = uid;
			rs.setSeq(seq);
			rs.setData(ms);
			rs.setType("SPY_FORCE_OUT");
			binder.getListener().sendCustomMessage(rs);
		}
	}

	/**
	 * Sends the edited room configuration; the counts and password are broadcast as computed by
	 * editRoom.
	 */
	private void postConfig(UndercoverService.ServiceBinder binder,int commonaltyCnt,int ghostCnt,int spyCnt,String passwd){
		if (binder == null || binder.getListener() == null) {
			return;
		} else {
			GameUCMessageCustom<GameUCMessageCustom.GameUCConfig> rs = new GameUCMessageCustom<>();
			GameUCMessageCustom.GameUCConfig ms = new GameUCMessageCustom. GameUCConfig();
			ms.commonaltyCnt = commonaltyCnt;
			ms.ghostCnt = ghostCnt;
			ms.spyCnt = spyCnt;
			ms.passwd = passwd;
			// Configuration messages always use seq 0 instead of a server-issued seq.
			rs.setSeq(0);
			rs.setData(ms);
			rs.setType("SPY_CONFIG");
			binder.getListener().sendCustomMessage(rs);
		}
	}

	@Override
	public void sendSpeakType(UndercoverService.ServiceBinder binder, int speakType) {
		if (binder == null || binder.getListener() == null) {
			return;
		} else {
			GameUCMessageCustom<GameUCMessageCustom.GameUCMicState> rs = new GameUCMessageCustom<GameUCMessageCustom.GameUCMicState>();
			GameUCMessageCustom.GameUCMicState ms = new GameUCMessageCustom.GameUCMicState();
			GameUCMember my = binder.getListener().getGame().getMySelf();
			ms.uid = my.getUid();
			ms.number = httpHelper.parseIntSafe(my.getNumber());
			ms.speakType = speakType;
			rs.setSeq(0);
			rs.setData(ms);
			rs.setType("SPY_SPEAK_TYPE");
			binder.getListener().sendCustomMessage(rs);
		}
	}

	@Override
	public void sendVoiceType(UndercoverService.ServiceBinder binder, int voiceType) {
		if (binder == null || binder.getListener() == null) {
			return;
		} else {
			GameUCMember my = binder.getListener().getGame().getMySelf();
			// Nothing is sent when the local member is not yet known in the listener's game.
			if (my == null) {
				return;
			}
			GameUCMessageCustom<GameUCMessageCustom.GameUCVoiceSpeak> rs = new GameUCMessageCustom<GameUCMessageCustom.GameUCVoiceSpeak>();
			GameUCMessageCustom.GameUCVoiceSpeak ms = new GameUCMessageCustom.GameUCVoiceSpeak();
			ms.uid = my.getUid();
			ms.number = httpHelper.parseIntSafe(my.getNumber());
			ms.voiceType = voiceType;
			rs.setSeq(0);
			rs.setData(ms);
			rs.setType("SPY_VOICE_TYPE");
			binder.getListener().sendCustomMessage(rs);
		}
	}

	@Override
	public void kickPlayer(final UndercoverService.ServiceBinder binder, final int uid) {
		RequestParams params = new RequestParams();

		params.setPath("spy.room.kick");
		params.putParam("uid",String.valueOf(uid)).putParam("room_id",String.valueOf(view.getRoomId()));
		RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				// The view is switched to its second waiting state before the kick message goes
				// out.
				view.showWaiting2();
				int seq = parseSeq(response);
				postKickOut(binder,uid,seq);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				CommonUtils.showToast(msg);
				// Code 1013 is handled by showWaiting and stops here; every other code also
				// reaches showStatus after the toast.
				boolean result = handleErrorCode(errorCode);
				if(result  ){
					return ;
				}
			    view.showStatus(errorCode,msg);
			}
		}.useLoading(true).useDependContext(true,view.getMContext()));
	}


	@Override
	public void sendVote(final UndercoverService.ServiceBinder binder,String voteId,final int type) {
		RequestParams params = new RequestParams();

		params.setPath("spy.game.send.vote");
		params.putParam("room_id",String.valueOf(view.getRoomId())).putParam("type",String.valueOf(type)).putParam("vote_uid",voteId);
		RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				view.showResult();
			}


			@Override
			public void onFail(JSONObject response, int errorCode, String msg ) throws Exception {
				CommonUtils.showToast(msg);
				boolean result = handleErrorCode(errorCode);
				if(result  ){
					return ;
				}

			}
		}.useLoading(true).useDependContext(true,view.getMContext()));
	}

	@Override
	public void editRoom(final UndercoverService.ServiceBinder binder, final UndercoverRoomCreator.RoomConfig config) {
		RequestParams params = new RequestParams();

		params.setPath("spy.room.edit");
		// Only ghost, password, room id and undercover count are sent; the total player count is
		// not part of the edit.
		params.putParam("ghost",String.valueOf(config.getGhostCount())).putParam("pwd",String.valueOf(config.getPassword())).putParam("room_id",String.valueOf(view.getRoomId())).putParam("spy_cnt",String.valueOf(config.getUndercoverCount()));
		RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				// Ordinary players are whatever remains of the room total held by the listener's
				// game: for example, a total of 8 with 2 undercover and 1 ghost gives 8 - 2 - 1 =
				// 5.
				int person_cnt = binder.getListener().getGame().getTotalCnt()  - config.getUndercoverCount() - config.getGhostCount();
				postConfig(binder,person_cnt,config.getGhostCount(),config.getUndercoverCount(),config.getPassword());
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				CommonUtils.showToast(msg);
				boolean result = handleErrorCode(errorCode);
				if(result  ){
					return ;
				}

			}
		}.useLoading(true).useDependContext(true,view.getMContext()));
	}

	@Override
	public void endSpeak(final UndercoverService.ServiceBinder binder) {
		RequestParams params = new RequestParams();

		params.setPath("spy.game.endSpeak");
		params.putParam("room_id",String.valueOf(view.getRoomId()));
		// This request is sent without a loading indicator or a dependent context, unlike the
		// other actions.
		RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				GameUCMember gm = binder.getListener().getGame().getMySelf();
				gm.setSayState(0);
				gm.setMicType(0);
				view.showStart();
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				CommonUtils.showToast(msg);
				boolean result = handleErrorCode(errorCode);
				if(result  ){
					return ;
				}

			}
		});

	}

	@Override
	public void startGame(final UndercoverService.ServiceBinder binder) {
		RequestParams params = new RequestParams();

		params.setPath("spy.game.start");
		params.putParam("room_id",String.valueOf(view.getRoomId()));
		RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				int seq = parseSeq(response);
				postGameStart(binder,seq);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				CommonUtils.showToast(msg);
				boolean result = handleErrorCode(errorCode);
				if(result  ){
					return ;
				}

			}
		}.useLoading(true).useDependContext(true,view.getMContext()));
	}

	@Override
	public void loadMembers() {
		RequestParams params = new RequestParams();

		params.setPath("spy.room.users");
		params.putParam("room_id",String.valueOf(view.getRoomId()));
		RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				// A TypeReference is needed so fastjson builds a List of GameUCMember rather than
				// a list of generic JSON objects.
				List<GameUCMember> gm = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GameUCMember>>() {
				});
				view.updateMembers(gm);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				CommonUtils.showToast(msg);
				boolean result = handleErrorCode(errorCode);
				if(result  ){
					return ;
				}
			}
		}.useDependContext(true,view.getMContext()));
	}

	@Override
	public void setReady(final UndercoverService.ServiceBinder binder, final int type) {
		RequestParams params = new RequestParams();

		params.setPath("spy.game.ready");
		params.putParam("room_id",""+view.getRoomId()).putParam("type",""+type);
		RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				int seq = parseSeq(response);
				PlayerState state;
				if(type == 0){
					state = PlayerState.prepare;
				}else{
					state = PlayerState.unPrepare;
				}
				int result = state.code;
				postMemberState(binder,result,seq);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				CommonUtils.showToast(msg);
				boolean result = handleErrorCode(errorCode);
				if(result)return;
			}
		}.useLoading(true).useDependContext(true,view.getMContext()));
	}

	@Override
	public void bindView() {
		view.setPresenter(this);
	}

	@Override
	public void unbindView() {

	}

	/**
	 * Looks for "seq" at the top level first, then inside the "data" object. For example,
	 * {"seq":3} gives 3 and {"data":{"seq":5}} gives 5. A null response, a response with neither
	 * key, or any exception while reading, such as "data" not being an object, all give 0.
	 */
	public int parseSeq(JSONObject result){
		if(result == null)return 0;
		try {
			if(result.containsKey("seq")){
				return result.getIntValue("seq");
			}else if( result.containsKey("data")){
				result = result.getJSONObject("data");
				return result.getIntValue("seq");
			}
			return 0;
		}catch (Exception e){
			return 0;
		}
	}
	/**
	 * Returns true when the code was handled here, telling the caller to stop; only 1013 is
	 * handled, by showing the waiting state.
	 */
	private boolean handleErrorCode(int errorCode){
		if(errorCode == 1013){
			view.showWaiting();
			return true;
		}
		return false;
	}

	/**
	 * 按座位号 1~8 重排成员列表，空座位和超出房间人数的座位用占位成员填充
	 */
	@Override
	public void arrangeMembersBySeat(GameUC rs) {
		// A missing user list is replaced by an empty one attached to the room, so the room holds
		// a list even if the seat lookup fails below.
		List<GameUCMember> users = rs.getUsers();
		if (users == null) {
			users = new ArrayList<>();
			rs.setUsers(users);
		}
		// One row of eight labels; since i is always 0, i * 4 + j + 1 reduces to j + 1, giving "1"
		// through "8".
		String[][] numbers = new String[1][8];
		for (int i = 0; i < numbers.length; i++) {
			for (int j = 0; j < numbers[i].length; j++) {
				numbers[i][j] = "" + (i * 4 + j + 1);
			}
		}
		GameUCMember[][] grids = rs.getMemberFromNumbers(numbers);

		// Without a grid from the room the existing user list is left untouched.
		if (grids == null || grids.length <= 0) {
			return;
		} else {
			// The room's own list is cleared and refilled in seat order, so anything holding that
			// list sees the new order.
			users.clear();
			GameUCMember[] grid = grids[0];
			for (int i = 0; i < grid.length; i++) {
				GameUCMember item = grid[i];
				// The room-size check comes before the empty-seat check, so with a total of 6,
				// seats 7 and 8 become uid -2 placeholders even if a member is found there, while
				// empty seats 1 to 6 become uid -1.
				if (i >= rs.getTotalCnt()) {
					// 超出房间人数的座位
					GameUCMember member = new GameUCMember();
					member.setUid(-2);
					member.setNumber("" + (i + 1));
					users.add(member);
				} else if (item == null) {
					// 空座位
					GameUCMember member = new GameUCMember();
					member.setUid(-1);
					member.setNumber("" + (i + 1));
					users.add(member);
				} else {
					users.add(item);
				}
			}
		}

	}
}
