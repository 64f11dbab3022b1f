package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.ActInfo;

import java.util.List;

public class ActivityListContract {
    /**
     * The result list comes in with an error code and message; the paging cursor is read through
     * getLastActId().
     */
    public interface ActivityListPresenter extends BaseView<ActivityListView> {
        void showActivities(int errCode, String errMsg, List<ActInfo> activities);

        int getLastActId();
    }

    public interface ActivityListView extends LoadListener {
        void loadActivities(boolean showLoading);
    }
}
