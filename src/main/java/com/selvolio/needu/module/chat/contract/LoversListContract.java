/*
 * Ties the lovers list screen to its callbacks. The listener loads the users that can be invited
 * to a group and invites them by a uids string. The view shows that list, reacts to a successful
 * invite and gives its host activity.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

import java.util.List;

/**
 * 恋人榜
 */
public class LoversListContract {
    /**
     * 恋人榜界面
     */
    public interface LoversListView extends PresenterBinder<Object> {
        void showLoading();

        boolean isFinished();

        void onInviteSucceeded();

        void showLovers(List<WELoversUserInfo> list);

        void dismissDialog();

        BaseActivity getHostActivity();
    }

    /**
     * 回调接口
     */
    public interface LoversListListener extends LoadListener {
        /**
         * Invites the users in uids, passed through as given, to the group.
         */
        void inviteUsers(String groupId, String uids);

        void loadInvitableUsers(String groupId);

        void start();

        /**
         * Named detach, as in GroupGameRankContract, where most contracts here use destroy.
         */
        void detach();
    }
}
