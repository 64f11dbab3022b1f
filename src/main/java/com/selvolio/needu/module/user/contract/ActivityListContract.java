package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.ActInfo;

import java.util.List;

public class ActivityListContract {
    /**
     * The page number comes in with each result list and is read back through getPage().
     */
    public interface ActivityListPresenter extends BaseView<ActivityListView> {
        void showActivities(int page, String result, List<ActInfo> resultList);

        int getPage();
    }

    public interface ActivityListView extends LoadListener {
        void setRefreshing(boolean anInt);
    }
}
