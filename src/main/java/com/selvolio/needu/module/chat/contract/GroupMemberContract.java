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

        boolean isPageFinished();

        void onRequestFailed();

        List<GroupMemberInfo> getMembers();

        void onMemberRemoved(int position);

        /**
         * Applies the role change action to the member at position and redraws its row.
         */
        void onMemberRoleChanged(int action, int position);

        void showLoading();

        /**
         * role is the viewer's role; adminCount and adminLimit feed the admin label.
         */
        void showMembers(List<GroupMemberInfo> list, int role, int adminCount, int adminLimit);

        void dismissDialog();
    }

    /**
     * 回调接口
     */
    public interface GroupMemberListener extends LoadListener {
        int getMemberIndex(String userId);

        /**
         * direction "down" loads the first page; any other value loads the next one.
         */
        void loadMembers(boolean showLoading, String direction, List<GroupMemberInfo> list, String groupId);

        void removeMember(String groupId, String uid);

        void updateMemberRole(int type, String groupId, String uid);

        void start();

        void destroy();
    }
}
