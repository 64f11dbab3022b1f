package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomInfo;

public interface RoomInfoContract {
    /**
     * Shows the room's type and details, and reports created and updated rooms.
     */
    interface RoomInfoView extends BaseView<RoomInfoContractPresenter> {

        void showType(int type);

        void showRoom(RoomInfo roomInfo);

        void showMessage(int code, String message);

        void showCreated(RoomInfo roomInfo);

        void showUpdated(RoomInfo roomInfo);
    }

    interface RoomInfoContractPresenter extends LoadListener {
        /**
         * Selection is by position.
         */
        void onSelect(int position);

        void onRoomChanged(RoomInfo roomInfo);

        /**
         * Generic field update, by field name and string value.
         */
        void onFieldChanged(String name, String value);

        void onRefresh();
    }
}
