/*
 * Holds the app's server-driven settings in one static Config that other code reads directly. At
 * startup, init restores the last saved JSON for the current user id from DictStore, falling back
 * to the key "0". Later, requestUpdate fetches fresh JSON from the "system.app.conf" path and
 * passes it to updateFromJsonString. Both paths parse with fastjson, run the result through
 * setLocalServerIp so the built-in API host is listed in server_ip, and then swap it in through
 * configValueFrom, which keeps the previous s_t when the new one is negative. A successful update
 * also saves the JSON and may start a launch-ad download.
 */
package com.selvolio.needu.module.common.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.DictStore;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.redpoint.RedPointConfig;
import com.selvolio.needu.module.chat.model.DatingStageInfo;
import com.selvolio.needu.module.chat.model.RoomTypeModel;
import com.selvolio.needu.module.common.helper.LaunchAdHelper;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器配置表
 */
public class ConfigTable implements Serializable {

	/**
	 * DictStore namespace holding each user's raw config JSON, keyed by the uid string; the key
	 * "0" is the fallback entry read when the current uid has none.
	 */
	public static final String CONFIG_NAMESPACE = "config";
	/**
	 * Replaced wholesale on every load or update rather than edited in place, so code that keeps a
	 * reference to an older instance will not see later changes; before any load it holds the
	 * field defaults declared in Config.
	 */
	public static Config config = new Config();
	/**
	 * Handle returned by RequestManager.send for the request in flight; while it is non-null,
	 * requestUpdate returns without sending another request.
	 */
	private static Object requestTagConfig;
	/**
	 * Failures since the last success; only onSuccess resets it, so the cap on retries also
	 * applies across separate requestUpdate calls.
	 */
	private static int requestCount;

	/**
	 * Loads the saved config synchronously and swaps the static instance; if neither key holds
	 * JSON, or the JSON fails to parse, config is left as it was.
	 */
	public static void init() {
		// 读取上次服务端返回的Config记录
		String key = UserSession.getUidString();
		// The empty default makes a missing entry and an empty one take the same fallback path.
		String jsonStr = DictStore.getInstance().getValue(CONFIG_NAMESPACE, key, "");
		if (TextUtils.isEmpty(jsonStr)) {
			// 没有新用户的配置，使用首次安装的配置
			jsonStr = DictStore.getInstance().getValue(CONFIG_NAMESPACE, "0", "");
		}
		Config newConfig = getConfigFromJsonString(jsonStr);
		if (newConfig == null) return;
		// The host check runs before the swap, so the instance that becomes config already carries
		// the prefixed server_ip.
		boolean isSurveyChange = setLocalServerIp(newConfig);
		configValueFrom(newConfig);
		// Writes back only when a prefix was added, and always under the current uid key, so a
		// config read from the "0" fallback is copied to this user's entry.
		if (isSurveyChange) {
			DictStore.getInstance().putValue(CONFIG_NAMESPACE, key, JSONObject.toJSONString(newConfig));
		}
	}

	/**
	 * 通过Json更新系统配置
	 */
	public static boolean updateFromJsonString(String jsonStr) {
		// Returns false with no change when jsonStr is null, empty or not parseable into Config;
		// otherwise returns true after the swap and save.
		Config newConfig = getConfigFromJsonString(jsonStr);
		if (newConfig == null) return false;
		// The boolean result is ignored here because the incoming string is saved below in either
		// case.
		setLocalServerIp(newConfig);
		configValueFrom(newConfig);
		// Saves the string as received rather than the re-serialized object, so the stored
		// server_ip lacks the host prefix; the next init adds it again and rewrites the entry.
		DictStore.getInstance().putValue(CONFIG_NAMESPACE, UserSession.getUidString(), jsonStr);

		Config.AndroidLaunchAd androidLaunchAd = config.getAndroid_launch_ad();
		// The MMKV marker is compared with "id_update_date"; for example, id 5 and update_date 42
		// give "5_42". A download is considered only when the ad id is positive and that pair
		// differs from the marker, so a changed update_date for the same ad counts as new.
		if (androidLaunchAd != null && androidLaunchAd.getId() > 0 && !TextUtils.equals(MmkvUtils.getString3("adUpdateKey", ""), String.format("%d_%d", androidLaunchAd.getId(), androidLaunchAd.getUpdate_date()))) {
			// end_date is compared against wall-clock milliseconds, so an ad already past its end
			// is skipped; start_date is not checked here.
			if (System.currentTimeMillis() <= androidLaunchAd.getEnd_date()) {
				CcpLogHelper.error("wx", "启动线程去下载广告资源图片:" + AppInitializer.isMainThread());
				//启动，需要在子线程中下载对应图片资源
				LaunchAdHelper.downloadLaunchAd();
			}
		}
		return true;
	}

