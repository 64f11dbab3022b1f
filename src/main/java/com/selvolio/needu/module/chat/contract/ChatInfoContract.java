/*
 * Declares a presenter whose applyDatingMaster takes no arguments and a view that exposes three
 * text getters for the request and a success callback.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class ChatInfoContract {
    public interface Presenter extends LoadListener {
        void start();

        void applyDatingMaster();

        void detach();
    }

    public interface View2 extends BaseView<Object> {
        String getQqText();

        String getPhoneText();

        String getDescText();

        void showSuccess();
    }
}
