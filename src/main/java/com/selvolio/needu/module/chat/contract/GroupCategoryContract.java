package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;

import java.util.List;

/**
 * Category data flows in through onCategoriesLoaded with a long total, separate from the displayed
 * list.
 */
public class GroupCategoryContract {
    public interface Presenter extends LoadListener {
        void onRefresh();

        void onCategorySelected(String actions, String name);

        void onCategoriesLoaded(List<GroupCategoryInfoNew> categories, long total);

        /**
         * Receives the full category list when a group is created.
         */
        void onEventGroupCreate(List<GroupCategoryInfoNew> categories);
    }

    public interface View2 extends PresenterBinder<Presenter> {
        /**
         * Hosted by a fragment, which getHostFragment returns.
         */
        BaseFragment getHostFragment();

        void showLoading();

        void showCategories(List<GroupCategoryInfoNew> categories);

        void showEmpty();

        void hideEmpty();
    }
}
