package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

/**
 * Pairs the big-room presenter with its view.
 */
public class BigRoomContract {
    public interface Presenter extends LoadListener {
        void onTabSelected(int recommend);

        /**
         * Takes a room id, an action type and the view type.
         */
        void onRoomAction(int roomId, int type, int viewType);
    }

    public interface View2 extends BaseView<Presenter> {
        void showRoom(int viewType, int roomId, int isFollow);

        void showLoading();

        String getTitle();
    }
}
