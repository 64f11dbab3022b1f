/*
 * Declares a presenter that searches circles by keyword and page direction and sends join requests
 * with a reason, and a view bound through PresenterBinder<Object> that shows GroupListInfo results
 * and has separate load-failure, request-error and apply-success callbacks.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupListInfo;

import java.util.List;

public class GroupListContract {
    public interface Presenter extends LoadListener {
        void start();

        void destroy();

        /**
         * lastList carries a current GroupListInfo list into the search, the same element type
         * showGroups receives.
         */
        void searchCircles(boolean showLoading, String direction, String keyword, List<GroupListInfo> lastList);

        void requestJoin(String circleId, String reason);
    }

    public interface View2 extends PresenterBinder<Object> {
        void showGroups(List<GroupListInfo> groups);

        boolean isViewFinished();

        void showLoadingView();

        void hideLoadingView();

        void onLoadFail();

        void onRequestError();

        void onApplySuccess();

        BaseActivity getBaseActivity();
    }
}
