/*
 * Handles a push saying the other side asked to be a friend or accepted. The body's lover user
 * info is copied into a WELoversUserInfo, with null strings turned into empty ones and the current
 * user's uid as owner. The optional JSON tip text is parsed into MsgTips. saveNewLover then stores
 * the record as PRETEND, posts an EventBus update, adds a local tip message when there is one, and
 * sends a notification. saveNewLover is public and static, so it can be called without a handler
 * instance.
 */
package com.selvolio.needu.lib.im.handler2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.model.MsgTips;
import com.selvolio.needu.module.lover.constant.RelationType;

/**
 * 对方向自己申请为好友, 或者已经接受
 */
public class CallLoverNotifyHandler extends BaseNotifyHandler {

	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 2;
	public static final int TYPE_DEFAULT = 0;

	public CallLoverNotifyHandler(BaseMessageWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void dispatch() throws Exception {
		final Message.IMCallLoverNotify value = Message.IMCallLoverNotify.parseFrom(wrapper.imMessage.getBody());
		final Message.IMLoversUserInfo userInfo = value.getUserInfo();

		int fromQType = value.getFromType();
		String msgTips = value.getMsgTips();
		MsgTips tips = null;

		int uid = userInfo.getUid();
		String nickName = userInfo.getNickname();	//显示的昵称

		WELoversUserInfo info = new WELoversUserInfo();
		info.setUid(uid);
		info.setNickname(StringHelper.nullToEmpty(nickName));
		info.setSex(userInfo.getSex());
		info.setHeadimgurl(StringHelper.nullToEmpty(userInfo.getHeadImgUrl()));
		info.setRemark(StringHelper.nullToEmpty(userInfo.getRemark()));
		info.setStart_time(userInfo.getStartTime());
		info.setMyJid(UserSession.getUidString());
		// Initiative is 0 here, while MatchVoiceBecomeFriendHandler sets 1.
		info.setInitiative(0);

		// Tips are parsed only when the text is non-null and non-empty; otherwise tips stays null
		// and saveNewLover skips the local message. An exception from the JSON parse leaves
		// dispatch before anything is saved.
		if (!TextUtils.isEmpty(msgTips)) {
			tips = JSONObject.parseObject(msgTips, MsgTips.class);
		}

		saveNewLover(info, fromQType, wrapper.isOther, tips);

	}

	public static void saveNewLover(final WELoversUserInfo info, int fromQType, boolean isOther, MsgTips tips) throws Exception {
		// Set before the save calls below, which all receive this same info object.
		info.setFromType(fromQType); // 好友请求来源

		WELoversUserInfo.actionNewUserInfo(info, RelationType.PRETEND.code);
		WELoversUserInfo.actionNewUserInfoEventBus(info, fromQType, isOther);
		if(tips != null){
			WELoversUserInfo.addLocalMsgForNewLover(info.getUid(), info.getNickname(), tips);
		}

		// Chat type 10 is fixed here instead of coming from getChatType(), because this static
		// method has no handler instance. The lovers type is read from info after the save calls
		// have run.
		sendNotify(MessageDirection.isReceive.code, 10, info.getLovers_type());
	}

}
