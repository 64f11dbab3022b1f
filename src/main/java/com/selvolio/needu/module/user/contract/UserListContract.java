package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.User;

import java.util.List;

public class UserListContract {
    /**
     * Bound through PresenterBinder rather than BaseView; paging is split into
     * loadUsers(pageIndex), refresh() and loadMore(), with hasMore() alongside.
     */
    public interface UserListPresenter extends PresenterBinder<UserListView> {
        boolean hasMore();

        void showEmpty();

        void addUsers(List<User> users);

        void clearUsers();

        BaseActivity getActivity();

        void loadUsers(int pageIndex);

        void refresh();

        void loadMore();
    }

    public interface UserListView extends LoadListener {
        void showUsers(boolean isNotReview, String ret, List<User> list);

        void onItemChanged(String ret, int position);
    }
}
