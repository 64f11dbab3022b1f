package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.User;

import java.util.List;

/**
 * Contract for a user list. The presenter shows bbs User entries under a title, and the view
 * reports row actions by uid and position.
 */
public class UserListContract {

    public interface UserListPresenter extends PresenterBinder<UserListView> {

        void loadUsers();

        void refreshUsers();

        void onUsersEmpty();

        void showUserList(List<User> userList, String listTitle);

        BaseActivity getActivity();

        void onUserSelected();
    }

    public interface UserListView extends LoadListener {

        void showUserAction(boolean selected, String uid, String action, int position);
    }
}
