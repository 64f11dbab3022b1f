/*
 * Declares a presenter that updates a room notice String and a view that supplies the room id and
 * closes its page.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class RoomSettingContract {
    public interface Presenter extends LoadListener {
        void start();

        void stop();

        void updateNotice(String notice);
    }

    public interface View2 extends BaseView<Object> {
        String getRoomId();

        void closePage();
    }
}
