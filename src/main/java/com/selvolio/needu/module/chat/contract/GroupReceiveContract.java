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

        void refreshReceives();

        boolean isRefreshing();

        void loadMoreReceives();

        void clearGifts();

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
         * isClear tells the view whether to drop the loaded rows first.
         */
        void onReceiveResult(boolean isClear, String srcStr, List<GroupReceiveInfo> list, String nickStr);
        void onReceiveLoaded(int stateCount, List<GroupReceiveInfo> list);
        /**
         * Gift errors come with a state code and sound code instead of a list.
         */
        void onGiftError(int state, String soundCode);

        void start();

        void destroy();
    }
}
