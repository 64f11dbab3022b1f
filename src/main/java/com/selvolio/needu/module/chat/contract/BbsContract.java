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
         * isRefresh separates a first-page reload from appending another page.
         */
        void onBbsResult(boolean isRefresh, String nickStr, String srcStr, List<Bbs> list);

        /**
         * totalCount is the server total, not the size of this list.
         */
        void onBbsLoaded(int totalCount, List<Bbs> list);

        void start();

        void destroy();
    }
}
