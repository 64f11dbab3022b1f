package com.selvolio.needu.module.chat.contract;

import android.content.Context;

import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

/**
 * Uses MessageSender, while GroupChatContract uses ImMessageSender.
 */
public class ChatContract {
    public interface Presenter extends LoadListener {
        void onMessageSend(String content);

        void onChatClick();

        /**
         * Messages are addressed by String id together with an int action code.
         */
        void onMessageAction(String msgId, int action);
    }

    public interface View2 extends PresenterBinder<Presenter> {

        MessageSender getMessageSender();

        IMTO getSendTarget();

        boolean isChatVisible();

        void refreshChat();

        /**
         * Named getChatContext rather than getContext, so it does not collide with a getContext
         * method an implementor already has.
         */
        Context getChatContext();

        void scrollToEnd();
    }
}
