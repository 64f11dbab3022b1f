package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;

import java.util.List;

/**
 * Paged member contract: the view keeps the send-gift value, mode and group id, and the listener
 * only reacts to changes.
 */
public class GroupMemberPageContract {
    /**
     * 圈子成员分页界面
     */
    public interface GroupMemberPageView extends PresenterBinder<Object> {
        BaseActivity getActivity();

        void showMembers(List<GroupMemberInfo> list);

        List<GroupMemberInfo> getMemberList();

        void clearMembers();

        boolean isRefreshing();

        void nextPage();

        void previousPage();

        void dismissDialog();

        int getMode();

        int getSendGift();

        /**
         * The group id is read from the view when the gift screen is opened.
         */
        String getGroupId();
    }

    /**
     * 回调接口
     */
    public interface GroupMemberPageListener extends LoadListener {
        /**
         * isRefresh marks a reload from the first page, as opposed to a page turn.
         */
        void onMemberSorted(boolean isRefresh, String totalName, String stateStr);

        void onPageChanged(int num);

        void start();

        void destroy();
    }
}
