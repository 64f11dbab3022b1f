package com.selvolio.needu.common.model;

import android.text.TextUtils;

import com.selvolio.needu.db.model.MsgList;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

/**
 * The conversation list of the messages tab, newest first, one entry per friend jid. Observers
 * are told of every change that asks for it.
 */
public class MsgListHelper extends Observable {
    private final List<MsgList> msgLists = new LinkedList<>();

    /** The live list; callers may clear or sort it in place. */
    public List<MsgList> getMsgLists() {
        return msgLists;
    }

    public synchronized int indexOf(String friendJid) {
        if (TextUtils.isEmpty(friendJid)) return -1;
        for (int i = 0; i < msgLists.size(); i++) {
            if (TextUtils.equals(msgLists.get(i).getFriendJid(), friendJid)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized MsgList find(String friendJid) {
        int index = indexOf(friendJid);
        return index == -1 ? null : msgLists.get(index);
    }

    public MsgList findByJid(String friendJid) {
        return find(friendJid);
    }

    public MsgList findByUid(String friendUid) {
        return find(friendUid);
    }

    public synchronized MsgList getItemAt(int index) {
        return msgLists.get(index);
    }

    /** Adds the entries whose jid is not listed yet, at the end. */
    public synchronized void addMsgLists(List<MsgList> items) {
        if (items == null) return;
        boolean changed = false;
        for (MsgList item : items) {
            if (item != null && indexOf(item.getFriendJid()) == -1) {
                msgLists.add(item);
                changed = true;
            }
        }
        if (changed) notifyChanged();
    }

    public synchronized void insert(int index, MsgList item) {
        if (item == null || indexOf(item.getFriendJid()) != -1) return;
        msgLists.add(Math.min(Math.max(index, 0), msgLists.size()), item);
        notifyChanged();
    }

    /** A listed jid's row takes the item's last message, time and unread; another is inserted. */
    public void add(int index, MsgList item) {
        MsgList listed = item == null ? null : find(item.getFriendJid());
        if (listed != null) listed.updateFromMsgList(item); else insert(index, item);
    }

    public synchronized void updateAt(int index, MsgList item) {
        if (item == null || index < 0 || index >= msgLists.size()) return;
        msgLists.set(index, item);
        notifyChanged();
    }

    public void update(int index, MsgList item) {
        updateAt(index, item);
    }

    public synchronized void removeAt(int index, boolean notify) {
        if (index < 0 || index >= msgLists.size()) return;
        msgLists.remove(index);
        if (notify) notifyChanged();
    }

    public void remove(int index, boolean notify) {
        removeAt(index, notify);
    }

    public void notifyChanged() {
        if (countObservers() != 0) {
            setChanged();
            notifyObservers();
        }
    }
}
