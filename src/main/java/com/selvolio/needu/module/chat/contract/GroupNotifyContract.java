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

        void clearNotifies();

        boolean isRefreshing();

        void refreshNotifies();

        void loadMoreNotifies();

        void markAllRead();

        void showNotifies(List<GroupNotifyInfo> list);

        /**
         * firstPosition and lastPosition bound the rows whose state changed, so only those are
         * redrawn.
         */
        void updateNotifyRange(int firstPosition, int lastPosition);

        void dismissDialog();
    }

    /**
     * 回调接口
     */
    public interface GroupNotifyListener extends LoadListener {
        void onNotifiesLoaded(boolean isClear, String totalName, List<GroupNotifyInfo> list);

        /**
         * state is the old value and newState the value to apply to info.
         */
        void onNotifyUpdated(int state, GroupNotifyInfo info, int newState);

        void onNotifyRefreshed();

        /**
         * Called after all notices are removed, separate from a refresh.
         */
        void onNotifyCleared();

        void start();

        void destroy();
    }
}
