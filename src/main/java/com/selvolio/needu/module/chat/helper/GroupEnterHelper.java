/*
 * Joins IM groups through a process-wide singleton that is also its own join callback. joinGroup
 * stores the request in shared fields and logs the IM client in if needed. It then either applies
 * to the group at once or posts a RetryJoinTask after 2000 ms. Each result returns to onError or
 * onSuccess, which read those fields, update the per-group state and retry count, and post an
 * IMGroupEnterEvent. Only one groupId, reason and callback are held, so results are always
 * recorded against the most recently requested group. exitGroup cancels a pending retry and clears
 * the state once quitting succeeds.
 */
package com.selvolio.needu.module.chat.helper;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.module.chat.model.event.IMGroupEnterEvent;
import com.selvolio.needu.module.common.helper.UserSession;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 群聊辅助类
 */
public class GroupEnterHelper implements TIMCallBack {

    public static final int STATE_JOINING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_JOINED = 3;
    /**
     * Failed attempts after which an error event is posted and retrying stops.
     */
    public static final int MAX_RETRY = 3;

    /**
     * Per group id, one of the STATE_ values.
     */
    private Map<String, Integer> joinStates;
    /**
     * Per group id, failed attempts so far; an absent key counts as zero.
     */
    private Map<String, Integer> retryCounts;
    private WeakReference<TIMCallBack> callbackRef;
    private String groupId;
    private String reason;
    /**
     * The single delayed retry that scheduleRetry or exitGroup can still cancel.
     */
    private RetryJoinTask pendingRetry;




    private GroupEnterHelper() {
        joinStates = new ArrayMap<>();
        retryCounts = new ArrayMap<>();
    }



    private static class SingletonHolder {
        private static GroupEnterHelper instance = new GroupEnterHelper();
    }

    public static GroupEnterHelper getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onError(int code, String desc) {
        // The caller is notified before any state change or retry.
        if(callbackRef != null && callbackRef.get() != null)
            callbackRef.get().onError(code, desc);

        // Code 10013 is handled exactly like success.
        if (code == 10013) {
            joinStates.put(groupId, STATE_JOINED);
            retryCounts.remove(groupId);
            EventBus.getDefault().post(new IMGroupEnterEvent(groupId, 0));
            return;
        }

        // Code -111, raised by joinGroup when no IM sign exists, fails at once with the count set
        // to MAX_RETRY, so no retry follows.
        if (code == -111) {
            joinStates.put(groupId, STATE_FAILED);
            retryCounts.put(groupId, MAX_RETRY);
            EventBus.getDefault().post(new IMGroupEnterEvent(groupId, code));
            return;
        }

        joinStates.put(groupId, STATE_FAILED);
        // Example: the first generic error sets the count to 1 and retries, and the third sets it
        // to 3 and posts the event with that error code.
        retryCounts.put(groupId, getRetryCount(groupId) + 1);
        if (getRetryCount(groupId) >= MAX_RETRY) {
            EventBus.getDefault().post(new IMGroupEnterEvent(groupId, code));
        } else {
            if (code == -110) { // 还没登陆就重试
                // -110 comes from RetryJoinTask when the user is still not logged in, so waiting
                // another 2000 ms gives the login time to finish.
                scheduleRetry(groupId, reason, callbackRef != null ? callbackRef.get() : null);
            } else { //其它情况直接重试
                applyToGroup(groupId, reason, callbackRef != null ? callbackRef.get() : null);
            }
        }

    }

    @Override
    public void onSuccess() {
        if(callbackRef != null && callbackRef.get() != null)
            callbackRef.get().onSuccess();

        joinStates.put(groupId, STATE_JOINED);
        retryCounts.remove(groupId);
        EventBus.getDefault().post(new IMGroupEnterEvent(groupId, 0));
    }


    /**
     * Replaces the single stored request; the callback is held weakly.
     */
    private void saveRequest(String groupId, String reason, TIMCallBack callback) {
        this.callbackRef = new WeakReference<>(callback);
        this.groupId = groupId;
        this.reason = reason;
    }

    public void joinGroup(String groupId, String reason, TIMCallBack callback) {
        saveRequest(groupId, reason, callback);
        // Neither logged in nor logging in: rebuild the IM client, start a login with the stored
        // sign, and retry after the delay.
        if (!ImManager.isCurrentUserLoggedIn() && !ImManager.isLoggingIn()) {
            String imSign = UserSession.getImSign();
            if (!TextUtils.isEmpty(imSign)) {
                ImManager.destroy();
                AppInitializer.getInstance().initImClient();
                ImManager.login(UserSession.userUid, imSign);
                scheduleRetry(groupId, reason, callback);
            } else {
                onError(-111, "");
            }
            return;
        }
        // A login is still in progress, so wait instead of applying now.
        if (!ImManager.isCurrentUserLoggedIn()) {
            scheduleRetry(groupId, reason, callback);
            return;
        }

        applyToGroup(groupId, reason, callback);
    }

    private void scheduleRetry(String groupId, String reason, TIMCallBack callback) {
        // Only the last task is kept for exitGroup to cancel. A task posted earlier is cancelled.
        if (pendingRetry != null) {
            AppInitializer.getInstance().mainHandler.removeCallbacks(pendingRetry);
        }
        pendingRetry = new RetryJoinTask(groupId, reason, callback);
        AppInitializer.getInstance().mainHandler.postDelayed(pendingRetry, 2000L);
    }

    /**
     * Keeps its own copy of the request so the retry targets the group it was scheduled for; the
     * weak callback may be null by the time it runs.
     */
    private static class RetryJoinTask implements Runnable {

        String groupId;
        String reason;
        WeakReference<TIMCallBack> callbackRef;

        public RetryJoinTask(String groupId, String reason, TIMCallBack callback) {
            this.groupId = groupId;
            this.reason = reason;
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void run() {
            // Failing here goes through onError with -110, which counts toward MAX_RETRY and may
            // schedule another retry.
            if (!ImManager.isCurrentUserLoggedIn()) {
                getInstance().onError(-110, "");
                return;
            }
            getInstance().applyToGroup(groupId, reason, callbackRef.get());
        }
    }

    private int getRetryCount(String groupId) {
        return retryCounts.containsKey(groupId) ? retryCounts.get(groupId) : 0;
    }


    private void applyToGroup(String groupId, String reason, TIMCallBack callback) {
        joinStates.put(groupId, STATE_JOINING);
        // The singleton receives the result, not the callback argument; the caller is reached
        // through callbackRef set by saveRequest.
        ImManager.getGroupManager().applyJoinGroup(groupId, reason, GroupEnterHelper.getInstance());
    }

    public boolean isJoined(String groupId) {

        return joinStates.containsKey(groupId) && joinStates.get(groupId) == STATE_FAILED
                && retryCounts.containsKey(groupId) && retryCounts.get(groupId) >= MAX_RETRY;
    }

    /**
     * Resets a group so the next join starts with zero retries.
     */
    public void clearState(String groupId) {
        joinStates.remove(groupId);
        retryCounts.remove(groupId);
    }

    public void exitGroup(final String groupId) {
        // Local messages are deleted whether or not quitting succeeds.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        if (conversation != null) {
            conversation.deleteLocalMessage(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {

                }
            });
        }
        if (pendingRetry != null) {
            AppInitializer.getInstance().mainHandler.removeCallbacks(pendingRetry);
            pendingRetry = null;
        }
        ImManager.getGroupManager().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                // State is cleared only when quitting succeeds; on error the old state stays.
                joinStates.remove(groupId);
                retryCounts.remove(groupId);
            }
        });
    }
}
