/*
 * Ties a group list screen to its callbacks. The listener loads groups by type id and sends a join
 * request with a reason. The view shows the groups and a group name, and reports the list it holds
 * and how many groups that is.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupListInfo;

import java.util.List;

public class GroupListContract2 {
    /**
     * 圈子列表界面
     */
    public interface GroupListView extends PresenterBinder<GroupListListener> {
        BaseActivity getActivity();

        void showGroups(List<GroupListInfo> list);

        void showGroupName(String groupName);

        List<GroupListInfo> getGroups();

        int getGroupCount();
    }

    /**
     * 回调接口
     */
    public interface GroupListListener extends LoadListener {
        void requestJoin(String groupId, String reason);

        void loadGroupsByType(String typeId, boolean showLoading);

        void start();

        void destroy();
    }
}
