/*
 * Keeps an ordered in-memory list of user records and notifies java.util.Observer listeners when
 * it changes. Mutations go through four reusable Runnable tasks. The synchronized public methods
 * set a task's fields just before calling run, so the work happens on the caller's thread. Bulk
 * removals turn off per-item notification and notify once at the end. Uid lookups walk the list
 * linearly, and single-user adds skip a uid already present.
 */
package com.selvolio.needu.module.common.helper;

import android.text.TextUtils;

import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

public class LoverListManager extends Observable {
    /**
     * removeUserByUid reinserts a user at this position.
     */
    public final static int INSERT_INDEX = 2;

    private List<WELoversUserInfo> users = new LinkedList();
    /**
     * Each task is one shared instance whose fields are rewritten per call, which is why the
     * mutating methods are synchronized.
     */
    private ClearUsersTask clearTask = new ClearUsersTask();
    private RemoveUserTask removeTask = new RemoveUserTask();
    private AddUserTask addTask = new AddUserTask();
    private UpdateUserTask updateTask = new UpdateUserTask();

    public LoverListManager() {
    }

    /**
     * Returns the position of the first record with this uid, or -1 when it is absent or the list
     * is empty.
     */
    public int indexOfUid(int uid) {
        if (users == null || users.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < users.size(); i++) {
            WELoversUserInfo user = users.get(i);
            if (user.getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * NumberParser parses the text; what an unparsable string yields is decided there.
     */
    public int indexOfUidText(String uid) {
        return indexOfUid(NumberParser.getInstance().parseInt(uid));
    }

    /**
     * Joins the uids with commas in list order, cutting off the trailing comma. For example, 5, 8,
     * 13 gives "5,8,13", and an empty list gives an empty string.
     */
    public String joinUids() {
        if (users == null || users.isEmpty()) {
            return "";
        }
        StringBuilder joinBuilder = new StringBuilder();
        for (int i = 0; i < users.size(); i++) {
            WELoversUserInfo user = users.get(i);
            joinBuilder.append(user.getUid()).append(",");
        }
        if (joinBuilder.length() > 0) {
            joinBuilder = new StringBuilder(joinBuilder.substring(0, joinBuilder.length() - 1));
        }
        return joinBuilder.toString();
    }

    /**
     * Returns the live list itself, so changes made through it reach no observers.
     */
    public List<WELoversUserInfo> getUsers() {
        return this.users;
    }

    /**
     * Builds a new list that leaves out entries whose uid equals FriendListAdapter.HAREM_ROLE_CODE
     * or is zero or negative.
     */
    public List<WELoversUserInfo> getValidUsers() {
        if (users == null) {
            return null;
        }
        List<WELoversUserInfo> validUsers = new LinkedList();
        for (int i = 0; i < users.size(); i++) {
            WELoversUserInfo user = users.get(i);
            if(user.getUid() != FriendListAdapter.HAREM_ROLE_CODE && user.getUid() > 0){
                validUsers.add(user);
            }
        }
        return validUsers;
    }

    /**
     * An index of -1 with no list makes AddUserTask append at the end.
     */
    public synchronized void addUser(WELoversUserInfo user) {
        addTask.index = -1;
        addTask.users = null;
        addTask.user = user;
        addTask.notify = true;
        addTask.run();
    }

    /**
     * 在指定下标插入用户
     *
     * @param user
     */
    public synchronized void insertUser(int insertIndex, WELoversUserInfo user) {
        addTask.index = insertIndex;
        addTask.users = null;
        addTask.user = user;
        addTask.notify = true;
        addTask.run();
    }

    public synchronized void addUsers(List<WELoversUserInfo> users) {
        addTask.index = -1;
        addTask.users = users;
        addTask.user = null;
        addTask.notify = true;
        addTask.run();
    }

    public synchronized void removeUserByUid(int uid) {
        // Takes the matched record out and hands it to insertUser at INSERT_INDEX. It is added
        // back only if that index fits the shortened list; for example, a list of 5 puts it at
        // position 2.
        int indexPos = indexOfUid(uid);
        if (indexPos == -1) {
            return;
        }
        insertUser(INSERT_INDEX, users.remove(indexPos));
    }

    public synchronized void removeUser(WELoversUserInfo user) {
        // When user is set, removal uses List.remove(Object), which matches by equals, and the
        // index is ignored.
        removeTask.index = 0;
        removeTask.user = user;
        removeTask.notify = true;
        removeTask.run();
    }

    public synchronized void removeUserAt(int index, boolean notify) {
        removeTask.index = index;
        removeTask.user = null;
        removeTask.notify = notify;
        removeTask.run();
    }

    public synchronized void updateUser(int index, WELoversUserInfo user) {
        updateTask.index = index;
        updateTask.user = user;
        updateTask.notify = true;
        updateTask.run();
    }

    public synchronized void removeUsersByUid(List<Integer> uids) {
        // Each uid's index is looked up just before its removal, so earlier removals that shift
        // positions do no harm. A missing uid gives -1, which RemoveUserTask ignores. Observers
        // are notified once even if nothing was removed.
        int size = uids.size();
        for (int i = 0; i < size; i++) {
            removeUserAt(indexOfUid(uids.get(i)), false);
        }
        notifyChanged();
    }

    public synchronized void removeUsers(List<WELoversUserInfo> usersToRemove) {
        if (usersToRemove == null) {
            return;
        }
        if (usersToRemove.isEmpty()) {
            return;
        }
        if (users == null || users.isEmpty()) {
            return;
        }
        int size = usersToRemove.size();
        boolean changed = false;
        for (int i = 0; i < size; i++) {
            // indexOf matches records by equals, unlike the uid-based methods.
            int indexPos = users.indexOf(usersToRemove.get(i));
            if (indexPos != -1) {
                changed = true;
                removeUserAt(indexPos, false);
            }
        }
        if (changed) {
            notifyChanged();
        }
    }

    public synchronized void removeUsersByUidText(List<String> uidTexts) {
        if (uidTexts == null) {
            return;
        }
        if (uidTexts.isEmpty()) {
            return;
        }
        if (users == null || users.isEmpty()) {
            return;
        }
        int size = uidTexts.size();
        boolean changed = false;
        for (int i = 0; i < size; i++) {
            int indexPos = findIndexByUidText(uidTexts.get(i));
            if (indexPos != -1) {
                changed = true;
                removeUserAt(indexPos, false);
            }
        }
        if (changed) {
            notifyChanged();
        }
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set.
     */
    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    private int findIndexByUidText(String uidText) {
        for (int i = 0; i < users.size(); i++) {
            WELoversUserInfo user = users.get(i);
            // Compares the uid's decimal text exactly, so "007" does not match uid 7.
            if (TextUtils.equals("" + user.getUid(), uidText)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void clearUsers(boolean notify) {
        clearTask.notify = notify;
        clearTask.run();
    }

    public int size() {
        return users.size();
    }

    public boolean isEmpty() {
        return users == null || users.isEmpty();
    }

    /**
     * A position outside 0..size-1 throws IndexOutOfBoundsException, as List.get does.
     */
    public WELoversUserInfo getUser(int pos) {
        return users.get(pos);
    }

    /**
     * Returns null when no record has this uid.
     */
    public WELoversUserInfo findUserByUid(int uid) {
        int count = size();
        for (int i = 0; i < count; i++) {
            WELoversUserInfo user = users.get(i);
            if (uid == user.getUid())
                return user;
        }

        return null;
    }

    public WELoversUserInfo findUserByUidText(String uidText) {
        int uid = NumberParser.getInstance().parseInt(uidText);
        return findUserByUid(uid);
    }

    private class AddUserTask implements Runnable {

        WELoversUserInfo user;
        int index = -1;
        List<WELoversUserInfo> users;
        /**
         * 是否在操作后立刻刷新， 若为false,需要在最后手动刷新一次
         */
        boolean notify = true;

        @Override
        public void run() {
            if (LoverListManager.this.users == null)
                return;
            boolean changed = false;
            // A list argument takes priority and is appended whole, without the uid check.
            if (users != null) {
                changed = true;
                LoverListManager.this.users.addAll(users);
            } else if (user != null && index == -1) {
                changed = true;

                // ☆ 用户去重 ☆
                int indexOfUid = LoverListManager.this.indexOfUid(user.getUid());
                // A duplicate uid returns early, so observers are not notified.
                if (indexOfUid != -1) {
                    return;
                }

                LoverListManager.this.users.add(user);
            } else if (user != null && index != -1) {
                changed = true;

                // ☆ 用户去重 ☆
                int indexOfUid = LoverListManager.this.indexOfUid(user.getUid());
                if (indexOfUid != -1) {
                    return;
                }

                // An index equal to size appends at the end. A larger index leaves the list
                // untouched and skips notification; for example, size 1 with index 2 adds nothing.
                if (index <= LoverListManager.this.users.size()) {
                    LoverListManager.this.users.add(index, user);
                } else {
                    changed = false;
                }
            }
            if (changed && notify) {
                LoverListManager.this.setChanged();
                LoverListManager.this.notifyObservers();
            }
        }

    }

    private class RemoveUserTask implements Runnable {

        WELoversUserInfo user;
        int index;
        /**
         * 是否在操作后立刻刷新， 若为false,需要在最后手动刷新一次
         */
        boolean notify = true;

        @Override
        public void run() {
            if (LoverListManager.this.users == null)
                return;
            boolean changed = false;
            if (user != null) {
                changed = true;
                LoverListManager.this.users.remove(user);
            } else if (index != -1 && index < LoverListManager.this.users.size()) {
                changed = true;
                LoverListManager.this.users.remove(index);
            }
            if (changed && notify) {
                LoverListManager.this.setChanged();
                LoverListManager.this.notifyObservers();
            }
        }

    }

    private class UpdateUserTask implements Runnable {

        WELoversUserInfo user;
        int index;
        /**
         * 是否在操作后立刻刷新， 若为false,需要在最后手动刷新一次
         */
        boolean notify = true;

        @Override
        public void run() {
            if (LoverListManager.this.users == null)
                return;
            boolean changed = false;
            // Only an existing slot is replaced; an index at or past size is ignored.
            if (user != null && index >= 0 && LoverListManager.this.users.size() > index) {
                changed = true;
                LoverListManager.this.users.set(index, user);
            }
            if (changed && notify) {
                LoverListManager.this.setChanged();
                LoverListManager.this.notifyObservers();
            }
        }

    }

    private class ClearUsersTask implements Runnable {

        /**
         * 是否在操作后立刻刷新， 若为false,需要在最后手动刷新一次
         */
        boolean notify = true;

        @Override
        public void run() {
            // Clearing an already empty list sends no notification.
            if (LoverListManager.this.users == null || LoverListManager.this.users.isEmpty())
                return;
            LoverListManager.this.users.clear();
            if (notify) {
                LoverListManager.this.setChanged();
                LoverListManager.this.notifyObservers();
            }
        }

    }

}
