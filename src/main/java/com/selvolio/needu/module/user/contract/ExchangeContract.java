package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public interface ExchangeContract {
    /**
     * Exchange and buy are separate entries; showTools takes the exchange price as a string
     * alongside the tools.
     */
    interface ExchangePresenter extends BaseView<ExchangeView> {
        void exchangeTool(int anInt, String position);

        void buyTool(StoreTools storeTools);

        void showMessage(String string);

        void showTools(List<StoreTools> resultList, String exChangePrice);
    }

    interface ExchangeView extends LoadListener {
        void onToolSelected(StoreTools info);

        void onExchangeResult(String info, boolean tabIndex);

        void bindPresenter();
    }
}
