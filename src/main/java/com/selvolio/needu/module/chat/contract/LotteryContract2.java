/*
 * Declares a presenter with start, destroy and loadDrawInfo, and a view whose one declared
 * callback receives an int code and a description together with the LotteryInfo.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.LotteryInfo;

public class LotteryContract2 {
    public interface Presenter extends LoadListener {
        void start();

        void destroy();

        void loadDrawInfo();
    }

    public interface View2 extends BaseView<Object> {
        void onDrawInfoLoaded(int code, String desc, LotteryInfo info);
    }
}
