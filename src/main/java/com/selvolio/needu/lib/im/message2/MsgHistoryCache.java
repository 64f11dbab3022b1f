/*
 * Holds up to 200 MsgHistory items in arrival order, plus the set of friend jids they were filed
 * under, and writes a jid's items to the database only when drainHistory is called for it.
 * drainHistory removes that jid's items under the queue's lock, saves them with
 * ChatDbManager.saveMsgBatch and emits them to the callback on the Android main thread. When the
 * queue is full, the oldest item is dropped without being saved.
 */
package com.selvolio.needu.lib.im.message2;

import android.text.TextUtils;

import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息缓存：定长度队列，按jid取出时写DB.
 */

public class MsgHistoryCache {
    // 容量
    public static final int CAPACITY = 200;
    private BoundedKeyQueue<MsgHistory> history = new BoundedKeyQueue<MsgHistory>(CAPACITY);

    /**
     * 添加消息
     */
    public boolean add(MsgHistory msg) {
        history.put(msg.getFriendJid(), msg);
        return true;
    }

    public void drainHistory(final String jid, HistoryCallback callback) {
        // The callback is held weakly, so a collected callback gets no delivery.
        final WeakReference<HistoryCallback> reference = new WeakReference<>(callback);
        if (TextUtils.isEmpty(jid) || history.isEmpty() || !history.contains(jid))
            return;
        // 取出该jid的缓存消息并入库
        Observable.create(new ObservableOnSubscribe<List<MsgHistory>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MsgHistory>> e) {

                List<MsgHistory> fromCache = new ArrayList<>();
                if (!TextUtils.isEmpty(jid)
                        && !history.isEmpty()
                        && history.contains(jid)) {
                    try {
                        // Locks the same monitor as the synchronized put, so no item is added
                        // while this scan removes items.
                        synchronized (history) {
                            // 以jid取出对应的消息
                            Iterator<MsgHistory> iterator = history.items.iterator();
                            while (iterator.hasNext()) {
                                MsgHistory historyMsg = iterator.next();
                                if (TextUtils.equals(jid, historyMsg.getFriendJid())) {
                                    fromCache.add(historyMsg);
                                    // 从队列中移除
                                    iterator.remove();
                                }
                            }
                            // 删除
                            history.keys.remove(jid);
                            // Iterator removal does not touch the size counter, so it is
                            // recomputed from the queue; isEmpty relies on it.
                            history.updateSize();
                        }
                        // 入库
                        ChatDbManager.getInstance().saveMsgBatch(fromCache);
                        e.onNext(fromCache);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        e.onNext(fromCache);
                    }
                } else {
                    // 结束
                    e.onNext(fromCache);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                deliver((List<MsgHistory>) o);
            }

            // 回调
            void deliver(List<MsgHistory> list) {
                // Null or empty lists and a collected callback end here, so onLoaded only ever
                // sees a non-empty list.
                if (list == null || reference == null || reference.get() == null || list.isEmpty())
                    return;
                reference.get().onLoaded(list);
            }
        });

    }

    /**
     * 带key集合的定长度队列
     *
     * @param <T>
     */
    private class BoundedKeyQueue<T> {
        // 容量
        int capacity = DEFAULT_CAPACITY;
        // 当前数量
        int size = 0;
        // 默认容量
        private static final int DEFAULT_CAPACITY = CAPACITY;
        // key集合
        Set<String> keys = new HashSet<>();
        // 元素队列
        ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<>();

        public BoundedKeyQueue() {

        }

        /**
         * Creates an <tt>BoundedKeyQueue</tt> with the specified capacity.
         *
         * @param c the capacity
         */
        public BoundedKeyQueue(int c) {
            // Chains to the no-arg constructor, then replaces the default capacity with c.
            this();
            capacity = c;
        }

        /**
         * 记录key并入队
         *
         * @param key
         * @param item
         */
        public synchronized void put(String key, T item) {
            // The jid stays in keys even after its items are later pushed out, so contains can be
            // true with no items left; a drain then emits an empty list that deliver ignores.
            keys.add(key);
            //如果达到容量，则移除队首元素
            if (size >= capacity) {
                items.poll();
                size -= 1;
            }
            items.add(item);
            size += 1;
        }

        /**
         * 队列是否有这个key
         *
         * @param key
         */
        public boolean contains(String key) {
            return keys.contains(key);
        }

        public void updateSize() {
            size = items.size();
        }

        public boolean isEmpty() {
            return size == 0;
        }

    }

    public interface HistoryCallback {
        void onLoaded(List<MsgHistory> list);
    }
}
