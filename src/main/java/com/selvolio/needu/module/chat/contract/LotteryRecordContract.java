package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.lover.model.LuckDrawRecordInfo;

import java.util.List;

public class LotteryRecordContract {
    public interface LotteryRecordPresenter extends LoadListener {
        /**
         * Selection is set per position. Checked state comes with a count, and getCount returns
         * the current count.
         */
        void setSelected(int position, boolean selected);
        void setChecked(int count, boolean checked);
        int getCount();
    }

    public interface LotteryRecordView extends BaseView<LotteryRecordPresenter>{
        /**
         * Records arrive wrapped in a BasePage.
         */
        void showRecords(BasePage<List<LuckDrawRecordInfo>> basePage);
        void clearRecords();
    }
}
