/*
 * Pages through income detail records of one type from the bean-log endpoint. refresh and loadMore
 * share one page counter. refresh resets it to FIRST_PAGE and loadMore advances it, and both then
 * send the request. The handler converts the response into a BasePage of RoomIncomeDetail and
 * hands it to showDetails. A failure shows a toast and calls onRequestFailed.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RoomStatisticsContract;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.chat.model.RoomIncomeDetail;

import java.util.List;

/**
 * 房间收益详情Presenter
 */

public class RoomIncomeDetailPresenter implements RoomStatisticsContract.RoomIncomeDetailContractPresenter {

    /**
     * Page numbering starts at 1. RoomIncomePresenter also uses this constant for its own history
     * paging.
     */
    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE_SMALL = 100;
    public static final int PAGE_SIZE_LARGE = 1000;

    /**
     * Holds the page most recently requested, not the last one loaded successfully.
     */
    private int page = FIRST_PAGE;

    private RoomStatisticsContract.RoomIncomeDetailView view;

    public RoomIncomeDetailPresenter(RoomStatisticsContract.RoomIncomeDetailView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    private void requestIncomeDetails(int page, int type) {
        // Only type and page are sent. The request carries no room id or page size.
        RequestParams params = new RequestParams().setGroup(ApiConfig.CUSTOM_HOST_J);
        params.setPath("virgift.user.beanLog").putParam("type", type + "").putParam("page", page + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                // The handler delivers the object built from setConvertReference as the tag. This
                // cast relies on that reference naming the same BasePage<List<RoomIncomeDetail>>
                // type.
                onPageLoaded(resp, (BasePage<List<RoomIncomeDetail>>) tag);
            }

            public void onPageLoaded(JSONObject resp, BasePage<List<RoomIncomeDetail>> basePage) throws Exception {
                view.showDetails(basePage);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                CommonUtils.showToast(msg);
                view.onRequestFailed();
            }
        }.setConvertReference(new TypeReference<BasePage<List<RoomIncomeDetail>>>() {
        }).useLoading(false).useDependContext(true, view.getMContext()));
    }

    @Override
    public void refresh(int type) {
        page = FIRST_PAGE;
        requestIncomeDetails(page, type);
    }

    @Override
    public void loadMore(int type) {
        // The counter advances before the request and stays advanced if the request fails. For
        // example, refresh followed by two loadMore calls leaves page at 3.
        page++;
        requestIncomeDetails(page, type);
    }

    @Override
    public int getPage() {
        // Lets the view compare against FIRST_PAGE to decide whether a result replaces its list or
        // extends it.
        return page;
    }
}
