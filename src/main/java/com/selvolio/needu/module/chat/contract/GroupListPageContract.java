/*
 * Declares a presenter that loads GroupListInfo entries for a category id and page direction and
 * opens the detail of one entry, and a view typed to this contract's Presenter that receives the
 * loaded list or a failure.
 */
package com.selvolio.needu.module.chat.contract;

import android.support.v4.app.FragmentActivity;

import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupListInfo;

import java.util.List;

public class GroupListPageContract {
    public interface Presenter extends LoadListener {
        void start();

        void detach();

        void loadGroupList(String direction, boolean showLoading, int categoryId, List<GroupListInfo> oldGroupLists);

        /**
         * Receives the whole list and an int position together rather than a single entry.
         */
        void openGroupDetail(List<GroupListInfo> groupListInfos, int position);
    }

    public interface View2 extends PresenterBinder<Presenter> {
        FragmentActivity getActivity();

        void onGroupListLoaded(List<GroupListInfo> groupList);

        /**
         * Receives a direction String of the same kind that loadGroupList is given.
         */
        void onGroupListLoadFailed(String direction);
    }
}
