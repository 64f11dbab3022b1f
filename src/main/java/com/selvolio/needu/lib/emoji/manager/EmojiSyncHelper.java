/*
 * Refreshes the two emoji caches from the server. A sync is skipped when its cache holds a
 * non-empty list and the stored timestamp string equals the current time formatted with the
 * compact date format. On success, the response's data field is parsed into EmojiInfo, the new
 * timestamp is stored in MMKV, and the list is saved under the same cache key that
 * EmojiDataManager reads. On failure, the error is logged and a fallback list is written.
 */
package com.selvolio.needu.lib.emoji.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.module.common.config.BbsSection;

import java.util.ArrayList;
import java.util.List;

public class EmojiSyncHelper {

	public static void syncCategories() {
		TypeReference<List<EmojiInfo>> lType = new TypeReference<List<EmojiInfo>>() {};
		// The cache is read before the time check, so an empty or missing list forces a request
		// even when the timestamp matches.
		List<EmojiInfo> cached = CacheHelper.getInstance().loadCache(BbsSection.emojiCategory.code, lType);
		String lastCacheTime = MmkvUtils.getString3("PREF_EMOJI_CATEGORY_TIME", "");
		String now = DateTimeUtils.formatMillis(DateTimeUtils.getCompactDateFormat(), System.currentTimeMillis());
		// Both conditions must hold: e.g. a non-empty cache with an older stored time sends a
		// request, and so does an empty cache with a matching time.
		if ((cached != null && !cached.isEmpty()) && TextUtils.equals(lastCacheTime, now)) {
			return;
		}

		RequestParams params = new RequestParams();
		params.setPath("weshine.category.list");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object btag) throws Exception {
				TypeReference<List<EmojiInfo>> lType = new TypeReference<List<EmojiInfo>>() {};
				List<EmojiInfo> result = JSONObject.parseObject(response.getString("data"), lType);
				// The timestamp is written only on success; after a failure the previous timestamp
				// stays, so the next call is skipped only if an earlier success fell in the same
				// formatted period.
				MmkvUtils.putString3("PREF_EMOJI_CATEGORY_TIME", DateTimeUtils.formatMillis(DateTimeUtils.getCompactDateFormat(), System.currentTimeMillis()));
				CacheHelper.getInstance().saveCacheAsync(BbsSection.emojiCategory.code, JSONObject.toJSONString(result));
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String errorString) throws Exception {
				CcpLogHelper.verboseAlways("requestEmojiCategoryList", "code:" + errorCode + "msg:" + errorString);
				// An empty list is stored on failure; an empty cache never counts as fresh, so the
				// next call sends the request again.
				List<EmojiInfo> result = new ArrayList<>();
				CacheHelper.getInstance().saveCacheAsync(BbsSection.emojiCategory.code, JSONObject.toJSONString(result));
			}
		}.useDependContext(false, null));
	}

	public static void syncCollected() {
		TypeReference<List<EmojiInfo>> lType = new TypeReference<List<EmojiInfo>>() {};
		// The key includes the user id, so each user's collection is cached and checked
		// separately.
		List<EmojiInfo> cached = CacheHelper.getInstance().loadCache(EmojiDataManager.getInstance().getCollectKey(), lType);
		String lastCacheTime = MmkvUtils.getString3("PREF_EMOJI_COLLECT_TIME", "");
		String now = DateTimeUtils.formatMillis(DateTimeUtils.getCompactDateFormat(), System.currentTimeMillis());
		if ((cached != null && !cached.isEmpty()) && TextUtils.equals(lastCacheTime, now)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.setPath("weshine.collect.list");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object btag) throws Exception {
				TypeReference<List<EmojiInfo>> lType = new TypeReference<List<EmojiInfo>>() {};
				List<EmojiInfo> result = JSONObject.parseObject(response.getString("data"), lType);
				MmkvUtils.putString3("PREF_EMOJI_COLLECT_TIME", DateTimeUtils.formatMillis(DateTimeUtils.getCompactDateFormat(), System.currentTimeMillis()));
				CacheHelper.getInstance().saveCacheAsync(EmojiDataManager.getInstance().getCollectKey(), JSONObject.toJSONString(result));
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String errorString) throws Exception {
				CcpLogHelper.verboseAlways("requestEmojiCollectList", "code:" + errorCode + "msg:" + errorString);
				List<EmojiInfo> result = new ArrayList<>();
				// Unlike categories, a failure stores a single blank EmojiInfo, which is the same
				// shape getCollectEmojis returns for an empty collection.
				result.add(new EmojiInfo());
				CacheHelper.getInstance().saveCacheAsync(EmojiDataManager.getInstance().getCollectKey(), JSONObject.toJSONString(result));
			}
		}.useDependContext(false, null));
	}
}
