package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.User;

import java.util.List;

/**
 * Contract for the harem user search. The presenter shows the bbs User entries found, and the
 * view runs the search.
 */
public class UserListContract {

    public interface UserListPresenter extends PresenterBinder<UserListView> {

        void showLoading();

        void hideLoading();

        void onUsersEmpty();

        void showUserList(List<User> userList, String mode);

        BaseActivity getActivity();

        void onSearchFailed();
    }

    public interface UserListView extends LoadListener {

        void searchUsers(boolean showLoading, String mode, String query, int type);
    }
}
