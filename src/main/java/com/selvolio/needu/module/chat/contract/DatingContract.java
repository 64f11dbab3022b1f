package com.selvolio.needu.module.chat.contract;

import android.view.View;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class DatingContract {
    public interface Presenter extends LoadListener {
        void onTabSelected(int type);

        void onRefresh();

        void onItemClick(int position);

        /**
         * android.view.View is imported here, so a nested type named View in this class would
         * shadow it in this signature.
         */
        void onClickView(View view);

        /**
         * The action code comes first and the event type string second, which is the reverse of
         * onMemberAction in RoomDetailContract.
         */
        void onDatingAction(int action, String eType);

        void onSearch(String keyword);

        void onLoadMore();

        void onClickRule();

        void onClickFilter();

        void onPageChanged(int position);

        void onClickRank();

        void onClickCreate();

        void onLikeClick(int position);
    }

    public interface View2 extends BaseView<Presenter> {
        String getDatingId();

        /**
         * Two user lists are passed together in one call.
         */
        void showDatingUsers(List<DatingUser> list1, List<DatingUser> list2);

        void showDatingResult(String title, String content);

        void showEmpty();

        void hideEmpty();

        void showRefreshing();

        void hideRefreshing();

        RoomInfo getRoomInfo();
    }
}
