/*
 * Declares a presenter that uploads local images, loads GroupCategoryInfoNew categories and
 * creates a group from a head image url, name and type id, and a view that receives the uploaded
 * url and the categories.
 */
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
        void start();

        void detach();

        void uploadImages(String[] localPaths);

        void loadCategories();

        /**
         * headImgUrl is a url String, the same type onHeadUploaded hands to the view.
         */
        void createGroup(String headImgUrl, String name, int typeId);
    }

    public interface View2 extends PresenterBinder<Object> {
        boolean isActivityGone();

        void showLoading();

        void hideLoading();

        void onHeadUploaded(String url);

        void onCategoriesLoaded(List<GroupCategoryInfoNew> result);

        BaseActivity getActivity();
    }
}
