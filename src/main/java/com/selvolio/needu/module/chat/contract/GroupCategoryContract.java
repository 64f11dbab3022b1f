/*
 * Declares a presenter that loads GroupCategoryInfoNew categories, opens one by id and sends a
 * circle join request with a reason, and a view bound through PresenterBinder<Object> that shows
 * the categories, loading state and apply success and exposes its BaseFragment.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;

import java.util.List;

public class GroupCategoryContract {
    public interface Presenter extends LoadListener {
        void onEventGroupCreate(List<GroupCategoryInfoNew> categories);

        void loadCategories();

        /**
         * Takes both the category list and a long id; the view declares no getter for categories,
         * so the list must come in with each call.
         */
        void openCategory(List<GroupCategoryInfoNew> categories, long id);

        void requestJoinCircle(String circleId, String reason);

        void onStart();

        void onStop();
    }

    public interface View2 extends PresenterBinder<Object> {
        void showLoading();

        void showCategories(List<GroupCategoryInfoNew> categories);


        void hideLoading();

        void showApplySuccess();

        BaseFragment getFragment();
    }
}
