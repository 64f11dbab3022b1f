/*
 * Pairs a search view with its presenter. search takes only a type, so the presenter gets the
 * query and group id from the view. Results return through responseSearchUser or, together with a
 * total count, through responseSearchGroup, and showLoading and hideLoading bracket the request.
 */
package com.selvolio.needu.module.common.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupListInfo;
import com.selvolio.needu.module.chat.model.SearchUserModel;

import java.util.List;

public class SearchContract {

    public interface SearchView extends PresenterBinder<SearchPresenter> {

        BaseActivity getContext();

        boolean isContextFinish();

        void showLoading();

        void hideLoading();

        String getSearchContent();

        String getGroupId();

        void responseSearchUser(List<SearchUserModel> listInfo);

        void responseSearchGroup(List<GroupListInfo> listInfo,int totalCount);

    }

    public interface SearchPresenter extends LoadListener {

        /**
         * 搜索
         */
        void search(int type);

    }
}
