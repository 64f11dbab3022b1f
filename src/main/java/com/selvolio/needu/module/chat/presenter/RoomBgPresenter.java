/*
 * Pages through the available chat room backgrounds and applies the one selected in the view to a
 * room. pageNo is the only shared state. loadBackgrounds reads it to pick the next page, and its
 * success callback moves it, so the page number changes only when a response arrives.
 */
package com.selvolio.needu.module.chat.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RoomBgContract;
import com.selvolio.needu.module.chat.model.RoomBg;

import java.util.List;

public class RoomBgPresenter implements RoomBgContract.Presenter {
    private static final int FIRST_PAGE = 1;

    private RoomBgContract.View2 view;

    /**
     * Number of the last page loaded into the view. It starts at FIRST_PAGE and is changed only
     * inside the success callback of loadBackgrounds.
     */
    private int pageNo = FIRST_PAGE;

    public RoomBgPresenter(RoomBgContract.View2 view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadBackgrounds(final boolean showLoading, final String direction) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.background.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // A "down" load refreshes from page 1. Any other direction asks for the page after pageNo,
        // so with pageNo 2 it requests page 3.
        if (TextUtils.equals(direction, "down")) {
            params.putParam("page", String.valueOf(FIRST_PAGE));
        } else {
            params.putParam("page", String.valueOf(pageNo + 1));
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                List<RoomBg> backgrounds = JSONObject.parseObject(resp.getString("data"),
                        new TypeReference<List<RoomBg>>() {});
                // pageNo is settled only after success. "down" resets it to 1, and "up" adds one
                // only when the page held items, so an empty page leaves it unchanged and the next
                // "up" asks for the same page again. Any other direction, and every failure,
                // leaves it as it was.
                if (TextUtils.equals("down", direction)) {
                    pageNo = FIRST_PAGE;
                } else if (TextUtils.equals("up", direction)) {
                    if (backgrounds != null && !backgrounds.isEmpty()) {
                        pageNo ++;
                    }
                }
                view.onBgsLoaded(backgrounds);
            }

            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
                view.onRequestError(status, errorMsg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(showLoading));
    }

    @Override
    public void setBackground() {
        // With no background selected nothing is sent and onSetBgSucceeded is never called.
        if (view.getSelectedBg() == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("chat.room.background.set").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // Failure only shows a toast, so the view hears back only on success.
        params.putParam("bg_id", String.valueOf(view.getSelectedBg().getBg_id()))
                .putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                view.onSetBgSucceeded();
            }

            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
