/*
 * Pairs a user list view built on BaseView, which shows users and group lists, with a listener
 * that is told when the list is cleared or refreshed.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.model.GroupListInfo;

import java.util.List;

public class UserListContract {

    /**
     * 用户列表界面
     */
    public interface UserListView extends BaseView<UserListListener> {

        void showGroupList(List<GroupListInfo> list);

        void showUsers(List<User> list);
    }

    /**
     * 回调接口
     */
    public interface UserListListener extends LoadListener {

        void onListCleared();

        void onListRefreshed();
    }
}
