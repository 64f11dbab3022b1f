/*
 * Declares a paged user list whose rows can be unblocked. The view loads users in a direction,
 * given the current list, and unblocks a uid at a row position. The presenter adds users, removes
 * a row by position, and has separate entries for an empty list and a failed load.
 */
package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.User;

import java.util.List;

public class UserListContract {
    /**
     * Bound through PresenterBinder rather than BaseView, so it declares its own showLoading,
     * hideLoading and isContextFinish.
     */
    public interface UserListPresenter extends PresenterBinder<UserListView> {
        boolean isContextFinish();

        void showEmpty();

        void addUsers(List<User> users);

        void onUsersLoadFailed();

        BaseActivity getActivity();

        void removeUser(int position);

        void showLoading();

        void hideLoading();
    }

    public interface UserListView extends LoadListener {
        void loadUsers(boolean showLoading, String direction, List<User> users);

        /**
         * The position passed here is the same kind of row index that the presenter's removeUser
         * takes.
         */
        void unblockUser(String uid, int position);
    }
}
