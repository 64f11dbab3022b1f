package com.selvolio.needu.module.chat.contract;

import android.content.Context;

import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupListInfo;

import java.util.List;

/**
 * Page results arrive with their position, so one presenter can serve several pages.
 */
public class GroupListPageContract {
    public interface Presenter extends LoadListener {

        void onGroupsChanged(List<GroupListInfo> categories, int position);

        /**
         * totals is a String, the same type setCategoryTitle takes.
         */
        void onPageLoaded(String totals, boolean isLoadMore, int position, List<GroupListInfo> result);
    }

    public interface View2 extends PresenterBinder<Presenter> {
        Context getPageContext();

        void setCategoryTitle(String totals);

        boolean isRefreshing();

        void showEmpty();

        void hideEmpty();

        void showGroups(List<GroupListInfo> categories);
    }
}