	/**
	 * Makes sure the built-in API host appears in the comma-separated server_ip list by prepending
	 * it when missing, and mutates checkConfig in place. For example, host "h" and server_ip "a,b"
	 * become "h,a,b", and the method returns true. It returns false for a null config, for a null
	 * server_ip (which stays null), or when the host text already occurs anywhere in the list,
	 * since indexOf matches substrings and not whole entries.
	 */
	private static boolean setLocalServerIp(Config checkConfig) {
		if (checkConfig == null) return false;
		final String apiHost = AppConstants.ApiConfig.API_HOST;
		final String serverIp = checkConfig.getServer_ip();
		if (serverIp != null) {
			if (serverIp.indexOf(apiHost) == -1) {
				final String newSurvey = apiHost + "," + serverIp;
				checkConfig.setServer_ip(newSurvey);
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends an asynchronous config request; the tag set from send() and cleared in the callbacks
	 * keeps at most one request outstanding.
	 */
	public static void requestUpdate() {
		if (requestTagConfig != null) return;
		RequestParams params = new RequestParams();
		params.setPath("system.app.conf");
		requestTagConfig = RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object tag) throws Exception {
				// Only the "data" member is parsed; if it is absent, getString yields null,
				// updateFromJsonString returns false and the current config stays.
				ConfigTable.updateFromJsonString(response.getString("data"));
				requestTagConfig = null;
				// A success restores the full retry budget for later failures.
				requestCount = 0;
			}

			@Override
			public void onFail(JSONObject response, int latencyMillis, String exception) throws Exception {
				// The tag must be cleared before retrying, or the guard at the top of
				// requestUpdate would drop the retry.
				requestTagConfig = null;
				// The check uses the count before it is incremented. Failures seen at counts 0 to
				// 4 each retry, so one call makes at most six attempts. Once the count passes 4, a
				// failure only increments it, and a later requestUpdate call makes a single
				// attempt until a success resets the count.
				if (requestCount < 5) {
					requestUpdate();
				}
				requestCount++;
			}
		}.useDependContext(false, null));
	}

