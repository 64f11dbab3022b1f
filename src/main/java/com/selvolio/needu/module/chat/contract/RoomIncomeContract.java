package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.chat.model.RoomIncome;
import com.selvolio.needu.module.chat.model.RoomIncomeHistory;

import java.util.List;

public class RoomIncomeContract {
    public interface RoomIncomeView extends BaseView<RoomIncomeContractPresenter> {

        void showIncome(RoomIncome incomeInfo);

        void showHistory(BasePage<List<RoomIncomeHistory>> pagedata);
    }

    public interface RoomIncomeContractPresenter extends LoadListener {
        /**
         * Every load has two forms: the room id alone, or with start and end dates as strings.
         */
        void loadSummary(String roomid);

        void loadSummary(String roomid, String startDate, String endDate);

        void loadIncome(String roomid);

        void loadIncome(String roomid, String startDate, String endDate);

        void loadHistory(String roomid);

        void loadHistory(String roomid, String startDate, String endDate);


        /**
         * Detail loading follows the same two forms as summary, income and history.
         */
        void loadDetail(String roomid);

        void loadDetail(String roomid, String startDate, String endDate);

        /**
         * Returns the presenter's current page.
         */
        int getPage();

    }
}
