package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public interface ExchangeContract {
    /**
     * Buy success and buy failure are separate entries; showTools takes the refresh type as a
     * string alongside the tools.
     */
    interface ExchangePresenter extends BaseView<ExchangeView> {
        void onBuyFailed(int code, String message);

        void onBuySuccess(StoreTools storeTools);

        void onToolsLoadFailed(String refreshType);

        void showTools(List<StoreTools> resultList, String refreshType);
    }

    interface ExchangeView extends LoadListener {
        void buyTool(StoreTools storeTools);

        void loadTools(String refreshType, boolean showLoading);

        void bindPresenter();
    }
}
