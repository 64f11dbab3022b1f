/*
 * Keeps an ordered list and a key-to-item map in step, so items can be found by position or by
 * key, and tells java.util.Observable observers after each change. Each mutating public method is
 * synchronized, loads its arguments into one shared, reused runnable and runs it at once on the
 * calling thread; the runnables keep their fields between calls, so every caller resets all of
 * them. Keys are unique: adds skip any item whose key is already mapped.
 */
package com.selvolio.needu.module.common.model;

import android.text.TextUtils;

import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

public class MessageCollection<T extends ITForCollection> extends Observable {
    public List<T> dataList;
    public Map<String, T> dataMap;
    /**
     * Insert index for addDataTop and the move-to-top methods; 0 until setTopChild changes it, and
     * it must not exceed the list size when used, since LinkedList.add(index) throws otherwise.
     */
    private int topChild;

    private RemoveRunnable removeRunnable = new RemoveRunnable();
    private AddRunnable addRunnable = new AddRunnable();
    private ReplaceToTopRunnable replaceToTopRunnable = new ReplaceToTopRunnable();
    private ClearRunnable clearRunnable = new ClearRunnable();

    public MessageCollection() {
        dataList = new LinkedList<T>();
        dataMap = new HashMap<String, T>();
    }

    public void setTopChild(int topChild) {
        this.topChild = topChild;
    }

    private class ClearRunnable implements Runnable {
        public boolean needUpdate = true;

        @Override
        public void run() {
            if (dataList == null) return;
            boolean changed = false;
            if (!dataList.isEmpty()) {
                changed = true;
                dataList.clear();
                dataMap.clear();
            }
            // Observers hear about a clear only when the list held items and the caller asked for
            // notification.
            if (changed && needUpdate) {
                maybeNotifyObservers();
            }
        }

    }

    private class RemoveRunnable implements Runnable {
        public String removeKey;
        public int removePos;
        public boolean needUpdate = true;

        @Override
        public void run() {
            if (dataList == null) return;
            boolean changed = false;
            // A non-empty key takes priority over removePos; the change flag is set even when the
            // key was not mapped, so observers are notified either way.
            if (!TextUtils.isEmpty(removeKey)) {
                T t = dataMap.remove(removeKey);
                if (t != null) {
                    dataList.remove(t);
                }
                changed = true;
            } else {
                // Only positions 0 to size-1 remove anything; -1 means no position, and a position
                // at or past the end is ignored without notification.
                if (removePos == -1 || removePos >= getSize()) {
                    changed = false;
                } else {
                    T temp = dataList.get(removePos);
                    if (temp != null) {
                        dataMap.remove(temp.getMapKey());
                        dataList.remove(removePos);
                        changed = true;
                    } else {
                        changed = false;
                    }
                }
            }
            if (changed && needUpdate) {
                maybeNotifyObservers();
            }
        }
    };

    /**
     * Builds a new list, in collection order, of items whose key parses to a number above
     * FriendListAdapter.USER_ID_THRESHOLD; it returns null only when dataList is null.
     */
    public List<T> getUserData() {
    	if (dataList == null) return null;
    	List<T> list = new LinkedList<T>();
    	for (T t : dataList) {
			if (NumberParser.getInstance().parse(t.getMapKey()) > FriendListAdapter.USER_ID_THRESHOLD) {
				list.add(t);
            }
        }
		return list;
    }

    /**
     * removePos is reset to -1 so that an empty key removes nothing instead of reusing a position
     * from an earlier call.
     */
    public synchronized void remove(String removeKey) {
        removeRunnable.removePos = -1;
        removeRunnable.removeKey = removeKey;
        removeRunnable.needUpdate = true;
        removeRunnable.run();
    }

    /**
     * Each key goes through remove(String) in turn, so observers may be notified once per key.
     */
    public void removeList(List<String> removeKeylist) {
        if (removeKeylist == null || removeKeylist.isEmpty()) return;
        
        for (String string : removeKeylist) {
                remove(string);
            }   
    }

    public synchronized void remove(int removePos) {
        removeRunnable.removeKey = null;
        removeRunnable.removePos = removePos;
        removeRunnable.needUpdate = true;
        removeRunnable.run();
    }

    public synchronized void clear(boolean notifyObservers) {
        clearRunnable.needUpdate = notifyObservers;
        clearRunnable.run();
    }

    private class AddRunnable implements Runnable {
        public List<T> ts;
        public T t;
        public int addIndex = -1;
        public boolean needUpdate = true;

