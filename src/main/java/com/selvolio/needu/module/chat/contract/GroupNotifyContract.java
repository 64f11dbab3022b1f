package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupNotifyInfo;

import java.util.List;

/**
 * 圈子通知列表
 */
public class GroupNotifyContract {
    /**
     * 圈子通知列表界面
     */
    public interface GroupNotifyView extends PresenterBinder<Object> {
        /**
         * The notify view exposes its host activity for dialogs and navigation.
         */
        BaseActivity getActivity();

        void showLoading();

        boolean isFinished();

        void refreshNotifies();

        void loadMoreNotifies();

        void onNotifiesCleared();

        void showNotifies(List<GroupNotifyInfo> list);

        /**
         * Sets the handle type of the notice at position and redraws only that row.
         */
        void updateHandleType(int position, int handleType);

        void dismissDialog();
    }

    /**
     * 回调接口
     */
    public interface GroupNotifyListener extends LoadListener {
        void loadNotifies(boolean showLoading, String direction, List<GroupNotifyInfo> list);

        /**
         * Sends the chosen handle type for the notice at position.
         */
        void handleNotify(int position, GroupNotifyInfo info, int handleType);

        void clearBadges();

        /**
         * Asks the server to remove all notices, separate from a refresh.
         */
        void clearAllNotifies();

        void start();

        void destroy();
    }
}
