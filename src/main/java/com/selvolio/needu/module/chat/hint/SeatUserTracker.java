/*
 * Tracks users by string keys whose second "-" part is a seat number, in three maps: seat state,
 * fail count and retry count. Room snapshots drop users whose seat is gone. Failure counts decide
 * when registerSeatUser may add a key back. Removing a user keeps its fail count.
 */
package com.selvolio.needu.module.chat.hint;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 麦上用户跟踪
 */
public class SeatUserTracker {
    /**
     * 下麦
     */
    public static final int STATE_OFF_SEAT = -1;
    /**
     * 默认状态
     */
    public static final int STATE_NONE = 0;
    /**
     * 上麦
     */
    public static final int STATE_ON_SEAT = 1;

    /**
     * Seat state per key: STATE_NONE when added or registered, then STATE_ON_SEAT or
     * STATE_OFF_SEAT after setUserOnSeat.
     */
    private Map<String, Integer> userStates = new ArrayMap();

    /**
     * findUserBySeat searches only this map, so a key is found only after increaseFailCounts has
     * added it.
     */
    private Map<String, Integer> failCounts = new ArrayMap();

    /**
     * Counts the off-seat transitions since the user was last set on a seat.
     */
    private Map<String, Integer> retryCounts = new ArrayMap();

    public SeatUserTracker() {
        this.userStates.clear();
        this.failCounts.clear();
    }

    public void addUser(String str) {
        this.userStates.put(str, 0);
    }

    public int getUserCount() {
        return this.userStates.size();
    }

    public boolean isOnSeat(String str) {
        return this.userStates.containsKey(str) && this.userStates.get(str).intValue() >= 1;
    }

    /**
     * Returns the map's live key view, so removing from it also drops the state entries.
     */
    public Set<String> getUserIds() {
        return this.userStates.keySet();
    }

    /**
     * Each off-seat call adds one to the retry count and an on-seat call resets it, so off, off,
     * on gives 1, 2, then 0.
     */
    public void setUserOnSeat(String str, boolean onSeat) {
        Map<String, Integer> user = this.userStates;
        int i = 1;
        if (!onSeat) {
            i = -1;
        }
        user.put(str, Integer.valueOf(i));
        Map<String, Integer> retryCount = this.retryCounts;
        if (onSeat) {
            i = 0;
        } else {
            i = getRetryCount(str) + 1;
        }
        retryCount.put(str, Integer.valueOf(i));
    }

    public int getRetryCount(String str) {
        Map<String, Integer> counts = this.retryCounts;
        if (counts.containsKey(str)) {
            return this.retryCounts.get(str).intValue();
        }
        return 0;
    }

    /**
     * Drops the retry count even for an untracked key and keeps the fail count. Returns true only
     * if a state was present.
     */
    public boolean removeUser(String str) {
        this.retryCounts.remove(str);
        if (this.userStates.containsKey(str)) {
            this.userStates.remove(str);
            return true;
        }
        return false;
    }

    public void clearAll() {
        this.userStates.clear();
        this.failCounts.clear();
        this.retryCounts.clear();
    }

    public boolean containsUser(String str) {
        return this.userStates.containsKey(str);
    }

    public List<String> removeLeftUsers(RoomInfo roomInfo) {
        boolean leftSeat;
        if (this.userStates.isEmpty() || roomInfo == null || roomInfo.getSeats() == null || roomInfo.getSeats().isEmpty()) {
            this.userStates.clear();
            return new ArrayList(this.userStates.keySet());
        }
        // Removes through the iterator so the key view can change inside the loop. Fail counts are
        // left as they are.
        Iterator<String> it = this.userStates.keySet().iterator();
        ArrayList arrayList = new ArrayList();
        while (it.hasNext()) {
            String next = it.next();
            int seatIndex = getSeatIndex(next);
            // A key like "u-3" has left when seat 3 reports -100. Keys without a seat part give
            // index 0 and always stay.
            if (seatIndex == 0 || roomInfo.getSeatIndex(seatIndex) != -100) {
                leftSeat = false;
            } else {
                leftSeat = true;
            }
            if (leftSeat) {
                arrayList.add(next);
                it.remove();
                this.retryCounts.remove(next);
            }
        }
        return arrayList;
    }

    public List<String> removeLeftVoiceUsers(VoiceMatchRoomInfo roomInfo) {
        boolean leftSeat;
        if (this.userStates.isEmpty() || roomInfo == null || roomInfo.getSeats() == null || roomInfo.getSeats().isEmpty()) {
            this.userStates.clear();
            return new ArrayList(this.userStates.keySet());
        }
        Iterator<String> it = this.userStates.keySet().iterator();
        ArrayList arrayList = new ArrayList();
        while (it.hasNext()) {
            String next = it.next();
            int seatIndex = getSeatIndex(next);
            // Same rule as removeLeftUsers, except that a seat counts as gone when getSeat returns
            // null.
            if (seatIndex == 0 || roomInfo.getSeat(seatIndex) != null) {
                leftSeat = false;
            } else {
                leftSeat = true;
            }
            if (leftSeat) {
                arrayList.add(next);
                it.remove();
                this.retryCounts.remove(next);
            }
        }
        return arrayList;
    }

    public void increaseFailCounts(List<String> userList) {
        if (userList == null || userList.isEmpty()) {
            return;
        }
        // Unseen keys start at 1, and a key listed twice is counted twice.
        for (String str : userList) {
            Integer count = this.failCounts.get(str);
            Map<String, Integer> counts = this.failCounts;
            int i = 1;
            if (count != null) {
                i = 1 + count.intValue();
            }
            counts.put(str, Integer.valueOf(i));
        }
    }

    public boolean isFailLimitExceeded(String str) {
        Integer num = this.failCounts.get(str);
        // True from the third failure on: counts of 1 and 2 pass, 3 exceeds.
        return num != null && num.intValue() > 2;
    }

    public boolean hasFailCount(String str) {
        Integer num = this.failCounts.get(str);
        return num != null && num.intValue() > 0;
    }

    public void clearFailCount(String str) {
        this.failCounts.remove(str);
    }

    /**
     * Only a key already in failCounts can be registered, and its fail count resets to 0. The key
     * is returned only when it was not tracked before; otherwise the result is null.
     */
    public String registerSeatUser(String str) {
        if (str == null) {
            return null;
        }
        String userKey = findUserBySeat(str);
        if (TextUtils.isEmpty(userKey)) {
            return null;
        }
        this.failCounts.put(userKey, 0);
        if (containsUser(userKey)) {
            return null;
        }
        this.userStates.put(userKey, 0);
        return userKey;
    }

    public String findUserBySeat(String str) {
        if (this.failCounts.isEmpty()) {
            return null;
        }
        // Returns the first key, in the map's iteration order, whose second part matches. Other
        // keys on the same seat are skipped.
        for (String key : this.failCounts.keySet()) {
            String[] parts = key.split("-");
            if (parts.length >= 2 && TextUtils.equals(parts[1], str)) {
                return key;
            }
        }
        return null;
    }

    /**
     * "u-5" gives 5, and "u-5-x" also gives 5 because later parts are ignored. "u" gives 0.
     */
    public static int getSeatIndex(String str) {
        String[] parts = str.split("-");
        if (parts.length < 2) {
            return 0;
        }
        return NumberParser.getInstance().toInt(parts[1]);
    }
}
