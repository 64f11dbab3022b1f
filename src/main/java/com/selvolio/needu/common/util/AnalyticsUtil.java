/*
 * Sends analytics events to MobclickAgent, always with the application object taken from
 * AppInitializer as the context. Event ids are public string constants, two of which are prefixes.
 * Plain events are reported under a shortened id. Labeled events pass their id through unchanged.
 * Valued events send one key/value pair, with the value cut down and stripped of line breaks
 * first.
 */
package com.selvolio.needu.common.util;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.selvolio.needu.AppInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of event-id constants and static reporting helpers.
 */
public class AnalyticsUtil {
	/*RMENU_T:Rmenu进入时间RMENU_V:Rmenu内视频观看时间IMAGE_ERROR:图片格式异常数 IMAGE_UPLOAD: 图片上传败数EMOJI_CAT:emoji分类进入MAIL_FRCHECK:魅力值更新检测QM_LOGIN_FAIL:群殴登录失败
QM_LOGIN_SUCC:群殴登录成功QM_SHARE:群殴分享OPERATION_MSG:私信点击
DYNAMIC_RECOMMENDED_BANNER:动态页banner位点击DYNAMIC_RECOMMENDED_TEN:动态页推荐展位10个点击
RECOMMENDED_DURATION:推荐页在线时 RECOMMENDED_DETAIL:推荐页详情点击RECOMMENDED_VISIT:推荐页拜访下非固定位的用户
DYNAMIC_RECOMMENDED_HOTTAG:动态页热门标签点击DYNAMIC_RECOMMENDED_TREND:动态页动态展示00.30-24.00DYNAMIC_RECOMMENDED_PRAISE:动态页点赞点击
DYNAMIC_RECOMMENDED_COMFIRE:动态页评论点击DYNAMIC_RECOMMENDED_PICTURE:动态页图片点击
DYNAMIC_RECOMMENDED_FREE:动态页免费站点点击GAMEUC_ENTRANCE_COUNT:gameUC入口点击  GAMEUC_INPUT_ROOM_COUNT:gameUC入口房间点击
SEND_GIFT_VIDEO_CHAT_COUNT:视频面板送礼次数统计 SEND_GIFT_PERSONPAGE_COUNT:个人主页送礼次数统计
BBS_TAB_TRENDS:动态页总量指标 BBS_101:推荐页总量指标BBS_111:同城页总量指标  BBS_409:关注页总量指标  BBS_102:后台设置的话题页总量指标 BBS_BANNER_CLICK:动态页顶部黄色banner点击BBS_VIDEO_PLAY:动态内视频播放 BBS_VOICE_PLAY：动态内声音播放
VIDEO_MATCH_COUNT:视频匹配 BBS_TOTAL_COUNT:动态 注册时间CHAT_IMAGE_PHOTOGRAPH：拍摄 CHAT_CAMERA_PHOTOGRAPH：相册ZEGO_LOGIN_SUCC：拼播sdk登录成功ZEGO_LOGIN_ERR:拼播sdk登录失败ZEGO_PUBLISH_SUCC:拼播sdk发布成功ZEGO_PUBLISH_ERR:拼播sdk发布失败ZEGO_PLAYER_SUCC:拼播sdk拉流成功ZEGO_PLAYER_ERR:拼播sdk拉流失败*/
	public static final String QM_LOGIN_FAIL="QM_LOGIN_FAIL";
	public static final String EMOJI_CAT="EMOJI_CAT";
	public static final String IMAGE_ERROR="IMAGE_ERROR";
	public static final String IMAGE_UPLOAD=" IMAGE_UPLOAD";
	public static final String OPERATION_MSG="OPERATION_MSG";
	public static final String BBS_TOTAL_COUNT="BBS_TOTAL_COUNT";//动态 注册时间
	public static final String VIDEO_MATCH_COUNT="VIDEO_MATCH_COUNT";//视频匹配
	public static final String BBS_VIDEO_PLAY="BBS_VIDEO_PLAY";//动态内视频播放
	public static final String BBS_VOICE_PLAY="BBS_VOICE_PLAY";//动态内声音播放
	public static final String BBS_PREFIX="BBS_";
	public static final String BBS_TAB_PREFIX="BBS_TAB_";

