/*
 * Supplies the recommend screen with chat-room banners and a random spy-room join. For banners,
 * the TypeReference given to setConvertReference describes the list type that onSuccess then casts
 * responseExtra to. The spy-room join sends the same path as ChatRoomPresenter but reports to
 * openUndercoverRoom and onError on this view.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RecommendContract;
import com.selvolio.needu.module.chat.model.ChatRoomBanner;
import com.selvolio.needu.module.game.model.GameUC;

import java.util.List;

public class RoomBannerPresenter implements RecommendContract.RecommendPresenter {

    private RecommendContract.RecommendView view;

    public RoomBannerPresenter(RecommendContract.RecommendView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadBanners() {
        RequestParams params = new RequestParams();
        // Banners use the CUSTOM_HOST_G group; the spy-room request below sets no group.
        params.setPath("chat.room.banner")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object responseExtra) throws Exception {
                // responseExtra is cast unchecked to the banner list, and the raw response is not
                // read.
                handleBanners(response, (List<ChatRoomBanner>) responseExtra);
            }

            // Forwards the converted list to the view unchanged.
            public void handleBanners(JSONObject response, List<ChatRoomBanner> bannerList) throws Exception {
                view.onBannersLoaded(bannerList);
            }


            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                // A failure only toasts; the view gets no call.
                CommonUtils.showToast(msg);
            }
        }.setConvertReference(new TypeReference<List<ChatRoomBanner>>() {
        }).useDependContext(true, view.asBaseFragment()));
    }

    @Override
    public void joinRandomSpyRoom() {
        RequestParams params = new RequestParams();
        params.setPath("spy.room.random.put");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) throws Exception {
                // The data field is parsed as a GameUC before the view opens the room.
                GameUC uc = JSONObject.parseObject(response.getString("data"), GameUC.class);
                view.openUndercoverRoom(uc);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                // Error code 1016 goes to the view's onError; other codes are toasted.
                if (errorCode == 1016) {
                    view.onError(errorCode,msg);
                } else {
                    CommonUtils.showToast(msg);
                }
            }
        }.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }


}
