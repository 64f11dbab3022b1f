/*
 * Handles a card review result from the other side. A non-empty tip is saved as a lovers message
 * stamped with the wrapper's timestamp. The review state and the can-match flag are then broadcast
 * under ACTION_REFRESH_MINE_CARD_STATE.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;
import android.text.TextUtils;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 牌子审核通知
 */
public class CardReviewHandler extends BaseNotifyHandler {

    public static final int STATE_NONE = 0;
    public static final int STATE_PASSED = 1;
    public static final int STATE_FAILED = 2;

    /**
     * 10 * 1000 milliseconds, which is ten seconds.
     */
    public static final int TIMEOUT_MS = 10 * 1000;

    public CardReviewHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        // Messages not from the other side return before parsing, so nothing is saved or
        // broadcast.
        if (!wrapper.isOther) {
            return;
        }

        Message.IMCardReview info = Message.IMCardReview.parseFrom(wrapper.imMessage.getBody());

        if (!TextUtils.isEmpty(info.getTips())) {
            // Uses the message's own timestamp, unlike the audit handlers, which stamp with the
            // current device time.
            ChatDbManager.getInstance().saveLoversMessage(info.getTips(), wrapper.timestamp);
        }

        final Bundle bundle = new Bundle();
        bundle.putInt("state", info.getState());
        bundle.putInt("canMatch", info.getIsCanMatch());

        BroadcastHelper.sendBroadcast2(bundle, "ACTION_REFRESH_MINE_CARD_STATE");

    }
}
