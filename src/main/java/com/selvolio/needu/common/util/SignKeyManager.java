/*
 * Keeps the request-signing app key, secret and expiry both in MMKV and in a static SignInfo
 * cache. loadSignInfo fills the cache from MMKV once. requestSign fetches a new key set, updates
 * both stores and then sends the caller's request. clearSignInfo empties both stores, so the next
 * load returns null until a new sign is fetched.
 */
package com.selvolio.needu.common.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.http.callback.ResponseCallback;
import com.selvolio.needu.common.net.request.RequestParams;

public class SignKeyManager {

	public static final String TIME_PREF  ="time";
	public static final String SIGN_SECRET_PREF = "sign_secret";   //签名秘钥
	public static final String APP_KEY_PREF = "dym_app_key";
	/**
	 * Not read by the methods here.
	 */
	public static final String DYNAMIC_CERT_KEY="dynamic_cert"; //动态证书

	//签名缓存信息
	private static SignInfo signInfo;

	//加载本地签名信息
	public static SignInfo loadSignInfo() {
		// The cached object is returned as is and its expiry is not checked; callers use isValid
		// for that.
		if (signInfo!=null) return signInfo;
		String appKey = MmkvUtils.getString3(APP_KEY_PREF, "");
		String signSecret = MmkvUtils.getString3(SIGN_SECRET_PREF,"");
		String time = MmkvUtils.getString3(TIME_PREF, "");
		// The stored value is an absolute expiry in epoch milliseconds, written by requestSign.
		long timeLong = NumberParser.getInstance().toLong(time);//毫秒
		// When any part is missing the result is null and nothing is cached, so later calls read
		// MMKV again.
		if(TextUtils.isEmpty(appKey)||TextUtils.isEmpty(signSecret)||timeLong==0){
			return null;
		}
		signInfo = new SignInfo();
		signInfo.setAppKey(appKey);
		signInfo.setSignSecret(signSecret);
		signInfo.setExpireTime(timeLong);
		return signInfo;
	}

	//当前appKey，状态不准时返回空串
	public static String getAppKey(){
		// Returns an empty string, never null, when no sign info is stored.
		SignInfo signInfo = loadSignInfo();
		return signInfo==null?"":signInfo.getAppKey();
	}

	//当前Sign_secre,状态不准时返回空串
	public static String getSignSecret(){
		SignInfo signInfo = loadSignInfo();
		return signInfo==null?"":signInfo.getSignSecret();
	}
	
	/**
	 * The sign request itself is sent unsigned with needSign(false), and the response interceptor
	 * is turned off. params is sent only after a successful fetch; a failure goes to
	 * responseCallback instead.
	 */
	public static void requestSign (final RequestParams params, final ResponseCallback responseCallback){
		RequestParams request = new RequestParams();
		request  .method("system.genarate.sign")
				.put("appId", CommonUtils.getAppId())
				.put("packageName",CommonUtils.getPackageName())
				.put("cert", CommonUtils.getCert())
				.needSign(false);
		RequestManager.getInstance().send(
				request, new JsonResponseHandler() {
					@Override
					public void onSuccess(JSONObject response, Object message) {
						String appKey = "";
						if (response.containsKey("signKey")) {
							appKey = response.getString("signKey");
						}
						String signSecret = "";
						if (response.containsKey("signValue")) {
							signSecret = response.getString("signValue");
						}
						String timeout = "";
						if (response.containsKey("timeout")){
							timeout=response.getString("timeout");
						}
						// The timeout is in seconds. For example "3600" becomes 3,600,000 ms, and
						// now is added below to make an absolute expiry.
						long timeLong = NumberParser.getInstance().toLong(timeout)*1000;// 转成毫秒
						if(signInfo==null) {
							signInfo = new SignInfo();
						}
						String time="";
						// Only non-empty fields overwrite, so a partial response keeps the older
						// key, secret or expiry.
						if(!TextUtils.isEmpty(appKey)) {
							MmkvUtils.putString3(APP_KEY_PREF, appKey);
							signInfo.setAppKey(appKey);
						}
						if(!TextUtils.isEmpty(signSecret)) {
							MmkvUtils.putString3(SIGN_SECRET_PREF, signSecret);
							signInfo.setSignSecret(signSecret);
						}
						if (timeLong!=0){
							timeLong+=System.currentTimeMillis();
							time= String.valueOf(timeLong);
							MmkvUtils.putString3(TIME_PREF, time);
							signInfo.setExpireTime(timeLong);
						}
						RequestManager.getInstance().send(params, responseCallback);
					}
					@Override
					public void onFail(JSONObject errorResponse,
									   int errorCode, String message) {
						if (responseCallback != null) {
							responseCallback.responseFail(errorResponse, errorCode, message);
						}
					}
				}.useResponseIntercept(false));
	}

	/**
	 * Emptying the stored time makes loadSignInfo return null until the next requestSign.
	 */
	public static void clearSignInfo(){
		MmkvUtils.putString3(APP_KEY_PREF, "");
		MmkvUtils.putString3(SIGN_SECRET_PREF, "");
		MmkvUtils.putString3(TIME_PREF, "");
		signInfo=null;
	}

	public interface  SignCallback{
		public void onError(int errorCode);

		public void onErrorMessage(int errorCode, String message);
	}

	public static class SignInfo {
		/**
		 * 600,000 ms, so a sign counts as expired ten minutes early.
		 */
		public static final long EXPIRE_MARGIN_MS = 600*1000;// 提前十分钟
		private String appKey;
		private String signSecret;
		private long expireTime;// UTC毫秒
		public String getSignSecret() {
			return signSecret;
		}
		public void setSignSecret(String signSecret) {
			this.signSecret = signSecret;
		}
		public long getExpireTime() {
			return expireTime;
		}
		public void setExpireTime(long expireTime) {
			this.expireTime = expireTime;
		}
		public String getAppKey() {
			return appKey;
		}
		public void setAppKey(String appKey) {
			this.appKey = appKey;
		}
		public boolean isValid() {
			// With expireTime at now plus 15 minutes, 15 - 10 leaves 5 minutes, so it is valid. At
			// now plus 5 minutes it is already invalid.
			return expireTime - EXPIRE_MARGIN_MS >= System.currentTimeMillis();
		}
	}
}
