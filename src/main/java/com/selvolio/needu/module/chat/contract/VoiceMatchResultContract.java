/*
 * Declares a presenter that loads match tips and a view that supplies the hosting BaseActivity,
 * reports whether it is finishing, toggles loading and shows the tips as a VoiceMatchRoomInfo.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.BaseActivity;

public class VoiceMatchResultContract {
    public interface Presenter extends LoadListener {
        void start();

        void loadMatchTips();

        void detach();
    }

    public interface View2 extends BaseView<Object> {
        BaseActivity getMContext();

        boolean isContextFinish();

        void showLoading();

        void hideLoading();

        void showMatchTips(VoiceMatchRoomInfo roomInfo);
    }
}
