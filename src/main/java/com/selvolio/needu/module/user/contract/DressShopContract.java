package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.DressResource;

import java.util.List;

public class DressShopContract {
    /**
     * Shows dress resources and the new use state of the selected one; the requests go through
     * DressShopView.
     */
    public interface DressShopPresenter extends BaseView<DressShopView> {
        void onDressesLoadFailed();

        void showDresses(List<DressResource> dressResources);

        void onDressUseChanged(int isUse, int status, int awardId);
    }

    public interface DressShopView extends LoadListener {
        void toggleDressUse(int isUse, int awardId);

        void loadDresses(int awardType, boolean showLoading);
    }
}
