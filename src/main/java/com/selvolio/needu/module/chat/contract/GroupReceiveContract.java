package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupGetGiftInfo;
import com.selvolio.needu.module.chat.model.GroupReceiveInfo;

import java.util.List;

/**
 * 奖品领取列表
 */
public class GroupReceiveContract {
    /**
     * 奖品领取列表界面
     */
    public interface GroupReceiveView extends PresenterBinder<Object> {
        /**
         * The receive view exposes its host activity for dialogs and navigation.
         */
        BaseActivity getActivity();

        void onLoadFailed();

        boolean isFinished();

        void loadMoreReceives();

        void showLoading();

        /**
         * Shows a single gift result, separate from the paged receive list.
         */
        void showGift(GroupGetGiftInfo info);

        void dismissDialog();
    }

    /**
     * 回调接口
     */
    public interface GroupReceiveListener extends LoadListener {
        /**
         * direction "up" continues after the last item of list; circleVgsId names the gift.
         */
        void loadReceives(boolean showLoading, String direction, List<GroupReceiveInfo> list, String circleVgsId);
        void openReceiverPage(int position, List<GroupReceiveInfo> list);
        /**
         * Opens the profile page of one user, given by id and nickname instead of a list.
         */
        void openUserPage(int uid, String nickname);

        void start();

        void destroy();
    }
}
