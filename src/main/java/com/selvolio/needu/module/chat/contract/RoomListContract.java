package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class RoomListContract {
    public interface Presenter extends LoadListener {

        void onRoomChecked(String roomId, boolean isChecked);
    }

    public interface View2 extends BaseView<Presenter> {
        List<RoomInfo> getRooms();

        /**
         * A room is addressed by id, so the view has to find the entry in its own list.
         */
        void updateRoom(String roomId, int state, String reason);

        void showRooms(String title, List<RoomInfo> rooms);
    }
}
