package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;

import java.util.List;

/**
 * Member list contract: the view pages and edits rows, and the listener reports load results and
 * member actions.
 */
public class GroupMemberContract {
    /**
     * 圈子成员界面
     */
    public interface GroupMemberView extends PresenterBinder<Object> {
        BaseActivity getActivity();

        void refreshMembers();

        boolean isRefreshing();

        void loadMoreMembers();

        List<GroupMemberInfo> getMembers();

        void showMemberCount(int count);

        /**
         * Refreshes count rows starting at startPosition, for example (4, 2) covers positions 4
         * and 5.
         */
        void updateMemberRange(int startPosition, int count);

        void clearMembers();

        /**
         * pageNum, pageSize and maxNum are passed with the list so the view can decide whether
         * more pages remain.
         */
        void showMembers(List<GroupMemberInfo> list, int pageNum, int pageSize, int maxNum);

        void dismissDialog();
    }

    /**
     * 回调接口
     */
    public interface GroupMemberListener extends LoadListener {
        int getMemberIndex(String userId);

        /**
         * isClear tells the view whether to drop the current rows before adding the list.
         */
        void onMembersLoaded(boolean isClear, String stateStr, List<GroupMemberInfo> list, String totalName);

        void onMemberResult(String userId, String stateStr);

        void onMemberAction(int action, String userId, String name);

        void start();

        void destroy();
    }
}
