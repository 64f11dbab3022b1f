/*
 * Declares a room income screen. The view shows a RoomIncome summary and pages of
 * RoomIncomeHistory. The presenter loads income for a room and date range, offers today and month
 * shortcuts for income and history, reloads history, pages forward through it and exposes its page
 * number.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.chat.model.RoomIncome;
import com.selvolio.needu.module.chat.model.RoomIncomeHistory;

import java.util.List;

public class RoomIncomeContract {
    public interface RoomIncomeView extends BaseView<Object> {
        void showIncome(RoomIncome incomeInfo);

        void showHistoryPage(BasePage<List<RoomIncomeHistory>> page);
    }

    public interface RoomIncomeContractPresenter extends LoadListener {
        /**
         * Dates are passed as strings, and this interface does not fix their format.
         */
        void loadIncome(String roomid, String startDate, String endDate);

        int getPage();

        void start();

        void stop();

        void loadTodayIncome(String roomId);

        void loadMonthIncome(String roomId);

        void loadTodayHistory(String roomId);

        void loadMonthHistory(String roomId);

        void reloadHistory(String roomId, String startDate, String endDate);

        void reloadHistoryByDate(String roomId, String startDate, String endDate);

        void loadNextHistoryPage(String roomId, String startDate, String endDate);
    }
}
