/*
 * Declares, inside an interface, a presenter whose applyTrial takes no arguments and a view that
 * supplies play time, description, an int room id and an age String and receives a success
 * message.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public interface RoomInfoEditContract {
    interface Presenter extends LoadListener {
        void start();

        void destroy();

        void applyTrial();
    }

    interface View2 extends BaseView<Object> {
        String getPlayTime();

        void onApplySuccess(String s);

        String getDescription();

        int getRoomId();

        String getAge();
    }
}
