package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class RoomSimpleContract {
    public interface Presenter extends LoadListener {
        /**
         * Selection is reported by position, and the view keeps the current index.
         */
        void onItemSelected(int position);
    }

    public interface View2 extends BaseView<Presenter> {
        int getSelectedIndex();

        void setSelectedIndex(int position);
    }
}
