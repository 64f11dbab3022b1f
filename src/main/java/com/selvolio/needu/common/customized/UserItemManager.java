/*
 * Keeps an in-memory list of user entries (uid, head image URL, owner uid) and fills it on demand.
 * fetchUsers asks ConfigUtil.fetchUserInfos for the uids not yet cached and passes the handler. A
 * reply with what 0 carrying a List<User> is merged into the list, each new entry stamped with
 * currentUid, and the listener is told once for each reply that changed anything. setCurrentUid
 * drops entries stamped with another owner, and getHeadImgUrl reads the list.
 */
package com.selvolio.needu.common.customized;

import android.os.Handler;
import android.os.Message;

import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.module.bbs.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述: 用户选项管理
 */
public class UserItemManager {

    private OnDataChangedListener listener;
    private List<UserItem> items = new ArrayList<>();
    /**
     * Owner stamp for entries created from later replies; 0 until setCurrentUid is called.
     */
    private long currentUid = 0;

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (null != listener) {
            listener.onDataChanged();
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Linear scan that returns the first match; null means the uid is not cached yet, which
     * fetchUsers uses to decide what to request.
     */
    public String getHeadImgUrl(long uid) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUid() == uid) {
                return items.get(i).getHeadImgUrl();
            }
        }
        return null;
    }

    public static class UserItem {
        private long uid;
        private String headImgUrl;
        private long ownerUid;

        public long getUid() {
            return uid;
        }

        public UserItem(User user, long ownerUid) {
            // The uid is turned into text and parsed back; a non-numeric value throws
            // NumberFormatException.
            this.uid = Long.parseLong(user.getUid() + "");
            this.headImgUrl = user.getHeadimgurl();
            this.ownerUid = ownerUid;
        }

        public UserItem(long uid) {

        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public long getOwnerUid() {
            return ownerUid;
        }

        public void setOwnerUid(long ownerUid) {
            this.ownerUid = ownerUid;
        }
    }

    public void setCurrentUid(long uid) {
        this.currentUid = uid;
        // Walking backwards keeps the indexes still to visit valid after each removal.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getOwnerUid() != uid)
                items.remove(i);
        }
    }

    public void fetchUsers(List<String> uids) {
        int validCount = 0;
        int i;
        StringBuilder builder = new StringBuilder();
        // Example: uids 5, 7 and 9 with 7 already cached give the request string "5,9".
        for (i = 0; i < uids.size(); i++) {
            if (getHeadImgUrl(Long.parseLong(uids.get(i))) != null) continue;
            if (validCount == 0) {
                builder.append(uids.get(i));
            } else {
                builder.append("," + uids.get(i));
            }
            validCount++;
        }
        ConfigUtil.fetchUserInfos(builder.toString(), handler);
    }

    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            if (msg.what == 0) {
                List<User> data = (List<User>) msg.obj;
                if (data == null || data.size() == 0) {
                    return;
                }
                boolean changed = false;
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) == null) continue;
                    // An earlier entry for the same uid is replaced, so getHeadImgUrl sees the
                    // latest one.
                    UserItem item = new UserItem(data.get(i), currentUid);
                    int j = 0;
                    while (j < items.size() && items.get(j).getUid() != item.getUid()) j++;
                    if (j < items.size()) {
                        items.set(j, item);
                    } else {
                        items.add(item);
                    }
                    // Set for every non-null user, even one identical to the cached entry.
                    changed = true;
                }
                if (changed) {
                    notifyListener();
                }
            }
        }
    };


}
