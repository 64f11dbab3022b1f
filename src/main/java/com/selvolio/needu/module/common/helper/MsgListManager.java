/*
 * Keeps an ordered list of MsgList conversations and tells Observable observers when it changes.
 * Entries are found mostly by the uid that NumberParser reads out of each friend jid. Every add,
 * remove, replace and clear goes through a synchronized public method. That method loads its
 * arguments into one of four reused Runnable task objects and runs it on the calling thread, so
 * the task fields act as shared parameters. A task notifies only when it changed the list and its
 * notify flag is set. Batch removals turn off the per-item notices and call notifyChanged once at
 * the end.
 */
package com.selvolio.needu.module.common.helper;

import android.text.TextUtils;

import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

public class MsgListManager extends Observable{
    public static final int DEFAULT_INDEX=0;
    /**
     * Backing list, kept in display order; position 0 is the top, where moveToTop puts an entry.
     */
    private List<MsgList> msgLists=new LinkedList<MsgList>();
    /**
     * Linear scan that returns the position of the first entry whose friend jid parses to the
     * given uid. Entries with an empty jid are skipped, and the result is -1 when nothing matches
     * or the list is empty.
     */
    public int indexOfUserType(int type){
        if(msgLists==null || msgLists.isEmpty()) return -1;
        for (int i = 0; i < msgLists.size(); i++) {
            MsgList msgList=msgLists.get(i);
            if(!TextUtils.isEmpty(msgList.getFriendJid()) && NumberParser.getInstance().parseJidUid(msgList.getFriendJid())==type){
                return i;
            }
        }
        return -1;
    }
    /**
     * The friend string is turned into a uid with parseUid, then matched the same way as
     * indexOfUserType.
     */
    public int indexOfFriend(String friend){
        return indexOfUserType(NumberParser.getInstance().parseUid(friend));
    }
    /**
     * Builds a comma-separated jid string in list order. For jids a and b the builder holds "a,b,"
     * and the trailing comma is cut, giving "a,b"; an empty list gives "".
     */
    public String joinFriendJids(){
        if(msgLists==null || msgLists.isEmpty()) return "";
        StringBuilder builder=new StringBuilder();
        for (int i=0;i<msgLists.size();i++){
            builder.append(msgLists.get(i).getFriendJid()).append(",");
        }
        String string= builder.length()>0? builder.substring(0,builder.length()-1) :"";
        return string;
    }
    /**
     * Returns the live backing list, not a copy, so changes made through it skip the synchronized
     * methods and send no notification.
     */
    public List<MsgList> getMsgLists(){
        return msgLists;
    }
    /**
     * Builds a new list with the entries whose jid is non-empty and whose parsed uid differs from
     * FriendListAdapter.HAREM_ROLE_CODE; the backing list is left unchanged.
     */
    public List<MsgList> getVisibleMsgLists(){
    	if (msgLists==null) 
    		return null;
    	List<MsgList> ret=new LinkedList<MsgList>();
        for(MsgList m : msgLists){
        	if(!TextUtils.isEmpty(m.getFriendJid()) && NumberParser.getInstance().parseJidUid(m.getFriendJid()) != FriendListAdapter.HAREM_ROLE_CODE){
        		ret.add(m);
        	}
        }
    	return ret;
    }

    /**
     * An index of -1 tells AddTask to append. Every task field is reset here because the task
     * object is reused between calls.
     */
    public synchronized void addMsgList(MsgList msgList){
        addTask.index=-1;
        addTask.msgListsToAdd = null;
        addTask.msgList = msgList;
        addTask.notify = true;
        addTask.run();
    }
    public synchronized void addMsgListAt(int index, MsgList msgList){
        addTask.index=index;
        addTask.msgListsToAdd = null;
        addTask.msgList = msgList;
        addTask.notify = true;
        addTask.run();
    }
    public synchronized void addAllMsgLists(List<MsgList> msgLists){
        addTask.index=-1;
        addTask.msgListsToAdd = msgLists;
        addTask.msgList = null;
        addTask.notify = true;
        addTask.run();
    }

