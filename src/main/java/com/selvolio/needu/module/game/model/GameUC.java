/*
 * Holds one game room's state as parsed from JSON: role counts, seat capacity, password, voice
 * room id and the seat list, plus a local running flag and the current words. Seats are
 * GameUCMember entries keyed by their number string; a uid above zero marks an occupied seat, -1
 * an empty one and -2 a placeholder beyond capacity. The instance methods read or adjust the seat
 * list in place. The static updateUsers merges a fresh server list into it seat by seat, so unless
 * the new list is null or empty, the list held here stays the same object.
 */
package com.selvolio.needu.module.game.model;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.enums.PlayerState;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameUC implements Serializable {

    @JSONField(name = "room_id")
    private int roomId;

    @JSONField(name = "spy_cnt")
    private int spyCnt;

    @JSONField(name = "ghost")
    private int ghost;

    @JSONField(name = "commonalty_cnt")
    private int commonaltyCnt;

    @JSONField(name = "total_cnt")
    private int totalCnt;

    @JSONField(name = "pwd")
    private String passwd;

    @JSONField(name = "online_cnt")
    private int onlineCnt;

    /**
     * Carries no JSONField name; updateUsers reads it to decide how merged seat states are set.
     */
    private boolean gameRunning = false;

    private GameUCMessageCustom.GameUCWords words;

    @JSONField(name = "users")
    private List<GameUCMember> users;

    @JSONField(name = "zego_room_id")
    private int zegoRoomId;

    @JSONField(name = "create_date")
    private String createDate;

    public int getCommonaltyCnt() {
        return commonaltyCnt;
    }

    public void setCommonaltyCnt(int commonaltyCnt) {
        this.commonaltyCnt = commonaltyCnt;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getGhost() {
        return ghost;
    }

    public void setGhost(int ghost) {
        this.ghost = ghost;
    }

    public int getOnlineCnt() {
        return onlineCnt;
    }

    public void setOnlineCnt(int onlineCnt) {
        this.onlineCnt = onlineCnt;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getSpyCnt() {
        return spyCnt;
    }

    public void setSpyCnt(int spyCnt) {
        this.spyCnt = spyCnt;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public List<GameUCMember> getUsers() {
        return users;
    }

    public void setUsers(List<GameUCMember> users) {
        this.users = users;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public GameUCMessageCustom.GameUCWords getWords() {
        return words;
    }

    public void setWords(GameUCMessageCustom.GameUCWords words) {
        this.words = words;
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    public void setGameRunning(boolean gameRunning) {
        this.gameRunning = gameRunning;
    }

    public int getZegoRoomId() {
        return zegoRoomId;
    }

    public void setZegoRoomId(int zegoRoomId) {
        this.zegoRoomId = zegoRoomId;
    }

    /**
     * Finds the seat whose uid equals the session user's uid; returns null when the list is
     * missing or empty, or when the user holds no seat.
     */
    public GameUCMember getMySelf() {
        if (users != null && !users.isEmpty()) {
            int size = users.size();
            for (int i = 0; i < size; ++i) {
                GameUCMember member = users.get(i);
                if (member.getUid() == UserSession.userUid) {
                    return member;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * Resolves each group of seat numbers to members: one row per argument array, a null group
     * stays null, and unknown numbers give null cells. Example: groups {"1","3"} and {"2"} yield
     * [[seat 1, seat 3], [seat 2]]. Returns null when there are no groups or no seats.
     */
    public GameUCMember[][] getMemberFromNumbers(String[]... numbers) {
        if (numbers == null || numbers.length == 0) {
            return null;
        } else if (users == null || users.isEmpty()) {
            return null;
        } else {
            ArrayMap<String, GameUCMember> buf = new ArrayMap<String, GameUCMember>();

            // If two seats share a number, the later one wins the map entry.
            for (GameUCMember member : users) {
                buf.put(member.getNumber(), member);
            }

            GameUCMember[][] result;
            result = new GameUCMember[numbers.length][];
            for (int i = 0; i < numbers.length; ++i) {
                String[] temp = numbers[i];
                if (temp == null) {
                    result[i] = null;
                    continue;
                }
                GameUCMember[] subMembers = new GameUCMember[temp.length];
                for (int j = 0; j < temp.length; ++j) {
                    subMembers[j] = buf.get(temp[j]);
                }
                result[i] = subMembers;
            }
            buf.clear();

            return result;
        }
    }

    /**
     * Marks only the seat with this uid as speaking (sayState 1), clears that flag on every other
     * seat, and resets every seat's micType to 0.
     */
    public void turnWhoSay(int uid) {
        if (users != null && !users.isEmpty()) {
            int len = users.size();
            for (int i = 0; i < len; ++i) {
                GameUCMember member = users.get(i);
                if (member.getUid() == uid) {
                    member.setSayState(1);
                } else {
                    member.setSayState(0);
                }

                member.setMicType(0);
            }
        }
    }

    /**
     * Builds voice-room users from occupied seats, with the decimal uid as userID; returns null
     * rather than an empty array when no seat qualifies.
     */
    public ZegoUser[] toZegoUsers(boolean exceptMe) {
        if (users != null && !users.isEmpty()) {
            List<ZegoUser> zegoUsers = new ArrayList<>();
            for (int i = 0; i < users.size(); ++i) {
                GameUCMember member = users.get(i);
                // Skips empty (-1) and placeholder (-2) seats.
                if (member.getUid() <= 0) continue;

                if (exceptMe) {
                    if (member.getUid() == UserSession.userUid) continue;
                }
                ZegoUser zegoUser = new ZegoUser();
                zegoUser.userID = "" + member.getUid();
                zegoUser.userName = member.getNickName();
                zegoUsers.add(zegoUser);
            }

            if (zegoUsers.isEmpty()) {
                return null;
            } else {
                ZegoUser[] us = new ZegoUser[zegoUsers.size()];
                return zegoUsers.toArray(us);
            }
        }
        return null;
    }

    /**
     * Only uid -1 counts as an empty seat; placeholder seats at -2 do not.
     */
    public boolean hasEmptyMember() {
        if (users != null && !users.isEmpty()) {
            int len = users.size();
            for (int i = 0; i < len; ++i) {
                GameUCMember member = users.get(i);
                if (member.getUid() == -1) {//表示有空位等待
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Keeps occupied seats that are not out. Returns null only when the seat list is null or
     * empty; otherwise it returns a new list, which may itself be empty.
     */
    public List<GameUCMember> getValidUsers() {
        if (users != null && !users.isEmpty()) {
            List<GameUCMember> buf = new ArrayList<GameUCMember>();

            for (GameUCMember member : users) {
                if (member.getUid() <= 0) continue;
                if (member.getType() != PlayerState.out.code) buf.add(member);
            }

            return buf;
        }
        return null;
    }

    /**
     * Merges a server seat list into gameUC by seat number. Only seats already in gameUC are
     * updated, so new entries whose numbers match none of them are dropped. A null or empty list
     * replaces the seats outright; otherwise gameUC's current list must be non-null, because its
     * size is read directly.
     */
    public static void updateUsers(GameUC gameUC, List<GameUCMember> newUsers) {
        if (newUsers == null || newUsers.isEmpty()) {
            gameUC.setUsers(newUsers);
            return;
        }

        NumberParser np = NumberParser.getInstance();
        Map<String, GameUCMember> userMap = new HashMap<>();

        for (GameUCMember member : newUsers) {
            userMap.put(member.getNumber(), member);
        }

        List<GameUCMember> members = gameUC.getUsers();

        int len = gameUC.users.size();
        for (int i = 0; i < len; ++i) {
            GameUCMember innerMember = members.get(i);
            // Null seats are skipped, including by the final state step.
            if (innerMember == null) continue;

            String lNumber = innerMember.getNumber();
            // The seat number as an integer; it is compared with totalCnt only when a previously
            // occupied seat has vanished.
            int cnt = np.parseInt(innerMember.getNumber());

            GameUCMember outerMember = userMap.get(lNumber);
            boolean findM = (outerMember != null);
            // An occupied seat missing from the new list is vacated: with totalCnt 6, seat "8"
            // becomes placeholder -2 and seat "3" becomes empty -1. Absent seats whose uid is
            // already 0 or below are left unchanged.
            if (!findM && innerMember.getUid() > 0) {
                if (cnt > gameUC.totalCnt) {
                    innerMember.setUid(-2);//等待，占位
                } else {
                    innerMember.setUid(-1);//空
                }
            } else if (findM) {
                // While the game runs, a server state of unprepared or prepared is promoted to in
                // game, and the local mic setting carries over into the copy.
                if (gameUC.isGameRunning()) {//游戏运行时
                    if (outerMember.getType() == PlayerState.unPrepare.code ||
                            outerMember.getType() == PlayerState.prepare.code) {
                        outerMember.setType(PlayerState.ing.code);
                    }

                    outerMember.setMicType(innerMember.getMicType());
                } else {
                    // Before the game starts, an occupied local seat keeps its own state and mic
                    // setting over the server's; a previously unoccupied seat takes the server
                    // values as sent.
                    if (innerMember.getUid() > 0) {
                        outerMember.setType(innerMember.getType());
                        outerMember.setMicType(innerMember.getMicType());
                    }
                }
                // The list element itself is kept and filled from outerMember through copyFrom, so
                // the seat list is never swapped out here.
                innerMember.copyFrom(outerMember);
            }

            // While running this forces every non-null seat that is not out, including empty ones, to ing.
            innerMember.setType(gameUC.isGameRunning() && innerMember.getType() != PlayerState.out.code
                    ? PlayerState.ing.code : innerMember.getType());
        }
    }
}