        @Override
        public void run() {
            if (dataList == null) return;
            boolean flag = false;
            // Items are appended in order, and the map is updated after each one, so a key
            // repeated inside ts is also added once. Example: with a mapped, ts = [b, a, b] adds
            // one b and notifies.
            if (ts != null) {
                boolean flags=false;
                for (int i = 0, len = ts.size(); i < len; i++) {
                    final T t = ts.get(i);
                        if (!dataMap.containsKey(t.getMapKey())) {
                            dataList.add(t);
                            dataMap.put(t.getMapKey(), t);
                            flags=true;
                        }
                }
                if (flags) {
                    flag = true;
                }
            } else if (t != null && addIndex == -1) {
            	// A single item whose key already exists returns early, so no notification is
            	// sent.
            	if (dataMap.containsKey(t.getMapKey())) return;
            	
            	dataList.add(t);
                dataMap.put(t.getMapKey(), t);
                flag = true;
            } else if (t != null && addIndex != -1) {
            	if (dataMap.containsKey(t.getMapKey())) return;
            	
                dataList.add(addIndex, t);
                dataMap.put(t.getMapKey(), t);
                flag = true;
            }

            if (flag && needUpdate) {
                maybeNotifyObservers();
            }

        }

    }

    public synchronized void addData(T t) {
        addRunnable.addIndex = -1;
        addRunnable.ts = null;
        addRunnable.t = t;
        addRunnable.needUpdate = true;
        addRunnable.run();
    }
    
    /**
     * Example: list [A, B, C] with topChild 1 becomes [A, D, B, C] after addDataTop(D).
     */
    public synchronized void addDataTop(T t) {
        addRunnable.addIndex = topChild;
        addRunnable.ts = null;
        addRunnable.t = t;
        addRunnable.needUpdate = true;
        addRunnable.run();
    }

    public synchronized void addData(List<T> ts) {
        addRunnable.addIndex = -1;
        addRunnable.ts = ts;
        addRunnable.t = null;
        addRunnable.needUpdate = true;
        addRunnable.run();
    }

    public synchronized T getItem(int position) {
        return dataList.get(position);
    }

    public synchronized T getItem(String mapKey) {
        if (TextUtils.isEmpty(mapKey)) return null;
        return dataMap.get(mapKey);
    }

    public synchronized int getItemPosition(T item) {
        return dataList.indexOf(item);
    }

    /**
     * An absent key looks up null, and indexOf then gives -1, because the list never holds null.
     */
    public int getItemPosition(String mapKey) {
        return getItemPosition(dataMap.get(mapKey));
    }

    private class ReplaceToTopRunnable implements Runnable {
        public T t;
        public int replaceIndex;
        public boolean needUpdate = true;

        /**
         * With no item given, the item at replaceIndex is taken out; otherwise the given item is
         * removed by equality. It is then reinserted at topChild, and the map is left alone
         * because keys do not change. Example: [A, B, C] with topChild 0 and replaceItemToTop(2)
         * gives [C, A, B], and observers are notified even when the order is unchanged.
         */
        @Override
        public void run() {
            if (t == null) {
                t = dataList.remove(replaceIndex);
            } else {
                dataList.remove(t);
            }
            dataList.add(topChild, t);

            if (needUpdate) {
                maybeNotifyObservers();
            }
        }

    }

    public synchronized void replaceItemToTop(int position) {
        replaceToTopRunnable.t = null;
        replaceToTopRunnable.replaceIndex = position;
        replaceToTopRunnable.needUpdate = true;
        replaceToTopRunnable.run();
    }

    /**
     * Looks the key up first, so an unknown key changes nothing and sends no notification.
     */
    public synchronized void replaceItemToTop(String key) {
        T t = getItem(key);
        if (t != null) {
            replaceItemToTop(t);
        }
    }

    public synchronized void replaceItemToTop(T t) {
        replaceToTopRunnable.t = t;
        replaceToTopRunnable.replaceIndex = -1;
        replaceToTopRunnable.needUpdate = true;
        replaceToTopRunnable.run();
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    /**
     * Returns the map's live key view, so it reflects later adds and removes.
     */
    public Set<String> getKeySet() {
        return dataMap.keySet();
    }

    public int getSize() {
        return dataList.size();
    }

    public boolean hasItem(String mapKey) {
        return dataMap.containsKey(mapKey);
    }

    /**
     * setChanged is called only when someone is listening, and notifyObservers runs on the calling
     * thread, so observers must move their UI work themselves.
     */
    public void maybeNotifyObservers() {
        if (this.countObservers() != 0) {
            setChanged();
            notifyObservers();
        }
    }

}
