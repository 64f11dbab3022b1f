package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public interface StoreToolsContract {
    interface StoreToolsPresenter extends BaseView<StoreToolsView> {
        /**
         * Takes the full list and the selected list together; getSelectedTab() reports the active
         * tab.
         */
        void showTools(List<StoreTools> resultList, List<StoreTools> selectedList);

        int getSelectedTab();
    }

    interface StoreToolsView extends LoadListener {
        void onRefresh();
    }
}
