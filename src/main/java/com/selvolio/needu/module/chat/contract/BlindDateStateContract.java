/*
 * Declares a presenter that loads a RoomInfo list and a BlindDateApplyState and reports whether a
 * load is in progress, and a view that shows both results and exposes its current room list.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BlindDateApplyState;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class BlindDateStateContract {
    public interface Presenter extends LoadListener {
        boolean isLoading();

        /**
         * The boolean isRefresh has a counterpart in the refresh argument of View2.showRoomList.
         */
        void loadRoomList(boolean isRefresh);

        void loadDatingStatus();

        void onStart();

        void onStop();
    }

    /**
     * Unlike most contracts in this package, the view is typed to this contract's own Presenter
     * rather than to Object.
     */
    public interface View2 extends BaseView<Presenter> {
        List<RoomInfo> getRoomList();

        void showDatingStatus(BlindDateApplyState state);

        void showRoomList(List<RoomInfo> rooms, boolean refresh);
    }
}
