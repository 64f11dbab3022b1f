/*
 * Supplies the voice-match tips to the view, preferring a cached entry under the voiceMatchTips
 * section code that is at most 86,400,000 ms (24 × 60 × 60 × 1000) old. The cached entry is used
 * only when both its match tips and its call tips are non-null and non-empty. Otherwise the tips
 * are requested from match.voice.query.tips, shown, and written back under the same cache key. A
 * failed request only toasts the server message and leaves the view unchanged.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.VoiceMatchResultContract;
import com.selvolio.needu.module.chat.contract.VoiceMatchResultContract.View2;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.common.config.BbsSection;

public class VoiceMatchTipsPresenter implements VoiceMatchResultContract.Presenter {

    private View2 view;

    public VoiceMatchTipsPresenter(View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadMatchTips() {

        // 一天内的缓存有效
        VoiceMatchRoomInfo info = CacheHelper.getInstance().loadCacheWithin(BbsSection.voiceMatchTips.code.intValue(), new TypeReference<VoiceMatchRoomInfo>() {
        }, 86400000L);

        // One empty list is enough to bypass the cache. For example, cached match tips with an
        // empty call-tips list trigger a network fetch.
        if (info != null && info.getMatchTips() != null && !info.getMatchTips().isEmpty() && info.getCallTips() != null && !info.getCallTips()
          .isEmpty()) {
            view.showMatchTips(info);
            return;
        }

        RequestParams params = new RequestParams();
        params.setPath("match.voice.query.tips")
          .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {

                VoiceMatchRoomInfo info = JSONObject.parseObject(response.getString("data"), VoiceMatchRoomInfo.class);
                view.showMatchTips(info);
                // The parsed object is shown first and then serialised back to JSON for the cache,
                // so the next call within a day can skip the request.
                CacheHelper.getInstance()
                  .saveCache(BbsSection.voiceMatchTips.code.intValue(), JSONObject.toJSONString(info));
            }

            @Override
            public void onFail(JSONObject response, int status, String message) throws Exception {

                CommonUtils.showToast(message);
            }
        }.useLoading(false).useDependContext(true, view.getMContext()));

    }


    @Override
    public void detach() {

    }


}
