package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.lover.model.RankUserInfo;

import java.util.List;

/**
 * This is an interface, so its nested Presenter and View2 are implicitly public and static even
 * without modifiers.
 */
public interface RankContract2 {
    interface Presenter  extends LoadListener{
        /**
         * The second overload adds an append flag, and three-argument calls resolve to this one.
         */
        void loadRank(int type, String date, String roomId);

        void loadRank(int type, String date, String roomId, boolean append);

        void loadMore(int type, String date, String roomId);

        int getPageIndex();
    }

    interface View2 extends BaseView<Presenter> {
        void showRank(BasePage<List<RankUserInfo>> page);

        void refresh();

        @Override
        BaseActivity getMContext();

        @Override
        void hideLoading();

        @Override
        boolean isContextFinish();

        @Override
        void showLoading();
    }
}
