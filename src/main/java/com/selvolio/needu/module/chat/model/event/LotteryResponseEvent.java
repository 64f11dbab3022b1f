package com.selvolio.needu.module.chat.model.event;

import com.selvolio.needu.module.chat.model.LotteryInfo;
import java.io.Serializable;

/**
 * Carries the lottery info the server answered.
 */
public class LotteryResponseEvent implements Serializable {
    private LotteryInfo lotteryInfo;

    public LotteryInfo getLotteryInfo() {
        return lotteryInfo;
    }

    public void setLotteryInfo(LotteryInfo lotteryInfo) {
        this.lotteryInfo = lotteryInfo;
    }

    public LotteryResponseEvent(LotteryInfo lotteryInfo) {
        this.lotteryInfo = lotteryInfo;
    }
}
