/*
 * Declares a presenter that loads RoomInfo lists by pull direction and a view that receives the
 * rooms or an error code and message, each together with that pull direction.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class RoomListContract {
    public interface Presenter extends LoadListener {
        void start();

        void destroy();

        void loadRooms(String direction, boolean showLoading);
    }

    public interface View2 extends BaseView<Object> {
        void refreshData();

        void onAfterLoad();

        List<RoomInfo> getRoomList();

        void onRoomsLoaded(String pullDirection, List<RoomInfo> rooms);

        void onLoadFailed(String pullDirection, int error, String msg);
    }
}
