package com.selvolio.needu.common.model;

import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.common.model.MessageCollection;

import java.util.List;

/**
 * The lover list of the messages tab: the fixed assistant entries followed by the lovers, keyed by
 * uid. The "lover" members see only the real users (getUserData), the others the whole list.
 */
public class LoverListHelper extends MessageCollection<WELoversUserInfo> {

    public synchronized WELoversUserInfo find(String uid) {
        return getItem(uid);
    }

    public WELoversUserInfo findByJid(String jid) {
        return find(jid);
    }

    public WELoversUserInfo findByUid(String uid) {
        return find(uid);
    }

    public WELoversUserInfo findLover(String uid) {
        return find(uid);
    }

    public WELoversUserInfo getLoversUserInfo(int uid) {
        return find(String.valueOf(uid));
    }

    public synchronized int indexOf(String uid) {
        WELoversUserInfo item = getItem(uid);
        return item == null ? -1 : dataList.indexOf(item);
    }

    public int indexOf(int uid) {
        return indexOf(String.valueOf(uid));
    }

    public int indexOfUid(int uid) {
        return indexOf(uid);
    }

    public synchronized WELoversUserInfo getItemAt(int index) {
        return dataList.get(index);
    }

    public List<WELoversUserInfo> getList() {
        return dataList;
    }

    public List<WELoversUserInfo> getLoverList() {
        return getUserData();
    }

    public List<WELoversUserInfo> getLovers() {
        return getUserData();
    }

    public WELoversUserInfo getLoverAt(int index) {
        return getUserData().get(index);
    }

    public int getLoverCount() {
        return getUserData().size();
    }

    public int indexOfLover(int uid) {
        List<WELoversUserInfo> lovers = getUserData();
        for (int i = 0; i < lovers.size(); i++) {
            if (lovers.get(i).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void insert(int index, WELoversUserInfo item) {
        if (item == null || dataMap.containsKey(item.getMapKey())) return;
        dataList.add(Math.min(Math.max(index, 0), dataList.size()), item);
        dataMap.put(item.getMapKey(), item);
        maybeNotifyObservers();
    }

    public void addData(int index, WELoversUserInfo item) {
        insert(index, item);
    }

    public synchronized void updateAt(int index, WELoversUserInfo item) {
        if (item == null || index < 0 || index >= dataList.size()) return;
        WELoversUserInfo old = dataList.set(index, item);
        if (old != null) {
            dataMap.remove(old.getMapKey());
        }
        dataMap.put(item.getMapKey(), item);
        maybeNotifyObservers();
    }

    public synchronized void removeAt(int index, boolean notify) {
        if (index < 0 || index >= dataList.size()) return;
        WELoversUserInfo old = dataList.remove(index);
        if (old != null) {
            dataMap.remove(old.getMapKey());
        }
        if (notify) {
            maybeNotifyObservers();
        }
    }

    public void notifyChanged() {
        maybeNotifyObservers();
    }

    public void notifyDataChanged() {
        maybeNotifyObservers();
    }
}
