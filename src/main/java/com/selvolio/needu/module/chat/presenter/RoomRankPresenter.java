/*
 * Loads pages of a chat room's gift ranking and passes each page to a RankContract2 view. The page
 * field is the only state kept between calls. loadFirstPage resets it to 1, loadMore moves it
 * forward before sending and back on failure, and getCurrentPage reports it. Both loads send the
 * same request except for the page number. Each response is converted into a BasePage of
 * RankUserInfo lists and passed to showRankPage.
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
import com.selvolio.needu.module.chat.contract.RankContract2;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.lover.model.RankUserInfo;

import java.util.List;

public class RoomRankPresenter implements RankContract2.Presenter {

    /**
     * Type and op values offered to callers; the requests below send type as a decimal string and
     * op unchanged.
     */
    public static int DAY_RANK_TYPE = 1;
    public static int TOTAL_RANK_TYPE = 2;

    public static String OP_DAY = "d";
    public static String OP_WEEK = "w";
    public static String OP_MONTH = "m";

    /**
     * One-based page counter shared by first-page and next-page loads.
     */
    private int page = 1;

    public RankContract2.View2 view;

    CacheHelper cache = CacheHelper.getInstance();


    /**
     * The constructor calls start, which registers this presenter with the view, so the view has
     * its presenter before any load.
     */
    public RoomRankPresenter(RankContract2.View2 view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        this.view.setPresenter(this);
    }

    @Override
    public void loadFirstPage(int type, String id, String op, boolean showLoading) {
        // After this reset, a later loadMore asks for page 2 even if pages 2 and 3 were loaded
        // before; a failed first load leaves the counter at 1.
        this.page = 1;
        RequestParams params = new RequestParams();
        params.setPath("virgift.chatroom.rank")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_J);

        params.putParam("id", id);
        params.putParam("type", type + "");
        params.putParam("op", op);
        params.putParam("page", page + "");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject checkMap, int code, String msg) {
                CommonUtils.showToast(msg);
                view.onLoadFailed();
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                // The handler converts the body with the TypeReference set below, so obj arrives
                // as the BasePage that is cast here.
                handlePage(checkMap, (BasePage<List<RankUserInfo>>) obj);
            }

            public void handlePage(JSONObject checkMap, BasePage<List<RankUserInfo>> basePage) {
                view.showRankPage(basePage);
            }
        }.setConvertReference(new TypeReference<BasePage<List<RankUserInfo>>>() {
        }).useLoading(showLoading).useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadFirstPage(int type, String op, String roomId) {
        // Reorders the arguments: this overload takes op before roomId, while the four-argument
        // form takes id before op; the loading indicator stays off.
        loadFirstPage(type, roomId, op, false);
    }

    private void loadNextRankPage(int type, String roomId, String op, boolean showLoading) {

        // The counter moves forward before the request is sent and is rolled back on failure.
        // After a failed load, the next loadMore asks for the failed page again.
        this.page++;
        RequestParams params = new RequestParams();
        params.setPath("virgift.chatroom.rank")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_J);

        params.putParam("id", roomId);
        params.putParam("type", type + "");
        params.putParam("op", op);
        params.putParam("page", this.page + "");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                handlePage(checkMap, (BasePage<List<RankUserInfo>>) obj);

            }

            public void handlePage(JSONObject checkMap, BasePage<List<RankUserInfo>> basePage) {
                view.showRankPage(basePage);
            }

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) {
                RoomRankPresenter.this.page--;
                CommonUtils.showToast(msg);
                view.onLoadFailed();
            }
        }.setConvertReference(new TypeReference<BasePage<List<RankUserInfo>>>() {
        }).useLoading(showLoading).useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadMore(int type, String op, String roomId) {
        // Next pages never show the loading indicator.
        loadNextRankPage(type, roomId, op, false);
    }

    @Override
    public int getCurrentPage() {
        // Returns the last requested page; a failed next page is rolled back.
        return page;
    }

    private String getRankUrl(int type) {
        String url = null;
        if (type == DAY_RANK_TYPE) {
            url = "chatroom.virgift.day.top";
        } else if (type == TOTAL_RANK_TYPE) {
            url = "chatroom.virgift.total.top";
        }
        return url;
    }

    private int getRankTitleRes(int type) {
        int titleRes = 0;
        if (type == DAY_RANK_TYPE) {
            titleRes = BbsSection.roomDayRank.code;
        } else if (type == TOTAL_RANK_TYPE) {
            titleRes = BbsSection.roomTotalRank.code;
        }
        return titleRes;
    }

    private String buildCacheKey(String code) {
        return "PREF_ROOM_RANK_CACHE_KEY_" + code;
    }

    @Override
    public void stop() {

    }
}
