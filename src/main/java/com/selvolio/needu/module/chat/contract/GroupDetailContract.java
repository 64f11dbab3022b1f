package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupCategoryInfo;

import java.util.List;

/**
 * 群组详情Contract
 */
public class GroupDetailContract {
    /**
     * Presenter for the group detail screen; each onEvent method receives only the group id.
     */
    public interface Presenter extends LoadListener {
        void onTabSelected(int position);

        void onRefresh();

        void onDetailLoaded(String per, String lat, GroupDetailInfo result);

        void onMemberAction(int position, String eType);

        /**
         * All settings arrive in a single call, together with the logo.
         */
        void onSettingChanged(String category, String name, String desc, int one, String logo);

        void onKeywordsChanged(String[] newKeywords);

        void onEventDissolveGroup(String groupId);

        void onEventExitGroup(String groupId);

        void onEventGroupGameCards(String groupId);

        void onEventGroupManage(String groupId);

        void onEventGroupMember(String groupId);

        void onEventGroupNews(String groupId);

        void onEventNameCard(String groupId);
    }

    /**
     * showLoading and hideLoading are declared here because View2 extends PresenterBinder.
     */
    public interface View2 extends PresenterBinder<Presenter> {
        BaseActivity getHostActivity();

        void showLoading();

        void hideLoading();

        void showDetail(GroupDetailInfo detail, int position);

        void showCategories(List<GroupCategoryInfo> result);

        void hideEmpty();

        GroupDetailInfo getDetail();

        boolean isOwner();

        void showEmpty();

        void refreshDetail();

        void setMemberCount(int totals);

        void showGroupName(String name);

        void showMenu();

        String getGroupId();

        String getGroupName();
    }
}
