package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;

import java.util.List;

/**
 * 群组搜索Contract
 *
 * @deprecated 已废弃的Contract
 */
@Deprecated
public class GroupSearchContract {
    public interface Presenter extends LoadListener {
        void onSearch(String keyword, String cid, int pid);

        void onClear();

        /**
         * The history is replaced with a whole new array in a single call.
         */
        void onHistoryChanged(String[] newHistory);
    }

    public interface View2 extends PresenterBinder<Presenter> {

        BaseActivity getHostActivity();

        void setKeyword(String keyword);

        void showResults(List<GroupCategoryInfoNew> result);

        void showEmpty();

        void hideEmpty();

        boolean isSearching();
    }
}
