package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.lover.model.VgiftNamingTopInfo;
import com.selvolio.needu.module.lover.model.VgiftNamingTopReward;

import java.util.List;

/**
 * Declared as an interface, so the nested interfaces are implicitly public and static. The
 * view shows paged rewards, and a top list next to a separate myTopInfo entry.
 */
public interface VgiftNamingTopContract {

    interface VgiftNamingTopView extends BaseView<VgiftNamingTopPresenter>  {

        void showTopRewards(List<VgiftNamingTopReward> rewards, int index);

        void showTopInfo(List<VgiftNamingTopInfo> topInfos,
                         VgiftNamingTopInfo myTopInfo);

        int getGiftId();

        int getRankType();

        int getPeriodId();
    }

    interface VgiftNamingTopPresenter extends LoadListener {

        void loadTopRewards(int index);

        void loadTops(boolean showLoading);
    }
}
