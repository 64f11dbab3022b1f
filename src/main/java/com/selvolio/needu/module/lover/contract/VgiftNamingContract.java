/*
 * Declared as an interface, so both nested interfaces are implicitly public and static. The
 * presenter supplies the period id, seq and rank type and shows the naming detail.
 */
package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.lover.model.VgiftNamingDetail;

public interface VgiftNamingContract {

    interface VgiftNamingPresenter extends BaseView<VgiftNamingView> {

        void showNamingDetail(VgiftNamingDetail namingDetail);

        int getPeriodId();

        int getSeq();

        int getRankType();
    }

    interface VgiftNamingView extends LoadListener {

        void loadNamingDetail();
    }
}
