package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;

public class VoiceMatchResultContract {

    public interface Presenter extends LoadListener {

        void onResultConfirmed();
    }

    public interface View2 extends BaseView<Presenter> {

        /**
         * The result reuses the VoiceMatchRoomInfo model from the matching screens.
         */
        void showResult(VoiceMatchRoomInfo result);
    }
}
