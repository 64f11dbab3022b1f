package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public interface StoreItemContract {

    /**
     * Loading and buying each have a failure entry taking a code and a message; results reach the
     * view through StoreItemView.
     */
    interface StoreItemPresenter extends BaseView<StoreItemView> {
        void showTools(List<StoreTools> resultList, List<StoreTools> selectedList);

        void loadFailed(int retCode, String retMsg);

        void buyTool(StoreTools storeTools);

        void onBuyFailed(int requestError, String resultDesc);

        void loadStore();
    }

    interface StoreItemView extends LoadListener {
        void onItemCountChanged(int anInt, int actCode);

        void onItemSelected(StoreTools item);

        void onLoadState(boolean isNotReview);

        void bindView();
    }
}
