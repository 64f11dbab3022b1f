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
        void clearLovers();

        boolean isRefreshing();

        void refreshLovers();

        void showLovers(List<WELoversUserInfo> list);

        void dismissDialog();

        BaseActivity getHostActivity();
    }

    /**
     * 回调接口
     */
    public interface LoversListListener extends LoadListener {
        /**
         * Results are keyed by user id, so the view can match the reply to the selected row.
         */
        void onLoverResult(String userId, String stateStr);

        void onLoverSelected(String userId);

        void start();

        void detach();
    }
}