    /**
     * The entry is taken out of the list directly, which bypasses RemoveTask. Observers therefore
     * hear of the move once, from the insert at DEFAULT_INDEX. An unknown uid leaves the list
     * untouched and sends no notice.
     */
    public synchronized void moveToTop(int type) {
        int foundIx = indexOfUserType(type);
        if (foundIx == -1) {
            return; // not found
        }
        MsgList msgList = msgLists.remove(foundIx);
        addMsgListAt(DEFAULT_INDEX, msgList);
    }

    public synchronized void removeMsgList(MsgList msgList){
        // RemoveTask removes by object whenever msgList is non-null, so this index is read only
        // for a null argument; then position 0 is removed if the list is not empty.
        removeTask.index = 0;
        removeTask.msgList = msgList;
        removeTask.notify = true;
        removeTask.run();
    }
    /**
     * notify is false when called from the batch removals, which send a single notice after their
     * loop instead.
     */
    public synchronized void removeAt(int index, boolean notify){
        removeTask.index = index;
        removeTask.msgList = null;
        removeTask.notify = notify;
        removeTask.run();
    }

    public synchronized void replaceMsgList(int index,MsgList msgList){
        replaceTask.index = index;
        replaceTask.msgList = msgList;
        replaceTask.notify = true;
        replaceTask.run();
    }

    public synchronized void removeByTypes(List<Integer> types) {
        // types must be non-null. Each value removes at most one entry, the first one that
        // matches.
        int size = types.size();
        for (int i = 0; i < size; i++) {
            int type = types.get(i);
            // Each value is a uid, looked up in the current list before each removal. Observers are
            // notified even if nothing was removed.
            int index = indexOfUserType(type);
            if (index != -1) {
                removeAt(index, false);
            }
        }
        notifyChanged();
    }

    /**
     * 删除多个指定好友的
     *
     * @param users
     */
    public synchronized void removeUsers(List<WELoversUserInfo> users) {
        boolean changed = false;
        // Null or empty input, or an empty list, returns without any notification.
        if (users == null || users.isEmpty() || msgLists == null || msgLists.isEmpty()) {
            return;
        }
        int size = users.size();
        for (int i = 0; i < size; i++) {
            WELoversUserInfo launcher = users.get(i);
            // Position comes from the user's uid, matched against each conversation's friend jid.
            int index = indexOfUserType(launcher.getUid());
            if (index != -1) {
                removeAt(index, false);
                changed = true;
            }
        }
        // One notice for the whole batch, sent only if at least one entry was removed.
        if (changed) {
            notifyChanged();
        }
    }

    /**
     * 删除多个指定好友的
     *
     * @param users
     */
    public synchronized void removeFriends(List<String> users) {
        boolean changed = false;
        if (users == null || users.isEmpty() || msgLists == null || msgLists.isEmpty()) {
            return;
        }
        int size = users.size();
        for (int i = 0; i < size; i++) {
            String friend = users.get(i);
            // Matches the exact jid text instead of a parsed uid, unlike removeUsers.
            int index = indexOfJid(friend);
            if (index != -1) {
                removeAt(index, false);
                changed = true;
            }
        }
        if (changed) {
            notifyChanged();
        }
    }

    /**
     * setChanged is needed because Observable.notifyObservers does nothing unless the changed flag
     * is set; the flag is cleared again after the observers are called.
     */
    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    private int indexOfJid(String friend) {
        for (int i=0;i<msgLists.size();i++){
            MsgList msgList=msgLists.get(i);
            // Concatenating with "" turns a null jid into the text "null" before comparing.
            if(TextUtils.equals(""+msgList.getFriendJid(),friend)) return i;
        }
        return -1;
    }

