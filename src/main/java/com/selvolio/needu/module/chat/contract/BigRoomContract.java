/*
 * Declares a presenter and view for a room with a countdown and PK rounds. The view supplies its
 * room id and is told when a PK starts and when it ends, along with both sides' counts and the
 * winning side.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class BigRoomContract {
    public interface Presenter extends LoadListener {
        void start();

        void destroy();

        void startCountdown(int seconds);

        void startPk(int mode, int holderJoin, int type);
    }

    public interface View2 extends BaseView<Presenter> {
        void showLoading();

        void hideCountDown();

        void onPkEnd(int leftCount, int rightCount, int winSide);

        void onPkStarted(int mode, int holderJoin, int type);

        String getRoomId();
    }
}
