/*
 * Declares a presenter that loads RoomBg backgrounds by page direction and applies one, and a view
 * that supplies the room id and selected background and receives the list, request errors and
 * success.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomBg;

import java.util.List;
import com.selvolio.needu.module.BaseActivity;

public class RoomBgContract {
    public interface Presenter extends LoadListener {
        void start();

        void destroy();

        void loadBackgrounds(boolean showLoading, String direction);

        /**
         * Takes no arguments; within this contract the view's getSelectedBg and getRoomId are the
         * only source of which background and room are meant.
         */
        void setBackground();
    }

    public interface View2 extends BaseView<Object> {
        String getRoomId();

        BaseActivity getMContext();

        void showLoading();

        boolean isContextFinish();

        void hideLoading();

        RoomBg getSelectedBg();

        void onBgsLoaded(List<RoomBg> bgs);

        void onRequestError(int code, String msg);

        void onSetBgSucceeded();
    }
}