	public static final String GAMEUC_INPUT_ROOM_COUNT="GAMEUC_INPUT_ROOM_COUNT";
	public static final String GAMEUC_ENTRANCE_COUNT="GAMEUC_ENTRANCE_COUNT";
	public static final String SEND_GIFT_VIDEO_CHAT_COUNT="SEND_GIFT_VIDEO_CHAT_COUNT";//视频面板送礼次数统计
	public static final String SEND_GIFT_PERSONPAGE_COUNT="SEND_GIFT_PERSONPAGE_COUNT";//个人主页送礼次数统计
	public static final String RECOMMENDED_DURATION="RECOMMENDED_DURATION";
	public static final String RECOMMENDED_DETAIL="RECOMMENDED_DETAIL";
	public static final String RECOMMENDED_VISIT="RECOMMENDED_VISIT";
	public static final String RMENU_T="RMENU_T";
	public static final String RMENU_V="RMENU_V";
	public static final String ZEGO_LOGIN_SUCC="ZEGO_LOGIN_SUCC";
	public static final String ZEGO_LOGIN_ERR="ZEGO_LOGIN_ERR";
	public static final String ZEGO_PUBLISH_SUCC="ZEGO_PUBLISH_SUCC";
	public static final String ZEGO_PUBLISH_ERR="ZEGO_PUBLISH_ERR";
	public static final String ZEGO_PLAYER_SUCC="ZEGO_PLAYER_SUCC";
	public static final String ZEGO_PLAYER_ERR="ZEGO_PLAYER_ERR";
	public static final String QM_SHARE="QM_SHARE";
	public static final String QM_LOGIN_SUCC="QM_LOGIN_SUCC";



	/**
	 * Callers always get the shortened id described on reportEventShortName, never the full
	 * constant.
	 */
	public static void reportEvent(String s){
		reportEventShortName(s);
	}

	/**
	 * Keeps only the text after the last underscore, so "BBS_VIDEO_PLAY" is reported as "PLAY".
	 * Ids that share a last segment end up the same: "QM_LOGIN_SUCC" and "ZEGO_LOGIN_SUCC" both
	 * report "SUCC".
	 */
	private static void reportEventShortName(String s){
		if(s.contains("_")){
			// String.split drops trailing empty pieces, so "ABC_" yields ["ABC"] and reports
			// "ABC".
			String[] splits=s.split("_");
			s=splits[splits.length-1];
		}
		MobclickAgent.onEvent(AppInitializer.getInstance().getApplication(),  s);
	}

	/**
	 * Unlike reportEvent, eventId is sent exactly as given, with the label as a separate argument.
	 */
	public static void reportEventWithLabel(String eventId, String label) {
		MobclickAgent.onEvent(AppInitializer.getInstance().getApplication(), eventId, label);
	}

	/**
	 * Nothing is sent when value is null or empty. The key is not checked. Any exception is
	 * printed and swallowed, so callers never see a failure.
	 */
	public static void reportEventValue(String even, String key, String value) {
		try {
			if(TextUtils.isEmpty(value)) return;
			Map<String, String> map = new HashMap<>();
			map.put(key, truncateValue(value));
			// The event is sent with a count of 1 and a single-entry map.
			MobclickAgent.onEventValue(AppInitializer.getInstance().getApplication(), even, map, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The length test counts bytes in the platform default charset, but the cut keeps at most 255
	 * chars. 300 ASCII chars become 255 chars. 100 three-byte chars are 300 bytes, yet min(255,
	 * 100) leaves all 100.
	 */
	private static String truncateValue(String value){
		//trim too long
		if(value.getBytes().length>255) {
			value = String.valueOf(value.toCharArray(),0, Math.min(255, value.length()));
		}
		//trim wrap char
		value = value.replace("\n","").replace("\r","").replace("\t","");
		return value;
	}



}
