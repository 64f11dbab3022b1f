/*
 * Declares an IM session pair. The view supplies the HTTP host, message sender and IMTO target,
 * reports whether it is online, and hears when the session is ready or closed. The presenter takes
 * message text, optionally with a category, and a clear request.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

public class ImContract {
    public interface View extends PresenterBinder<Presenter> {
        HttpHost getHttpHost();

        MessageSender getSender();

        IMTO getTarget();

        void onReady();

        void onClose();

        boolean isOnline();
    }

    public interface Presenter extends LoadListener {
        void onMessage(String issue);

        void onMessage(String issue, int category);

        void onClear();
    }
}
