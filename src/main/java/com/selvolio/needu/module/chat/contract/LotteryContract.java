/*
 * Declares a lottery draw screen. The presenter initialises, loads gifts for a draw type, draws
 * for a user, room and draw count, and releases. The view receives each result with a code, a
 * message and its LotteryInfo or LotteryResult.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.LotteryInfo;
import com.selvolio.needu.module.chat.model.LotteryResult;

public class LotteryContract {
    public interface LotteryDrawPresenter extends LoadListener {
        void init();

        void loadGiftList(int drawType);

        void startDraw(int user_id, String room_id, int draw_num);

        void release();
    }

    public interface LotteryDrawView extends BaseView<Object> {
        void onGiftListResult(int code, String msg, LotteryInfo lotteryInfo);

        void onDrawResult(int code, String msg, LotteryResult result);
    }
}
