/*
 * Declares a paged lottery record list. The presenter initialises, refreshes or loads more for a
 * draw type with an optional dialog, exposes its page number and releases. The view receives each
 * BasePage of LuckDrawRecordInfo or a load failure.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.lover.model.LuckDrawRecordInfo;

import java.util.List;

public class LotteryRecordContract {
    public interface LotteryRecordPresenter extends LoadListener {
        void init();

        void refresh(int drawType, boolean isshowdialog);

        void loadMore(int drawType, boolean isshowdialog);

        int getPage();

        void release();
    }

    public interface LotteryRecordView extends BaseView<LotteryRecordPresenter>{
        void onRecordsLoaded(BasePage<List<LuckDrawRecordInfo>> page);

        void onLoadFailed();
    }
}
