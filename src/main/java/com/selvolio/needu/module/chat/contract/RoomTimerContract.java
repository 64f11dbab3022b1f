/*
 * Declares a presenter whose applyHighGrade takes no arguments and a view that supplies a long
 * start time, an int hour and content text and reports post success.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class RoomTimerContract {
    public interface Presenter extends LoadListener {
        void start();

        void destroy();

        void applyHighGrade();
    }

    public interface View2 extends BaseView<Object> {
        long getStartTime();

        int getHour();

        String getContent();

        void onPostSuccess();
    }
}
