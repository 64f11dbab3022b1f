/*
 * Pages through lottery draw records for a draw type. The page field is shared between refresh,
 * loadMore, getPage and the failure handler: refresh resets it to 1, loadMore increments it, and
 * each request keeps the page number it was sent with in a final parameter. Results go whole to
 * onRecordsLoaded, and success never changes page.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.LotteryRecordContract.LotteryRecordPresenter;
import com.selvolio.needu.module.chat.contract.LotteryRecordContract.LotteryRecordView;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.lover.model.LuckDrawRecordInfo;

import java.util.List;

public class LotteryRecordController implements LotteryRecordPresenter {
    private LotteryRecordView view;
    private int page = 1;

    public LotteryRecordController(LotteryRecordView view) {
        this.view = view;
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(int drawType, boolean isshowdialog) {
        // Resetting to 1 drops any later page, so a following loadMore asks for page 2.
        page = 1;
        doHandleRequest(page, drawType, isshowdialog);
    }

    @Override
    public void loadMore(int drawType, boolean isshowdialog) {
        // page advances before the request is sent, so getPage reports the page asked for, not the
        // one loaded. A failed request steps it back.
        page++;
        doHandleRequest(page, drawType, isshowdialog);
    }

    @Override
    public int getPage() {
        return page;
    }

    /**
     * The final page parameter shadows the field, letting the handler compare the page it asked
     * for with the field's value when the answer arrives.
     */
    private void doHandleRequest(final int page, int drawType, boolean showloadingdiaog) {
        RequestParams params = new RequestParams();
        params.setPath("luck.draw.recordV2")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_J);
        params.putParam("page", "" + page);
        // drawType is sent under draw_type, as in the draw presenter.
        params.putParam("draw_type", "" + drawType);
        JsonResponseHandler handler = new JsonResponseHandler<BasePage<List<LuckDrawRecordInfo>>>() {

            @Override
            public void onSuccess(JSONObject resp, BasePage<List<LuckDrawRecordInfo>> data) throws Exception {
                deliverPage(resp, data);
            }

            public void deliverPage(JSONObject resp, BasePage<List<LuckDrawRecordInfo>> data) throws Exception {
                view.onRecordsLoaded(data);
            }

            @Override
            public void onFail(JSONObject resp, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                // Rollback happens only if the field still holds this request's page. E.g.
                // loadMore moves 2 to 3 and fails, so the field goes back to 2; if a refresh set
                // it to 1 meanwhile, it stays 1, and a failed first page is never stepped below 1.
                if (page > 1 && LotteryRecordController.this.page == page) {
                    LotteryRecordController.this.page = page - 1;
                }
                view.onLoadFailed();
            }

        }.setConvertReference(new TypeReference<BasePage<List<LuckDrawRecordInfo>>>() {
        }).useLoading(showloadingdiaog).useDependContext(true, view.getMContext());

        RequestManager.getInstance().send(params, handler);
    }

    @Override
    public void release() {
    }
}
