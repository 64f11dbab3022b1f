package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.LotteryInfo;

public class LotteryContract2 {
    public interface Presenter extends LoadListener {
        void onLotteryClick();
    }

    public interface View2 extends BaseView<Presenter> {
        /**
         * lucky is an int while luckRate is passed as a String.
         */
        void showLottery(int lucky, String luckRate, LotteryInfo data);
    }
}
