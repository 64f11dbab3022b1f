/*
 * Declares a paged room income detail list. The presenter starts, stops, refreshes or loads more
 * for a type, and exposes its page number. The view receives each BasePage of RoomIncomeDetail or
 * a request failure.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.chat.model.RoomIncomeDetail;

import java.util.List;

public class RoomStatisticsContract {
    public interface RoomIncomeDetailView extends BaseView<Object> {
        void showDetails(BasePage<List<RoomIncomeDetail>> pagedata);

        void onRequestFailed();
    }

    public interface RoomIncomeDetailContractPresenter extends LoadListener {
        void start();

        void stop();

        void refresh(int type);

        void loadMore(int type);

        int getPage();
    }
}
