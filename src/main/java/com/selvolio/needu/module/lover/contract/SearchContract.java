/*
 * Declares search interfaces: the presenter loads and submits or clears a search and reports
 * whether search is enabled, and the view shows a found user, a result, hints and errors.
 */
package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.User;

/**
 * Marked deprecated, so the compiler warns wherever this contract is used.
 */
@Deprecated
public class SearchContract {

    public interface SearchPresenter extends PresenterBinder<SearchView> {

        void loadSearch();

        BaseActivity getActivity();

        boolean isSearchEnabled();

        void onSearchSubmit();

        void onSearchClear();
    }

    public interface SearchView extends LoadListener {

        void showSearchUser(User user);

        void showSearchResult(int id, String groupId);

        void showSearchHint(String hint);

        void showSearchError(String existed, String in);

        void onEventSearchMoreGroup(String qname);

    }
}
