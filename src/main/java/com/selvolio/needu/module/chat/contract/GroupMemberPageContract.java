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

        void showLoading();

        boolean isPageFinished();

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
         * direction "down" loads the first page; any other value loads the next one.
         */
        void loadMembers(boolean showLoading, String direction, String groupId);

        void onMemberClick(int position);

        void start();

        void destroy();
    }
}
