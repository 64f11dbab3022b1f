package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.PresenterBinder;

/**
 * A private chat: its presenter loads the history with one user and his adventure score.
 */
public interface RoomMessageContract {

    interface RoomMessagePresenter {
        void start();

        void stop();

        void loadAdventureScore(String uid);

        void loadHistory(String userId, int num);

        void clearLastMessage();
    }

    interface RoomMessageView extends PresenterBinder<Object> {
        void showLoading();

        void hideLoading();

        boolean isActivityFinishing();

        MessageSender getMessageSender();

        IMTO getImTo();

        HttpHost getHttpHost();
    }
}
