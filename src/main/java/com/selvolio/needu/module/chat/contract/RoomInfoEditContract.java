package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

/**
 * Declared as an interface, so the nested types are implicitly public and static.
 */
public interface RoomInfoEditContract {
    interface Presenter extends LoadListener {
        void onSubmit();
    }

    interface View2 extends BaseView<Presenter> {
        void setRoomName(String name);

        String getRoomName();

        String getRoomNotice();

        String getRoomDesc();

        /**
         * The length limit comes from the view, so the presenter does not hold its own copy.
         */
        int getMaxLength();
    }
}
