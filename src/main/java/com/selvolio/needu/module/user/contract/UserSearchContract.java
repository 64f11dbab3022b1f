package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.User;

import java.util.List;

public class UserSearchContract {
    /**
     * loadUsers reads the uid whose list is shown and the list type through getUid() and
     * getFollowType().
     */
    public interface UserSearchPresenter extends BaseView<UserSearchView> {
        void onUsersLoadFailed();

        String getUid();

        void clear();

        // 结果
        void showUsers(List<User> resultList);

        int getFollowType();
    }

    public interface UserSearchView extends LoadListener {
        void loadUsers(boolean showLoading, String direction);
    }
}
