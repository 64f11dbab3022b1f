package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public interface StoreToolsContract {
    interface StoreToolsPresenter extends BaseView<StoreToolsView> {
        /**
         * Takes the on and off lists together; getUserUid() gives the owner whose tools are
         * loaded.
         */
        void showTools(List<StoreTools> resultList, List<StoreTools> selectedList);

        int getUserUid();
    }

    interface StoreToolsView extends LoadListener {
        void loadUserTools();
    }
}
