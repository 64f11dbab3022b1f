/*
 * Declares, as members of an interface and so implicitly public and static, a presenter that pages
 * RankUserInfo rankings and reports its current page, and a view that shows each BasePage or a
 * failure.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.lover.model.RankUserInfo;

import java.util.List;

public interface RankContract2 {
    interface Presenter  extends LoadListener{
        void loadMore(int type, String op, String roomId);

        void start();

        /**
         * This overload adds a boolean showLoading; the three-argument form below has none.
         */
        void loadFirstPage(int type, String id, String op, boolean showLoading);

        void loadFirstPage(int type, String op, String roomId);

        int getCurrentPage();

        void stop();
    }

    interface View2 extends BaseView<Object> {
        @Override
        BaseActivity getMContext();

        @Override
        void hideLoading();

        @Override
        boolean isContextFinish();

        @Override
        void showLoading();

        void showRankPage(BasePage<List<RankUserInfo>> usersBasePage);

        void onLoadFailed();
    }
}
