package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.User;

import java.util.List;

public class UserSearchContract {
    /**
     * search() takes no argument; the keyword and page are read through getKeyword() and
     * getPage().
     */
    public interface UserSearchPresenter extends BaseView<UserSearchView> {
        // 搜索用户
        void search();

        String getKeyword();

        void clear();

        // 结果
        void showUsers(List<User> resultList);

        int getPage();
    }

    public interface UserSearchView extends LoadListener {
        void onSearchResult(boolean isNotReview, String ret);
    }
}
