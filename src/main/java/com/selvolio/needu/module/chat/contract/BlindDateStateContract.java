package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BlindDateApplyState;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class BlindDateStateContract {
    public interface Presenter extends LoadListener {

        void onRefresh();

        void onStateToggled(boolean isOpen);

        /**
         * Loading state lives on the presenter, not the view.
         */
        boolean isLoading();
    }

    public interface View2 extends BaseView<Presenter> {
        void showState(BlindDateApplyState state);

        /**
         * The isBr flag is passed with the rooms in the same call.
         */
        void showRooms(List<RoomInfo> rooms, boolean isBr);

        List<RoomInfo> getRooms();

    }
}
