package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupListInfo;

import java.util.List;

/**
 * The presenter reports selections by logo and name, not by position.
 */
public class GroupListContract {
    public interface Presenter extends LoadListener {

        void onGroupSelected(String logo, String name);

        /**
         * Takes both a keyword and a query string, and a flag telling whether this result is a
         * further page.
         */
        void onGroupsLoaded(boolean isLoadingMore, String keyword, String query, List<GroupListInfo> result);
    }

    /**
     * Extends PresenterBinder rather than BaseView, and exposes its activity through
     * getHostActivity.
     */
    public interface View2 extends PresenterBinder<Presenter> {
        BaseActivity getHostActivity();

        void showLoadMore();

        void showRefreshing();

        void hideRefreshing();

        void showEmptyView();

        boolean isRefreshing();

        void hideEmptyView();

        void showGroups(List<GroupListInfo> groups);
    }
}