	/**
	 * Returns null for null or empty input and for JSON that fastjson cannot map to Config, after
	 * printing the exception; keys missing from the JSON leave the Config field initializers in
	 * effect.
	 */
	private static Config getConfigFromJsonString(String jsonStr) {
		Config newConfig = null;
		if (TextUtils.isEmpty(jsonStr)) return newConfig;
		try {
			// The anonymous TypeReference subclass carries the Config type to fastjson.
			newConfig = JSONObject.parseObject(jsonStr, new TypeReference<Config>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newConfig;
	}

	/**
	 * 用新的Config对象替换当前配置，新配置的s_t小于0时保留原值
	 */
	private static void configValueFrom(Config newConfig) {
		if (newConfig == null) return;
		// Captured before the swap, because afterwards config points at the new object.
		long oldTime = config.s_t;
		config = newConfig;
		// Called after the swap and before the s_t restore below, so it runs while config already
		// holds the new object.
		RedPointConfig.updateHaremConfig();

		// Example: old s_t 120 and new s_t -1 leave 120, while any new value of 0 or more,
		// including 0, replaces the old one.
		if (config.s_t < 0) {
			config.setS_t(oldTime);
		}
	}

	/**
	 * 对应服务段返回的各种配置参数
	 */
	public static class Config implements Serializable {
		/**
		 * Each field initializer is the value used when the server JSON omits that key; the
		 * snake_case field names serve as JSON keys unless a JSONField annotation names another
		 * key.
		 */
		private AndroidLaunchAd android_launch_ad;
		private int age = 1;
		private int im_log = 5;
		private long s_t = 0;
		private int Intimacy_limit;
		private int quit_room_limit = 5;
		private int video_bean_limit = 20;

		private int chatroom_user_voice_min = 6;
		private int chatroom_user_voice_max = 8;

		private int chatroom_user_text_min = 6;
		private int chatroom_user_text_max = 20;
		/**
		 * Default text used until a loaded config supplies chatroom_notice.
		 */
		private String chatroom_notice = "文明公告：聊天内容包含广告、色情、政治等都会被屏蔽处理，良好的聊天环境需要大家共同营造！needu巡警会24小时在线巡查哦~";

		private CPConfig cp_conf;
		/**
		 * May be null after parsing; getPay_switch substitutes a default object in that case.
		 */
		private CPPay pay_switch;
		private int and_pix = 0;
		private int and_um_pix = 0;
		//直播间语音时间限制
		private int chatroom_voice_min = 10;
		private int chatroom_voice_max = 100;
		private int zego_voice_rate = 32768;
		private int userinfo_cache_time = 60;
		/**
		 * After setLocalServerIp runs, this is a comma-separated host list with the API host first
		 * when it was missing; it stays null if the server sends none.
		 */
		private String server_ip;
		private String android_award_url = "http://image.app-host.example/award/";
		private String prop_new_item = "";
		private List<RoomTypeModel> room_type;


		private int annce_beans = 500;//发布房间公告,每次消费500珍珠

		public int getRoom_activity_entrance_show() {
			return room_activity_entrance_show;
		}

		public void setRoom_activity_entrance_show(int room_activity_entrance_show) {
			this.room_activity_entrance_show = room_activity_entrance_show;
		}


		/**
		 * @return the conditional_match_show
		 */
		public int getConditional_match_show() {
			return conditional_match_show;
		}

		/**
		 * @param conditional_match_show the conditional_match_show to set
		 */
		public void setConditional_match_show(int conditional_match_show) {
			this.conditional_match_show = conditional_match_show;
		}

		private int blinddate_sync_time = 15; //房间内自动同步批量轮训时间间隔

		public int getBlinddate_sync_time() {
			return blinddate_sync_time;
		}

		public void setBlinddate_sync_time(int blinddate_sync_time) {
			this.blinddate_sync_time = blinddate_sync_time;
		}

		/**
		 * 相亲阶段配送信息
		 **/
		@JSONField(name = "dating_stage_conf")
		private List<DatingStageInfo> datingStages;

		public List<DatingStageInfo> getDatingStages() {
			return datingStages;
		}

		public void setDatingStages(List<DatingStageInfo> datingStages) {
			this.datingStages = datingStages;
		}


		private int blinddate_show = 1;

		public int getBlinddate_show() {
			return blinddate_show;
		}

		public void setBlinddate_show(int blinddate_show) {
			this.blinddate_show = blinddate_show;
		}

		private int vgift_naming_show = 0;

		public int getVgift_naming_show() {
			return vgift_naming_show;
		}

		public void setVgift_naming_show(int vgift_naming_show) {
			this.vgift_naming_show = vgift_naming_show;
		}

		public int getAnnce_beans() {
			return annce_beans;
		}

		public void setAnnce_beans(int annce_beans) {
			this.annce_beans = annce_beans;
		}


		// 绑定手机号截止日期
		private long bind_phone_deadline;

		public long getBind_phone_deadline() {
			return bind_phone_deadline;
		}

		public void setBind_phone_deadline(long bind_phone_deadline) {
			this.bind_phone_deadline = bind_phone_deadline;
		}

		///////////////////直播间语音时间说明///////////////////////////////////
		/**
		 * 直播间占麦的最短连续时间
		 */
		public int getChatroom_voice_min() {
			return chatroom_voice_min;
		}

		public void setChatroom_voice_min(int chatroom_voice_min) {
			this.chatroom_voice_min = chatroom_voice_min;
		}

		/**
		 * 直播间占麦的最长连续时间
		 */
		public int getChatroom_voice_max() {
			return chatroom_voice_max;
		}

		public void setChatroom_voice_max(int chatroom_voice_max) {
			this.chatroom_voice_max = chatroom_voice_max;
		}
		//////////////////////////////////////////////////////////////////////

		private int app_bbs_show = 0;//app圈子
		private String guide_signIn_button; //签到领奖按钮文字
		private String guide_signIn_img;// 签到领奖图片
		private String guide_signIn_title;//签到领奖标题
		private int user_verify_able = 0;//个人资料右上角实名认证图标
		private int user_verify_interval = 1;//个人资料页面认证显示时间
		/**
		 * Parsed by isPrivacyPolicyEnable and getPrivacyPolicyVersion as "<flag>_<version>", for
		 * example "1_3".
		 */
		private String privacy_policy;// 平台版本与协议版本
		private int use_https = 1;//是否启用https 0：http，1：https
		@JSONField(name = "luckdraw_allow_gift")
		private AllowGift luckDrawAllowGift;  //幸运宝箱支持的礼物
		@JSONField(name = "summondraw_allow_gift")
		private AllowGift summonDrawAllowGift;  //召唤宝箱支持的礼物

		private int upgrade_type = 0;// 强制升级开关
		private int app_chatroom_show = 1;//配对-直播
		private int app_cardmatch_show = 0;
		private int app_bbsmatch_show = 0;
		private int app_hougong_show = 0;
		private int app_circle_show = 1;

		/**
		 * These four switches are read under the JSONField key names, which differ from the Java
		 * field names; the getters and setters keep the Java names.
		 */
		@JSONField(name = "user_add_page_show_switch")
		private int userAddPageShowSwitch = 1;//用户帖子列表添加帖子的开关, 大于0为打开，否则为关闭
		@JSONField(name = "circle_add_page_show_switch")
		private int cicleAddPageShowSwitch = 1;//圈子列表添加帖子的圈子开关, 大于0为打开，否则为关闭
		@JSONField(name = "top_user_profile_switch")
		private int topUserProfileSwitch = 1;// 用户个人页展示置顶帖子开关, 大于0为打开，否则为关闭,
		@JSONField(name = "annce_user_profile_switch")
		private int annceUserProfileSwitch = 1;// 用户个人页展示公告帖子开关, 大于0为打开，否则为关闭
		private int app_bbs_show_v2 = 1;//app圈子

		/**
		 * 启动图
		 */
		private String splashImage = "1";
		/**
		 * 房间礼物，0关，1开
		 */
		private int room_effect = 1;
		private int is_sign = 1;//座驾入口开关

		/**
		 * The accessors for these two fields are near the top of Config; both fields default to 0.
		 */
		private int conditional_match_show = 0;
		private int room_activity_entrance_show = 0;

		/**
		 * Launch-ad entry checked by updateFromJsonString: a download needs a positive id and an
		 * end_date, in epoch milliseconds, that has not passed; id together with update_date forms
		 * the change marker.
		 */
		public static class AndroidLaunchAd {
			private int id;
			private String ad_url;
			private String href_url;
			private int scope;
			private long start_date;
			private long end_date;
			private int state;
			/**
			 * Starts at 3, and setDuration keeps it positive.
			 */
			private int duration = 3;
			private long update_date;
			private int require_login;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getAd_url() {
				return ad_url;
			}

			public void setAd_url(String ad_url) {
				this.ad_url = ad_url;
			}

			public String getHref_url() {
				return href_url;
			}

			public void setHref_url(String href_url) {
				this.href_url = href_url;
			}

			public int getScope() {
				return scope;
			}

			public void setScope(int scope) {
				this.scope = scope;
			}

			public long getStart_date() {
				return start_date;
			}

			public void setStart_date(long start_date) {
				this.start_date = start_date;
			}

			public long getEnd_date() {
				return end_date;
			}

			public void setEnd_date(long end_date) {
				this.end_date = end_date;
			}

			public int getState() {
				return state;
			}

			public void setState(int state) {
				this.state = state;
			}

			public int getDuration() {
				return duration;
			}

			public void setDuration(int duration) {
				// Any value at or below zero falls back to 3, including one set while fastjson
				// fills the object through this setter: 0 or -2 give 3, while 5 stays 5.
				if (duration <= 0) {
					this.duration = 3;
				} else {
					this.duration = duration;
				}
			}

			public long getUpdate_date() {
				return update_date;
			}

			public void setUpdate_date(long update_date) {
				this.update_date = update_date;
			}


			public int getRequire_login() {
				return require_login;
			}

			public void setRequire_login(int require_login) {
				this.require_login = require_login;
			}
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public int getIm_log() {
			return im_log;
		}

		public void setIm_log(int im_log) {
			this.im_log = im_log;
		}

		/**
		 * A loaded config carrying a negative s_t does not replace this value; configValueFrom
		 * puts the previous value back.
		 */
		public long getS_t() {
			return s_t;
		}

		public void setS_t(long s_t) {
			this.s_t = s_t;
		}

		public int getIntimacy_limit() {
			return Intimacy_limit;
		}

		public void setIntimacy_limit(int intimacy_limit) {
			this.Intimacy_limit = intimacy_limit;
		}

		public int getQuit_room_limit() {
			return quit_room_limit;
		}

		public void setQuit_room_limit(int quit_room_limit) {
			this.quit_room_limit = quit_room_limit;
		}

		public int getVideo_bean_limit() {
			return video_bean_limit;
		}

		public void setVideo_bean_limit(int video_bean_limit) {
			this.video_bean_limit = video_bean_limit;
		}

		public int getChatroom_user_voice_min() {
			return chatroom_user_voice_min;
		}

		public void setChatroom_user_voice_min(int chatroom_user_voice_min) {
			this.chatroom_user_voice_min = chatroom_user_voice_min;
		}

		public int getChatroom_user_text_min() {
			return chatroom_user_text_min;
		}

		public void setChatroom_user_text_min(int chatroom_user_text_min) {
			this.chatroom_user_text_min = chatroom_user_text_min;
		}

		public int getChatroom_user_voice_max() {
			return chatroom_user_voice_max;
		}

		public void setChatroom_user_voice_max(int chatroom_user_voice_max) {
			this.chatroom_user_voice_max = chatroom_user_voice_max;
		}

		public int getChatroom_user_text_max() {
			return chatroom_user_text_max;
		}

		public void setChatroom_user_text_max(int chatroom_user_text_max) {
			this.chatroom_user_text_max = chatroom_user_text_max;
		}

		public CPConfig getCp_conf() {
			return cp_conf;
		}

		public void setCp_conf(CPConfig cp_conf) {
			this.cp_conf = cp_conf;
		}

		public int getAnd_pix() {
			return and_pix;
		}

		public void setAnd_pix(int and_pix) {
			this.and_pix = and_pix;
		}

		public int getAnd_um_pix() {
			return and_um_pix;
		}

		public void setAnd_um_pix(int and_um_pix) {
			this.and_um_pix = and_um_pix;
		}

		public int getZego_voice_rate() {
			return zego_voice_rate;
		}

		public void setZego_voice_rate(int zego_voice_rate) {
			this.zego_voice_rate = zego_voice_rate;
		}

		public int getUserinfo_cache_time() {
			return userinfo_cache_time;
		}

		public void setUserinfo_cache_time(int userinfo_cache_time) {
			this.userinfo_cache_time = userinfo_cache_time;
		}

		public String getServer_ip() {
			return server_ip;
		}

		public void setServer_ip(String server_ip) {
			this.server_ip = server_ip;
		}

		public String getAndroid_award_url() {
			return android_award_url;
		}

		public void setAndroid_award_url(String android_award_url) {
			this.android_award_url = android_award_url;
		}

		public String getProp_new_item() {
			return prop_new_item;
		}

		public void setProp_new_item(String prop_new_item) {
			this.prop_new_item = prop_new_item;
		}

		public int getUser_verify_able() {
			return user_verify_able;
		}

		public void setUser_verify_able(int user_verify_able) {
			this.user_verify_able = user_verify_able;
		}

		public int getUser_verify_interval() {
			return user_verify_interval;
		}

		public void setUser_verify_interval(int user_verify_interval) {
			this.user_verify_interval = user_verify_interval;
		}

		public String getPrivacy_policy() {
			return privacy_policy;
		}

		public void setPrivacy_policy(String privacy_policy) {
			this.privacy_policy = privacy_policy;
		}

		/**
		 * Never returns null: when the server sent no pay_switch, a fresh CPPay with alipay and
		 * wxpay both at 1 is returned, and changes to that instance are lost because it is not
		 * stored in the field.
		 */
		public CPPay getPay_switch() {
			return pay_switch == null ? new CPPay() : pay_switch;
		}

		public void setPay_switch(CPPay pay_switch) {
			this.pay_switch = pay_switch;
		}

		public int getUse_https() {
			return use_https;
		}

		public void setUse_https(int use_https) {
			this.use_https = use_https;
		}

		public int getUpgrade_type() {
			return upgrade_type;
		}

		public void setUpgrade_type(int upgrade_type) {
			this.upgrade_type = upgrade_type;
		}

		/**
		 * Both values default to 1, which is what getPay_switch hands out when the server omits
		 * the object.
		 */
		public static class CPPay {

			private int alipay = 1;
			private int wxpay = 1;

			public int getAlipay() {
				return alipay;
			}

			public void setAlipay(int alipay) {
				this.alipay = alipay;
			}

			public int getWxpay() {
				return wxpay;
			}

			public void setWxpay(int wxpay) {
				this.wxpay = wxpay;
			}
		}

		/**
		 * JSON keys are the cp_ names in the annotations; the constants CP_ADD_0 to CP_ADD_2 are
		 * declared beside cpAddRule, which is read from cp_add.
		 */
		public static class CPConfig {
			public static final int CP_ADD_0 = 0;
			public static final int CP_ADD_1 = 1;
			public static final int CP_ADD_2 = 2;
			@JSONField(name = "cp_limit")
			private int messageLimit;
			@JSONField(name = "cp_add")
			private int cpAddRule;
			@JSONField(name = "cp_rules")
			private List<MenuRule> menuRules;
			@JSONField(name = "cp_text")
			private List<UnlockingHint> unlockingHints;
			/** 相亲中心展示图片 */
			@JSONField(name = "cp_info_url")
			private String cpInfoUrl;

			public int getCpAddRule() {
				return cpAddRule;
			}

			public void setCpAddRule(int cpAddRule) {
				this.cpAddRule = cpAddRule;
			}

			public int getMessageLimit() {
				return messageLimit;
			}

			public void setMessageLimit(int messageLimit) {
				this.messageLimit = messageLimit;
			}

			public List<MenuRule> getMenuRules() {
				return menuRules;
			}

			public void setMenuRules(List<MenuRule> menuRules) {
				this.menuRules = menuRules;
			}

			public List<UnlockingHint> getUnlockingHints() {
				return unlockingHints;
			}

			public void setUnlockingHints(List<UnlockingHint> unlockingHints) {
				this.unlockingHints = unlockingHints;
			}

			public String getCpInfoUrl() {
				return cpInfoUrl;
			}

			public void setCpInfoUrl(String cpInfoUrl) {
				this.cpInfoUrl = cpInfoUrl;
			}

			/**
			 * Each entry pairs a cp_value number with the cp_unlock_text string that getToastText
			 * returns.
			 */
			public static class UnlockingHint {
				@JSONField(name = "cp_value")
				private int cpRequiredExactly;
				@JSONField(name = "cp_unlock_text")
				private String toastText;

				public String getToastText() {
					return toastText;
				}

				public void setToastText(String toastText) {
					this.toastText = toastText;
				}

				public int getCpRequiredExactly() {
					return cpRequiredExactly;
				}

				public void setCpRequiredExactly(int cpRequiredExactly) {
					this.cpRequiredExactly = cpRequiredExactly;
				}
			}

			/**
			 * menuId is read from cp_operate and cpRequired from cp_value; the constants list menu
			 * ids 1 to 9, and ids 3 and 7 carry the same description in their comments.
			 */
			public static class MenuRule {
				/**
				 * 彩蛋
				 */
				public static final int MENU_CAICAI_ID = 1;
				/**
				 * 礼物
				 */
				public static final int MENU_GIFT_ID = 2;
				/**
				 * 真心话
				 */
				public static final int MENU_TRUTH1_ID = 3;
				/**
				 * 冒险
				 */
				public static final int MENU_ADVANTURE_ID = 4;
				/**
				 * 语音
				 */
				public static final int MENU_VOICE_ID = 5;
				/**
				 * 我的号码
				 */
				public static final int MENU_CALL_MIC_ID = 6;
				/**
				 * 真心话
				 */
				public static final int MENU_TRUTH2_ID = 7;
				/**
				 * 闪照
				 */
				public static final int MENU_FLASH_PIC_ID = 8;
				/**
				 * 图片
				 */
				public static final int MENU_IMAGE_ID = 9;
				@JSONField(name = "cp_operate")
				private int menuId;
				@JSONField(name = "cp_value")
				private int cpRequired;

				public int getMenuId() {
					return menuId;
				}

				public void setMenuId(int menuId) {
					this.menuId = menuId;
				}

				public int getCpRequired() {
					return cpRequired;
				}

				public void setCpRequired(int cpRequired) {
					this.cpRequired = cpRequired;
				}
			}
		}

		public int getApp_chatroom_show() {
			return app_chatroom_show;
		}

		public void setApp_chatroom_show(int app_chatroom_show) {
			this.app_chatroom_show = app_chatroom_show;
		}

		public int getApp_cardmatch_show() {
			return app_cardmatch_show;
		}

		public void setApp_cardmatch_show(int app_cardmatch_show) {
			this.app_cardmatch_show = app_cardmatch_show;
		}

		public int getApp_bbsmatch_show() {
			return app_bbsmatch_show;
		}

		public void setApp_bbsmatch_show(int app_bbsmatch_show) {
			this.app_bbsmatch_show = app_bbsmatch_show;
		}

		public int getApp_hougong_show() {
			return app_hougong_show;
		}

		public void setApp_hougong_show(int app_hougong_show) {
			this.app_hougong_show = app_hougong_show;
		}

		public int getApp_circle_show() {
			return app_circle_show;
		}

		public void setApp_circle_show(int app_circle_show) {
			this.app_circle_show = app_circle_show;
		}

		/**
		 * 是否启用隐私协议
		 */
		public boolean isPrivacyPolicyEnable() {
			// Needs at least two "_"-separated parts and a first part that parses above zero:
			// "1_3" gives true and "0_3" gives false, while "1" and "1_" both give false because
			// String.split drops the trailing empty part.
			if (TextUtils.isEmpty(privacy_policy)) return false;
			String[] ps = privacy_policy.split("_");
			if (ps.length < 2) {
				return false;
			}
			return NumberParser.getInstance().parseInt(ps[0]) > 0;
		}

		/**
		 * 协议版本号
		 */
		public String getPrivacyPolicyVersion() {
			// Applies the same split rule but returns the second part, or an empty string: "1_3"
			// gives "3", "2_5_x" gives "5", and "1_" gives "".
			if (TextUtils.isEmpty(privacy_policy)) return "";
			String[] ps = privacy_policy.split("_");
			if (ps.length < 2) {
				return "";
			}
			return ps[1];
		}

		/**
		 * 幸运宝箱对应礼物信息
		 */
		public AllowGift getLuckDrawAllowGift() {
			return luckDrawAllowGift;
		}

		public void setLuckDrawAllowGift(AllowGift luckDrawAllowGift) {
			this.luckDrawAllowGift = luckDrawAllowGift;
		}

		/**
		 * 招唤宝箱对应礼物信息
		 */
		public AllowGift getSummonDrawAllowGift() {
			return summonDrawAllowGift;
		}

		public void setSummonDrawAllowGift(AllowGift summonDrawAllowGift) {
			this.summonDrawAllowGift = summonDrawAllowGift;
		}

		/**
		 * app_bbs_show defaults to 0 and app_bbs_show_v2 defaults to 1; they are separate keys,
		 * and neither accessor reads the other.
		 */
		public int getApp_bbs_show() {
			return app_bbs_show;
		}

		public void setApp_bbs_show(int app_bbs_show) {
			this.app_bbs_show = app_bbs_show;
		}

		public int getUserAddPageShowSwitch() {
			return userAddPageShowSwitch;
		}

		public void setUserAddPageShowSwitch(int userAddPageShowSwitch) {
			this.userAddPageShowSwitch = userAddPageShowSwitch;
		}

		public int getCicleAddPageShowSwitch() {
			return cicleAddPageShowSwitch;
		}

		public void setCicleAddPageShowSwitch(int cicleAddPageShowSwitch) {
			this.cicleAddPageShowSwitch = cicleAddPageShowSwitch;
		}

		public int getTopUserProfileSwitch() {
			return topUserProfileSwitch;
		}

		public void setTopUserProfileSwitch(int topUserProfileSwitch) {
			this.topUserProfileSwitch = topUserProfileSwitch;
		}

		public int getAnnceUserProfileSwitch() {
			return annceUserProfileSwitch;
		}

		public void setAnnceUserProfileSwitch(int annceUserProfileSwitch) {
			this.annceUserProfileSwitch = annceUserProfileSwitch;
		}

		public void setApp_bbs_show_v2(int app_bbs_show_v2) {
			this.app_bbs_show_v2 = app_bbs_show_v2;
		}

		public int getApp_bbs_show_v2() {
			return app_bbs_show_v2;
		}

		public String getSplashImage() {
			return splashImage;
		}

		public void setSplashImage(String splashImage) {
			this.splashImage = splashImage;
		}

		public AndroidLaunchAd getAndroid_launch_ad() {
			return android_launch_ad;
		}

		public void setAndroid_launch_ad(AndroidLaunchAd android_launch_ad) {
			this.android_launch_ad = android_launch_ad;
		}

		public int getRoom_effect() {
			return room_effect;
		}

		public void setRoom_effect(int room_effect) {
			this.room_effect = room_effect;
		}

		public List<RoomTypeModel> getRoom_type() {
			return room_type;
		}

		public void setRoom_type(List<RoomTypeModel> room_type) {
			this.room_type = room_type;
		}

		public int getIs_sign() {
			return is_sign;
		}

		public void setIs_sign(int is_sign) {
			this.is_sign = is_sign;
		}

		public String getGuide_signIn_button() {
			return guide_signIn_button;
		}

		public void setGuide_signIn_button(String guide_signIn_button) {
			this.guide_signIn_button = guide_signIn_button;
		}

		public String getGuide_signIn_img() {
			return guide_signIn_img;
		}

		public void setGuide_signIn_img(String guide_signIn_img) {
			this.guide_signIn_img = guide_signIn_img;
		}

		public String getGuide_signIn_title() {
			return guide_signIn_title;
		}

		public void setGuide_signIn_title(String guide_signIn_title) {
			this.guide_signIn_title = guide_signIn_title;
		}

		public String getChatroom_notice() {
			return chatroom_notice;
		}

		public void setChatroom_notice(String chatroom_notice) {
			this.chatroom_notice = chatroom_notice;
		}

		/**
		 * The JSONField names equal the field names, so the JSON keys are vgId, vgName, defUrl and
		 * selUrl exactly as written; the enclosing Config field stays null when its luckdraw or
		 * summondraw key is absent.
		 */
		public static class AllowGift {
			@JSONField(name = "vgId")
			private int vgId;
			@JSONField(name = "vgName")
			private String vgName;
			@JSONField(name = "defUrl")
			private String defUrl;
			@JSONField(name = "selUrl")
			private String selUrl;

			public int getVgId() {
				return vgId;
			}

			public void setVgId(int vgId) {
				this.vgId = vgId;
			}

			public String getVgName() {
				return vgName;
			}

			public void setVgName(String vgName) {
				this.vgName = vgName;
			}

			public String getDefUrl() {
				return defUrl;
			}

			public void setDefUrl(String defUrl) {
				this.defUrl = defUrl;
			}

			public String getSelUrl() {
				return selUrl;
			}

			public void setSelUrl(String selUrl) {
				this.selUrl = selUrl;
			}
		}
	}
}
