package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.Bbs;

import java.util.List;

/**
 * 论坛列表
 */
public class BbsContract {
    /**
     * 论坛列表界面
     */
    public interface BbsView extends PresenterBinder<BbsListener> {
        BaseActivity getActivity();

        void refreshBbs();

        boolean isRefreshing();

        void showBbs(List<Bbs> list);

        void loadMoreBbs();

        void clearBbs();

        void dismissDialog();
    }

    /**
     * 回调接口
     */
    public interface BbsListener extends LoadListener {
        /**
         * An "up" state pages on from the last post in list.
         */
        void loadBbsList(boolean showLoading, String state, String circleId, List<Bbs> list);

        /**
         * Opens the detail screen of the post at position in list.
         */
        void openBbsDetail(int position, List<Bbs> list);

        void start();

        void destroy();
    }
}
