// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A C2C (peer = user id) or group (peer = group id) conversation of the logged-in user. Its local
 * history is kept in memory, oldest first: messages sent (not online ones) and received, and what
 * getMessage fetches from the relay's /im/history. Received messages count as unread until setReadMessage.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, false, callback);
    }

    /** Sent like any message, but kept in no history (the receiver's neither). */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, true, callback);
    }

    private void send(final TIMMessage msg, final boolean online, final TIMValueCallBack<TIMMessage> callback) {
        final String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty() || (type != TIMConversationType.C2C && type != TIMConversationType.Group)) {
            TIMManager.callback(callback, me.isEmpty() ? 6014 : 6004, me.isEmpty() ? "not logged in" : "invalid conversation", msg);
            return;
        }
        msg.sender = me;
        msg.self = true;
        msg.online = online;
        msg.conversation = this;
        TIMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject().fluentPut("from", me).fluentPut("payload", msg.toPayload());
                body.put(type == TIMConversationType.Group ? "group" : "to", peer);
                JSONObject r = TIMManager.call("send", body);
                if (r.getIntValue("errCode") == 0) {
                    msg.time = r.getLongValue("time");
                    if (!online) {
                        add(msg);
                    }
                }
                TIMManager.callback(callback, r.getIntValue("errCode"), r.getString("errMsg"), msg);
            }
        });
    }

    /**
     * Up to count messages older than last (null: the newest), newest first. The relay's history of
     * the conversation is merged into the local one first.
     */
    public void getMessage(final int count, final TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        final String me = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!me.isEmpty() && (type == TIMConversationType.C2C || type == TIMConversationType.Group)) {
                    JSONObject body = new JSONObject().fluentPut("uid", me).fluentPut("count", 200);
                    body.put(type == TIMConversationType.Group ? "group" : "peer", peer);
                    JSONArray a = TIMManager.call("history", body).getJSONArray("messages");
                    for (int i = 0; a != null && i < a.size(); i++) {
                        TIMMessage m = TIMMessage.fromRelay(a.getJSONObject(i), me, TIMManager.getInstance().cacheDir());
                        if (!m.online) {
                            m.conversation = TIMConversation.this;
                            add(m);
                        }
                    }
                }
                List<TIMMessage> page = new ArrayList<>();
                synchronized (TIMConversation.this) {
                    int end = last == null ? messages.size() : indexOf(last.msgId);
                    for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                        page.add(messages.get(i));
                    }
                }
                TIMManager.callback(callback, 0, "", page);
            }
        });
    }

    /** Marks read the messages up to msg (all of them for null). */
    public void setReadMessage(TIMMessage msg, TIMCallBack callback) {
        synchronized (this) {
            for (TIMMessage m : messages) {
                if (msg == null || m.time <= msg.time) {
                    m.read = true;
                }
            }
        }
        TIMManager.callback(callback, 0, "");
    }

    public synchronized long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    public void deleteLocalMessage(TIMCallBack callback) {
        synchronized (this) {
            messages.clear();
        }
        TIMManager.callback(callback, 0, "");
    }

    /** Adds a message in time order, unless one with its id is there; false then. */
    synchronized boolean add(TIMMessage msg) {
        if (indexOf(msg.msgId) >= 0) {
            return false;
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).time > msg.time) {
            i--;
        }
        messages.add(i, msg);
        return true;
    }

    private int indexOf(String msgId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).msgId.equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
