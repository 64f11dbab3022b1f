package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.LotteryInfo;
import com.selvolio.needu.module.chat.model.LotteryResult;

public class LotteryContract {
    public interface LotteryDrawPresenter extends LoadListener {
        /**
         * Two draw forms: times alone, or a count and an id as well.
         */
        void onDraw(int times);

        void onDraw(int count, String id, int times);
    }

    public interface LotteryDrawView extends BaseView<LotteryDrawPresenter> {
        /**
         * Two overloads: one shows a LotteryInfo, the other a LotteryResult.
         */
        void showLottery(int totalAmount, String id, LotteryInfo info);

        void showLottery(int totalAmount, String id, LotteryResult result);
    }
}
