package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public interface StoreItemContract {

    /**
     * Using and buying each have a failure entry taking a code and a message; the requests go
     * through StoreItemView.
     */
    interface StoreItemPresenter extends BaseView<StoreItemView> {
        void showTools(List<StoreTools> resultList, List<StoreTools> selectedList);

        void onUseFailed(int retCode, String retMsg);

        void onBuySuccess(StoreTools storeTools);

        void onBuyFailed(int requestError, String resultDesc);

        void onToolUsed();
    }

    interface StoreItemView extends LoadListener {
        void useTool(int opType, int propId);

        void buyTool(StoreTools item);

        void loadMyTools(boolean showLoading);

        void bindView();
    }
}