    /**
     * Single shared instances. Their fields are written and read only inside the synchronized
     * methods above, which keeps two callers from mixing their arguments.
     */
    private AddTask addTask=new AddTask();
    private RemoveTask removeTask=new RemoveTask();
    private ClearTask clearTask=new ClearTask();
    private ReplaceTask replaceTask=new ReplaceTask();

    public synchronized void clearAll(boolean notify){
        clearTask.notify=notify;
        clearTask.run();
    }
    private class ClearTask implements Runnable{
        boolean notify = true;
        @Override
        public void run() {
            // An already empty list returns early, so clearing it sends no notification.
            if(msgLists==null || msgLists.isEmpty()) return ;
            msgLists.clear();
            if(notify){
                setChanged();
                notifyObservers();
            }
        }
    }
    private class ReplaceTask implements Runnable{
        MsgList msgList ;
        int index = 0;
        boolean notify = true;

        @Override
        public void run() {
            if(msgLists==null) return ;
            boolean modify=false;
            // The index must be in the range 0 to size-1. For example, with 3 entries an index of
            // 3 is ignored, and so is a null entry; neither sends a notice.
            if(msgList!=null && index>=0 && msgLists.size()>index) {
                msgLists.set(index, msgList);
                modify=true;
            }
            if(modify && notify){
                setChanged();
                notifyObservers();
            }
        }
    }
    private class AddTask implements Runnable{
        int index = -1;
        MsgList msgList;
        List<MsgList> msgListsToAdd;
        boolean notify =true;
        @Override
        public void run() {
            if(msgLists==null) return ;
            boolean modify=true;
            // A bulk add does not check for duplicates, and it notifies even when the given list
            // is empty.
            if(msgListsToAdd!=null){
                msgLists.addAll(msgListsToAdd);
            }else if(msgList!=null && index == -1) {
            	// An entry whose jid already matches an existing uid is dropped, with no notice.
            	if(indexOfFriend(msgList.getFriendJid()) != -1){
            		return;
            	}
                msgLists.add(msgList);
            }else if(msgList!=null && index != -1) {
            	if(indexOfFriend(msgList.getFriendJid()) != -1){
            		return;
            	}
                // index == size appends: with 2 entries, index 2 goes to the end, while index 3
                // changes nothing and sends no notice. A negative index other than -1 passes this
                // test and LinkedList.add throws IndexOutOfBoundsException.
                if(index<=msgLists.size()) {
                    msgLists.add(index, msgList);
                }else{
                    modify=false;
                }
            }else{
                modify=false;
            }
            if(modify && notify){
                setChanged();
                notifyObservers();
            }
        }
    }
    private class RemoveTask implements Runnable{
        MsgList msgList;
        int index;
        boolean notify = true;
        @Override
        public void run() {
            if(msgLists==null) return ;
            boolean modify=true;
            // Removal by object leaves modify true even when the object was not in the list, so
            // observers are still notified.
            if(msgList!=null) msgLists.remove(msgList);
            else if(index !=-1 && index<msgLists.size()) msgLists.remove(index);
            else modify=false;
            if(modify && notify){
                setChanged();
                notifyObservers();
            }
        }
    }
    /**
     * Unlike isEmpty, this has no null guard.
     */
    public int size() {
        return msgLists.size();
    }
    public boolean isEmpty() {
        return msgLists==null || msgLists.isEmpty();
    }
    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public MsgList getMsgList(int index) {
        return msgLists.get(index);
    }
    /**
     * Same uid matching as indexOfUserType, but returns the entry itself, or null when none
     * matches.
     */
    public MsgList findByType(int type){
    	int size = size();
    	for(int i = 0; i < size; i++){
    		MsgList msgList = msgLists.get(i);
    		if(!TextUtils.isEmpty(msgList.getFriendJid())){
        		int fType = NumberParser.getInstance().parseJidUid(msgList.getFriendJid());
        		if(type == fType){
        			return msgList;
        		}
    		}
    	}
    	return null;
    }
    public MsgList findByFriend(String friend){
    	return findByType(NumberParser.getInstance().parseUid(friend));
    }
}
