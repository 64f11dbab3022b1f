package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.chat.model.RoomIncomeDetail;

import java.util.List;

public class RoomStatisticsContract {
    /**
     * Details arrive as a BasePage of RoomIncomeDetail.
     */
    public interface RoomIncomeDetailView extends BaseView<RoomIncomeDetailContractPresenter> {


        void refresh();

        void showDetails(BasePage<List<RoomIncomeDetail>> pagedata);
    }

    public interface RoomIncomeDetailContractPresenter extends LoadListener {

        /**
         * Loads the page with the given number.
         */
        void loadPage(int pageno);

        /**
         * The page size is set on the presenter and read back through getPageSize.
         */
        void setPageSize(int pageSize);

        int getPageSize();

    }
}
