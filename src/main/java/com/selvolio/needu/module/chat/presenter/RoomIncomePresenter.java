/*
 * Loads a room's income summary and its paged income history, for today, the current month, or a
 * caller-given date range. Today and month bounds are built with DateTimeUtils: from the start of
 * today, or the first of the month, to the current moment, formatted with the seconds-precision
 * pattern. History requests share one page counter. Every load or reload resets it to FIRST_PAGE,
 * and loadNextHistoryPage advances it, while summary requests leave it alone. Results are
 * converted through setConvertReference and passed to showIncome or showHistoryPage. Failures only
 * show a toast.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.chat.contract.RoomIncomeContract;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.chat.model.RoomIncome;
import com.selvolio.needu.module.chat.model.RoomIncomeHistory;

import java.util.Calendar;
import java.util.List;

/**
 * 房间收益Presenter
 */

public class RoomIncomePresenter implements RoomIncomeContract.RoomIncomeContractPresenter {

    /**
     * Tracks only the history paging. The presenter does not store the date range, so callers must
     * pass the same range again for later pages.
     */
    private int page = RoomIncomeDetailPresenter.FIRST_PAGE;

    private RoomIncomeContract.RoomIncomeView view;

    public RoomIncomePresenter(RoomIncomeContract.RoomIncomeView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadTodayIncome(String roomId) {
        // Today's window runs from the start of the current day up to the moment of the call.
        requestIncome(roomId,  DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), DateTimeUtils.getTodayStartMillis()),
                DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), System.currentTimeMillis()));
    }

    @Override
    public void loadMonthIncome(String roomId) {
        requestIncome(roomId, DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), getMonthStartMillis()),
                DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), System.currentTimeMillis()));
    }

    @Override
    public void loadIncome(String roomId, String startDate, String endDate) {
        // The caller's strings are forwarded unchanged, with no parsing or checks.
        requestIncome(roomId, startDate, endDate);
    }

    private void requestIncome(String roomId, String startDate, String endDate){
        RequestParams params = new RequestParams().setGroup(ApiConfig.CUSTOM_HOST_J);
        params.setPath("virgift.chatroom.BeanSt").putParam("roomId", roomId).putParam("startDate", startDate).putParam("endDate", endDate);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                // The tag holds the RoomIncome produced by the convert reference, so this cast
                // depends on that reference type.
                onIncomeLoaded(resp, (RoomIncome) tag);
            }

            public void onIncomeLoaded(JSONObject resp, RoomIncome roomIncome) throws Exception {
                view.showIncome(roomIncome);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.setConvertReference(new TypeReference<RoomIncome>() {
        }).useLoading(false).useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadTodayHistory(String roomId) {
        page = RoomIncomeDetailPresenter.FIRST_PAGE;
        String startTime = DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), DateTimeUtils.getTodayStartMillis());
        String endTime = DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), System.currentTimeMillis());
        requestHistory(roomId, page, startTime, endTime);
    }

    @Override
    public void loadMonthHistory(String roomId) {
        page = RoomIncomeDetailPresenter.FIRST_PAGE;
        String startTime = DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), getMonthStartMillis());
        String endTime = DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), System.currentTimeMillis());
        requestHistory(roomId, page, startTime, endTime);
    }

    @Override
    public void reloadHistory(String roomId, String startDate, String endDate) {
        // Behaves the same as reloadHistoryByDate: the page resets to 1 and the given range is
        // requested.
        page = RoomIncomeDetailPresenter.FIRST_PAGE;
        requestHistory(roomId, page, startDate, endDate);
    }

    @Override
    public void reloadHistoryByDate(String roomId, String startDate, String endDate) {
        page = RoomIncomeDetailPresenter.FIRST_PAGE;
        requestHistory(roomId, page, startDate, endDate);
    }

    @Override
    public void loadNextHistoryPage(String roomId, String startDate, String endDate) {
        // The counter advances before the request. For example, after loadMonthHistory, a call
        // here with the same month bounds requests page 2. A failed request still leaves page at
        // 2.
        page++;
        requestHistory(roomId, page, startDate, endDate);
    }

    @Override
    public int getPage() {
        return page;
    }

    /**
     * The calendar starts from today's start time and only the day of the month is changed to 1,
     * so the time of day matches today's start. For example, on day 17 the result is day 1 of the
     * same month. On day 1 it equals today's start.
     */
    private static long getMonthStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateTimeUtils.getTodayStartMillis());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    private void requestHistory(String roomId, int page, String startDate, String endDate){
        RequestParams params = new RequestParams().setGroup(ApiConfig.CUSTOM_HOST_J);
        // The history endpoint takes the page alongside the room id and date range.
        params.setPath("virgift.chatroom.beanRecord").putParam("roomId", roomId)
                .putParam("page", page + "").putParam("startDate", startDate).putParam("endDate", endDate);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                // The cast relies on the convert reference naming
                // BasePage<List<RoomIncomeHistory>>.
                onHistoryLoaded(resp, (BasePage<List<RoomIncomeHistory>>) tag);
            }

            public void onHistoryLoaded(JSONObject resp, BasePage<List<RoomIncomeHistory>> basePage) throws Exception {
                view.showHistoryPage(basePage);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.setConvertReference(new TypeReference<BasePage<List<RoomIncomeHistory>>>() {
        }).useLoading(false).useDependContext(true, view.getMContext()));
    }
}
