package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.DressResource;

import java.util.List;

public class DressShopContract {
    /**
     * Loads, shows and buys dress resources; results come back to DressShopView as ints and
     * booleans.
     */
    public interface DressShopPresenter extends BaseView<DressShopView> {
        void loadDresses();

        void showDresses(List<DressResource> dressResources);

        void buyDress(int id, int price, int position);
    }

    public interface DressShopView extends LoadListener {
        void onDressChanged(int isNotReview, int ret);

        void onDressStateChanged(int isNotReview, boolean ret);
    }
}
