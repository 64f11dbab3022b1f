/*
 * Holds one chat room's state as parsed from JSON by fastjson, including seat layout, online and
 * voice member lists, dating guest/partner lists, PK data and server-time offsets, and lets
 * screens query it. Seats come from one of the init*EmptySeats methods or from setSeats, and are
 * then looked up by user id, seat index or stream id. Role checks compare seats, members or the
 * owner field against the static UserSession user. The mic state, the own stream id and the
 * session counter are static, so every RoomInfo instance shares them. The two clock offsets are
 * computed lazily on the first getter call and then cached.
 */
package com.selvolio.needu.module.chat.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.common.util.ListHelper;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.chat.constant.SpeakStatus;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RoomInfo extends VoiceRoomModel {

    public static final int BIG_VOICE_ROOM_SEAT_SIZE = 9;//大型语音房麦位总数
    public static final int DATING_ROOM_SEAT_SIZE = 9;//约会房麦位总数
    public static final int RADIOSTATION_VOICE_ROOM_SEAT_SIZE = 1;//电台模式麦位总数
    public static final int VOICE_ROOM_SEAT_SIZE = 6; //麦位总数
    /**
     * Used by initMicEmptySeats, which always builds exactly two seats, indexed -1 and 1.
     */
    public static final int MAX_MIC_SEATS = 2; //麦位总数
    public static final int STATE_ALL_BAN_MIRCO = -1; //全麦禁言
    public static final int STATE_ALL_MIRCO_NORMAL = 1; //正常
    public static final int STATE_ALL_SILENT = 2; //全静音
    public static final int STATE_ALL_SILENT_NORMAL = 1; //正常

    public static final int ROOM_WELCOME_CLOSE = 1;//关闭欢迎信息
    public static final int ROOM_WELCOME_NORMAL = 0;//普通状态

    public static final int ROOM_IS_GAME = 1;//开启游戏模式
    public static final int ROOM_GAME_NORMAL = 0;//普通模式

    public static final int ROOM_IS_TOP = 1;//是置顶
    public static final int ROOM_TOP_NORMAL = 0;//正常

    public static final int ROOM_HAS_ADMIN = 1;//有管理员
    public static final int ROOM_NO_ADMIN = 0;//没有管理员


    public static final int UN_FOCUS_ON = 0; //未关注
    public static final int IS_FOCUS_ON = 1; //已关注

    public static final int SOUND_MIN_OPEN_VALUE = 1;//开麦最小音量

    public static final int TYPE_VOICE = 0; //语音房
    public static final int TYPE_TEXT = 1; //文本房
    public static final int TYPE_DRAW = 2; //你画我猜
    public static final int TYPE_UC = 3;  //全球房
    public static final int TYPE_MIC = 4;  //点麦
    public static final int TYPE_BIG_VOICE = 5;  //大型语音房
    public static final int TYPE_DT = 6;
    public static final int TYPE_DATING = 7;  //约会房
    public static final int TYPE_BANNER = 10;  //banner
    public static final int TYPE_LABEL = 11;  //标签房
    public static final int TYPE_QUICK_SEARCH = 12;  //创建房间--快速搜索
    public static final int TYPE_QUICK_DOOR = 13;  //创建房间--快速房间
    public static final int TYPE_HOT_ROOM = 14;  //创建房间--热门房间
    public static final int TYPE_VGIFT_RANK = 15;

    public static final int USER_NO_PER_FOLLOW_CURRENT_ROOM = 0; //无权限关注当前房间
    public static final int USER_CAN_FOLLOW_CURRENT_ROOM = 1; //有权限关注当前房间

    public static final int MIX_STEAM_NOUSE = 0; //不是混流
    public static final int MIX_STEAM_USE = 1; //混流


    public static final int ROOM_TYPE_GAME = 33; //游戏房
    public static final int ROOM_TYPE_TITLE = 34; //标题

    public static final int ROOM_NO_LOCKED = 0; //非加密房间
    public static final int ROOM_LOCKED = 1; //加密房间


    public static final int ROOM_OPEN_TEXT = 1; //开启文字框
    public static final int ROOM_CLOSE_TEXT = 0; //关闭文字框


    public static final int ROOM_DATING_STAGE_START = 6; //选择房间阶段
    public static final int ROOM_DATING_STAGE_1 = 1; //第一轮漂流
    public static final int ROOM_DATING_STAGE_2 = 2;//第二轮漂流
    public static final int ROOM_DATING_STAGE_3 = 3;//第三轮漂流
    public static final int ROOM_DATING_STAGE_4 = 4; //表白
    public static final int ROOM_DATING_STAGE_OVER = 0;//约会结束

    public static final int ROOM_DATING_TYPE_MALE = 0; //男男约会
    public static final int ROOM_DATING_TYPE_FEMALE = 1;//女女约会

    public static final int BOX_HIDE = -1;//免费宝箱隐藏
    public static final int BOX_SHOW = 0;//免费宝箱显示


    public int welcomeSwitch; //是否开启欢迎信息：0开启  1关闭
    public int residueTime; //剩余时间
    public String room_id; //房间id
    public String room_name; //房间名字
    public String room_notice; //房间公告
    public String own_head_img; //房主头像
    public String nickname; //房主昵称
    public String room_img; //房主图片
    /**
     * The JSON key "coverImg" fills this private field, which is read through getCoverUrl.
     */
    @JSONField(name = "coverImg")
    private String coverUrl; //房间截图
    public int sex; //房主性别
    public int room_cate_id; //房间分类
    public int charm; //房间魅力值
    public int room_heat; //房间热度
    public int treasure; //房间会否显示宝箱
    public List<DatingUser> guestList; //房间快速约会数据
    public List<DatingUser> partnerList; //房间快速约会数据
    private List<RoomDatingLabel> datingLabelList;
    public RoomCategory category; //房间标签
    public List<RoomLabel> label_list; //房间标签
    public long create_date; //创建时间
    public int is_text; //房间是否开启文字  1是
    public int is_manage; //房间是否自带管理
    public int is_active; //房间是否活跃
    public int is_inform; //房间是否可以举报 0可以1否
    public int is_follow; //房间是否关注  0否1是
    public int bg_id; //房间背景id
    public String bg_url; //房间背景图片
    public String pwd; //房间密码
    public int is_recom; //房间热门标签
    public String session_id;
    public String master_stream_id;
    public int state; //房间状态
    public int member_online; //房间在线人数
    public int member_max; //房间最大人数
    public int is_game; //游戏状态  1开启
    public int is_top; //置顶状态  1是置顶
    public boolean isMine = false; //是否是自己当前所用
    public int follow_cnt; //关注人数
    public List<ChatRoomBanner> banner_list; //首頁滚动图
    public String city;
    public int high_grade;
    public int micro_all_state;
    public int show_box;
    public int trace_enable;
    public int zego_room_id;

    public int is_locked; //是否开启密码
    public int giftSt;

    public String mix_stream_id;
    private List<VoiceRoomSeat> seats;
    public int mix_stream;
    /**
     * isMixStreamPlaying treats any value of 1 or more as playing.
     */
    public int mix_stream_play_state = 0; //0 未开始 1已经开播
    /**
     * Compared with the session user in isMaster, and filtered out of roomVoiceMembers by
     * setRoomVoiceMembers and addRoomVoiceMember.
     */
    public int uid;
    private RoomMusicInfo music;
    private int is_show;
    private RoomKind kind;
    private RoomLabel label;

    public int playingMid;
    private String roomNameExt;
    //混音
    public int volume = 20;
    private RoomPkInfo pk;
    @JSONField(name = "gifttop_list")
    private List<RoomTop> toplist;
    @JSONField(name = "recommend_list")
    private List<RoomInfo> hotRoomList; //房间推荐
    private List<OnlineRoomMember> onlineRoomMembers;
    private List<RoomVoiceMember> roomVoiceMembers;
    public OnlineRoomMember myVoiceRoomMember;
    private Integer kind_id;
    public int room_type;
    /**
     * 0 means not yet computed; getLesServerTime fills it from serverTimestamp on first use.
     */
    private long lesServerTime; //响应时间与本地时间的差值
    public long serverTimestamp; //服务器响应时间

    public int recentOnlinePerson;//最近在线人数
    public int recentMatchSuccessPerson;//最近匹配成功人数
    @JSONField(name = "stage")
    public int datingStage;//约会阶段
    public int datingType;//约会类型
    public long startTimestamp;//漂流开始时间
    private RoomVYing vying; //红蓝队信息
    /**
     * Static, so one value is shared by every room instance and outlives any single room.
     */
    public static int micOpen = -1; //我的麦状态
    /**
     * Static and shared by all instances; read and written only through getMyStreamId and
     * setMyStreamId.
     */
    private static String streamId = ""; //我的流id
    private boolean checkEnable=true;//检测状态
    public List<VoiceRoomSeat> getSeats() {
        return seats;
    }

    /**
     * Dating rooms get the dating layout instead. Other rooms number the first seat -1 and the
     * rest by position, so a size of 6 gives indices -1, 1, 2, 3, 4, 5 and no seat 0.
     */
    public void initEmptySeats(int roomSeatSize) {
        if (room_type == TYPE_DATING) {
            initDatingEmptySeats(roomSeatSize);
        } else {
            if (seats == null) {
                seats = new ArrayList<>();
            }
            // The existing list is cleared and refilled rather than replaced, so anyone holding
            // the list from getSeats sees the new empty seats.
            seats.clear();
            for (int i = 0; i < roomSeatSize; i++) {
                VoiceRoomSeat seat = new VoiceRoomSeat();
                seat.setEmpty(true);
                seat.setIndex(i == 0 ? -1 : i);
                seats.add(seat);
            }
        }
    }

    /**
     * 初始化麦位表示 -1 主播的麦 100 房主麦
     */
    public void initDatingEmptySeats(int roomSeatSize) {
        if (seats == null) {
            seats = new ArrayList<>();
        }
        seats.clear();
        for (int i = 0; i < roomSeatSize; i++) {
            VoiceRoomSeat seat = new VoiceRoomSeat();
            seat.setEmpty(true);
            // Position 0 becomes -1, position 1 becomes 100 and the rest shift down by one. A size
            // of 9 gives -1, 100, 1, 2, 3, 4, 5, 6, 7, so seats 1 to 7 are the ordinary seats.
            seat.setIndex(i == 0 ? -1 : i == 1 ? 100 : i - 1);
            seats.add(seat);
        }
    }

    /**
     * 初始化点麦麦位
     */
    public void initMicEmptySeats() {
        if (seats == null) {
            seats = new ArrayList<>();
        }
        seats.clear();
        for (int i = 0; i < MAX_MIC_SEATS; i++) {
            VoiceRoomSeat seat = new VoiceRoomSeat();
            seat.setEmpty(true);
            seat.setIndex(i == 0 ? -1 : i);
            seats.add(seat);
        }

    }

    /**
     * Works on the caller's list: seats with index 0 are removed from it and it is sorted in
     * place. Example with roomSeatSize 3 and indices [3, 0, -1, 100, 1]: remove 0, giving [3, -1,
     * 100, 1], sort to [-1, 1, 3, 100], then keep the first three, [-1, 1, 3]. Because 100 sorts
     * last, it is the first to be cut when the list is longer than roomSeatSize.
     */
    public void setSeats(List<VoiceRoomSeat> seats, int roomSeatSize) {
        if (seats != null) {
            Iterator<VoiceRoomSeat> iterator = seats.iterator();
            while (iterator.hasNext()) {
                VoiceRoomSeat seat = iterator.next();
                int index = seat.getIndex();
                if (index == 0) {
                    iterator.remove();
                }
            }
        }

        if (seats != null) {
            Collections.sort(seats, new Comparator<VoiceRoomSeat>() {
                @Override
                public int compare(VoiceRoomSeat lhs, VoiceRoomSeat rhs) {
                    int i1 = lhs.getIndex();
                    int i2 = rhs.getIndex();
                    // Ascending by index, so -1 comes first and 100 after all ordinary seats.
                    return Integer.valueOf(i1).compareTo(Integer.valueOf(i2));
                }
            });

            if (seats.size() > roomSeatSize) {
                // Only the first roomSeatSize seats after sorting are kept.
                this.seats = ListHelper.getInstance().copyList(seats.subList(0, roomSeatSize));
            } else {
                // Otherwise the caller's own list is stored, so later changes made through either
                // reference affect this room.
                this.seats = seats;
            }
        } else {
            // A null list is stored as-is; the lookups then return null, -100 or true for
            // isAudience.
            this.seats = seats;
        }
    }

    public RoomPkInfo getPk() {
        // A pkLesTime of 0 means unset. The first call stores local time minus the server
        // timestamp, and later calls reuse it. If the real difference is exactly 0, it is
        // recomputed on every call.
        if (pk != null && pk.getPkLesTime() == 0) {
            //使用本地时钟处理
            pk.setPkLesTime(System.currentTimeMillis() - pk.getServer_timestamp());
        }
        return pk;
    }
    public boolean isCheckEnable() {
        return checkEnable;
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }
    public void setPk(RoomPkInfo pk) {
        this.pk = pk;
    }

    public List<OnlineRoomMember> getOnlineRoomMembers() {
        return onlineRoomMembers;
    }

    public void setOnlineRoomMembers(List<OnlineRoomMember> onlineRoomMembers) {
        this.onlineRoomMembers = onlineRoomMembers;
    }

    public OnlineRoomMember getMyVoiceRoomMember() {
        return myVoiceRoomMember;
    }

    public void setMyVoiceRoomMember(OnlineRoomMember myVoiceRoomMember) {
        this.myVoiceRoomMember = myVoiceRoomMember;
    }

    public RoomMusicInfo getMusic() {
        return music;
    }

    public void setMusic(RoomMusicInfo music) {
        this.music = music;
    }

    public RoomLabel getLabel() {
        // Never returns null. When no label is set, a new RoomLabel is returned each time without
        // being stored, so changes made to it are not kept.
        return label == null ? new RoomLabel() : label;
    }

    public Integer getKind_id() {
        return kind_id;
    }

    public void setKind_id(Integer kind_id) {
        this.kind_id = kind_id;
    }

    public int getIsShow() {
        return is_show;
    }

    public void setIsShow(int is_show) {
        this.is_show = is_show;
    }

    public void setLabel(RoomLabel label) {
        this.label = label;
    }

    public RoomKind getKind() {
        return kind;
    }

    public void setKind(RoomKind kind) {
        this.kind = kind;
    }

    public static String getMyStreamId() {
        return streamId;
    }

    public static void setMyStreamId(String id) {
        streamId = id;
    }

    public List<RoomVoiceMember> getRoomVoiceMembers() {
        return roomVoiceMembers;
    }

    public int getIs_game() {
        return is_game;
    }

    public void setIs_game(int is_game) {
        this.is_game = is_game;
    }

    public List<RoomInfo> getHotRoomList() {
        return hotRoomList;
    }

    public void setHotRoomList(List<RoomInfo> hotRoomList) {
        this.hotRoomList = hotRoomList;
    }

    public List<RoomTop> getToplist() {
        return toplist;
    }

    public void setToplist(List<RoomTop> toplist) {
        this.toplist = toplist;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<RoomDatingLabel> getDatingLabelList() {
        return datingLabelList;
    }

    public void setDatingLabelList(List<RoomDatingLabel> datingLabelList) {
        this.datingLabelList = datingLabelList;
    }

    public int getDatingType() {
        return datingType;
    }

    public void setDatingType(int datingType) {
        this.datingType = datingType;
    }

    public int getDatingStage() {
        return datingStage;
    }

    public void setDatingStage(int datingStage) {
        this.datingStage = datingStage;
    }

    public int getRecentOnlinePerson() {
        return recentOnlinePerson;
    }

    public void setRecentOnlinePerson(int recentOnlinePerson) {
        this.recentOnlinePerson = recentOnlinePerson;
    }

    public int getRecentMatchSuccessPerson() {
        return recentMatchSuccessPerson;
    }

    public void setRecentMatchSuccessPerson(int recentMatchSuccessPerson) {
        this.recentMatchSuccessPerson = recentMatchSuccessPerson;
    }

    public long getLesServerTime() {
        // Computed once as local now minus the server time, for example 1000500 - 1000000 = 500.
        // While serverTimestamp is 0 or less, it stays 0.
        if (lesServerTime == 0 && serverTimestamp > 0) {
            lesServerTime = System.currentTimeMillis() - serverTimestamp;
        }
        return lesServerTime;
    }

    public void setLesServerTime(long lesServerTime) {
        this.lesServerTime = lesServerTime;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public int getResidueTime() {
        return residueTime;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public List<DatingUser> getGuestList() {
        return guestList;
    }

    public void setGuestList(List<DatingUser> guestList) {
        this.guestList = guestList;
    }

    public List<DatingUser> getPartnerList() {
        return partnerList;
    }

    public void setPartnerList(List<DatingUser> partnerList) {
        this.partnerList = partnerList;
    }

    /**
     * The given list is stored and then edited in place: every entry whose uid equals the room's
     * uid is removed from it.
     */
    public void setRoomVoiceMembers(List<RoomVoiceMember> roomVoiceMembers) {
        this.roomVoiceMembers = roomVoiceMembers;
        if (roomVoiceMembers != null && !roomVoiceMembers.isEmpty()) {
            Iterator<RoomVoiceMember> iterator = roomVoiceMembers.iterator();
            while (iterator.hasNext()) {
                RoomVoiceMember member = iterator.next();
                if (member.getUid() == uid) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns false for null, for the room's own uid, when the list is unset (no list is created)
     * and, if checkOnboard is set, for a user already on a seat. An existing entry for the same
     * uid is removed first, so the member ends up once, at the front.
     */
    public boolean addRoomVoiceMember(RoomVoiceMember member, boolean checkOnboard) {
        if (member == null || member.getUid() == uid) {
            return false;
        }
        // -100 is the not-seated value from getSeatIndex; any other result means the user holds a
        // seat.
        if (checkOnboard && getSeatIndex(member.getUid()) != -100) { //不添加麦上成员
            return false;
        }
        if (roomVoiceMembers == null) {
            return false;
        }
        int index = indexOfFromRoomVoiceMembers(member.getUid());
        if (index != -1) {
            roomVoiceMembers.remove(index);
        }
        roomVoiceMembers.add(0, member);
        return true;
    }

    /**
     * Removes and returns the first entry with this uid, or null when the list is unset or has no
     * such entry.
     */
    public RoomVoiceMember removeRoomVoiceMember(int uid) {
        if (roomVoiceMembers == null) {
            return null;
        }
        int index = indexOfFromRoomVoiceMembers(uid);
        if (index == -1) {
            return null;
        }
        return roomVoiceMembers.remove(index);
    }

    /**
     * Requires roomVoiceMembers to be non-null, since size() is called without a check. Returns
     * the first matching position, or -1.
     */
    public int indexOfFromRoomVoiceMembers(int uid) {
        int size = roomVoiceMembers.size();
        for (int i = 0; i < size; i++) {
            if (roomVoiceMembers.get(i).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Anyone not found on a seat counts as audience, including when seats is null. The long
     * argument is compared against each seat's uid.
     */
    public boolean isAudience(long userid) {
        if (getSeats() == null) {
            return true;
        }
        for (int i = 0; i < getSeats().size(); i++) {
            if (getSeats().get(i).getUid() == userid) {
                return false;
            }
        }
        return true;
    }

    /**
     * 房主权限
     */
    public boolean isMaster() {
        // Compares this room's uid with the static UserSession user.
        return uid == UserSession.userUid;
    }

    public boolean isMaster(String uid) {
        // A plain string comparison: a null argument gives false, and "007" does not match uid 7.
        return String.valueOf(this.uid).equals(uid);
    }

    /**
     * 管理员权限
     */
    public boolean isAdmin() {
        OnlineRoomMember member = getMyVoiceRoomMember();
        // Decided only by the is_master flag on myVoiceRoomMember; returns false while that member
        // is unset.
        return member != null && member.getIs_master() == OnlineRoomMember.ISADMIN;
    }

    /**
     * 自己是否在房主麦位(100)
     */
    public boolean isHost() {
        VoiceRoomSeat myVoiceSeat = getMyVoiceSeat();
        // Only initDatingEmptySeats creates index 100 among the init methods, so with the other
        // layouts this is false unless setSeats supplied such a seat.
        return myVoiceSeat != null && myVoiceSeat.getIndex() == 100;
    }

    /**
     * 1麦上用户，2房主，3管理员 0 普通用户
     */
    public int getMyRole() {
        // Checked in order: seat -1 returns 3, seat 100 returns 2, seats 1 to 8 return 1. Any
        // other seat yields 0.
        if (getByIndex(-1) != null && getByIndex(-1).getUid() == UserSession.userUid) {
            return 3;
        } else if (getByIndex(100) != null && getByIndex(100).getUid() == UserSession.userUid) {
            return 2;
        } else {
            // Covers the ordinary seats of every layout built here: at most 1 to 7 for dating and
            // 1 to 8 for big rooms.
            for (int i = 1; i <= 8; i++) {
                if (getByIndex(i) != null && getByIndex(i).getUid() == UserSession.userUid) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Linear scan that returns the first seat with this index value, not the seat at this list
     * position.
     */
    public VoiceRoomSeat getByIndex(int index) {
        if (getSeats() == null || getSeats().size() == 0) {
            return null;
        }
        for (int i = 0; i < getSeats().size(); i++) {
            if (getSeats().get(i).getIndex() == index) {
                return getSeats().get(i);
            }
        }
        return null;
    }

    public VoiceRoomSeat getByStreamId(String streamId) {
        // A null or empty streamId returns null without scanning.
        if (getSeats() == null || getSeats().size() == 0 || TextUtils.isEmpty(streamId)) {
            return null;
        }
        for (int i = 0; i < getSeats().size(); i++) {
            if (streamId.equals(getSeats().get(i).getStreamId())) {
                return getSeats().get(i);
            }
        }
        return null;
    }

    /**
     * Returns -100, not -1, when the user is not found, because -1 is a real seat index. The first
     * seat with a matching uid wins.
     */
    public int getSeatIndex(int uid) {
        if (getSeats() == null) {
            return -100;
        }
        VoiceRoomSeat seat = null;
        int size = getSeats().size();
        for (int i = 0; i < size; i++) {
            seat = getSeats().get(i);
            if (seat.getUid() == uid) {
                return seat.getIndex();
            }
        }
        return -100;
    }

    /**
     * Same scan as getSeatIndex, but returns the seat itself, or null when not found.
     */
    public VoiceRoomSeat getSeat(int uid) {
        if (getSeats() == null) {
            return null;
        }
        VoiceRoomSeat seat = null;
        int size = getSeats().size();
        for (int i = 0; i < size; i++) {
            seat = getSeats().get(i);
            if (seat.getUid() == uid) {
                return seat;
            }
        }
        return null;
    }

    @Override
    public String getImage() {
        return room_img;
    }

    @Override
    public String getName() {
        return room_name;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The first member creates the list. Voice rooms write into an existing slot chosen by
     * getIndex() - 1, so getIndex 3 fills slot 2 and 0, or anything out of range, falls back to
     * slot 0. Other rooms put the master first, reuse an empty placeholder for a new user or
     * append, and update a known user in place.
     */
    public void addRoomMember(OnlineRoomMember newMember) {
        if (newMember == null) {
            return;
        }
        if (onlineRoomMembers == null) {
            onlineRoomMembers = new ArrayList<OnlineRoomMember>();
            onlineRoomMembers.add(newMember);
        } else {
            if (room_type == TYPE_VOICE) {
                int index = newMember.getIndex() - 1;
                if (index < 0 || index >= onlineRoomMembers.size()) {
                    index = 0;
                }
                // Copying into the existing object keeps the slot count fixed, so a voice room's
                // member list never grows here.
                onlineRoomMembers.get(index).copy(newMember);

            } else {
                int index = getMemberIndex(newMember.getUid());
                if (newMember.getIs_master() == OnlineRoomMember.ISMASTER) { //房主放到第一位
                    if (index != -1) {
                        onlineRoomMembers.remove(index);
                    }
                    onlineRoomMembers.add(0, newMember);
                } else {
                    if (index == -1) {
                        boolean isReplaced = replaceNullForNewUser(newMember);
                        if (!isReplaced) {
                            onlineRoomMembers.add(newMember);
                        }
                    } else {
                        onlineRoomMembers.get(index).copy(newMember);
                    }
                }

            }
        }
    }

    /**
     * Requires onlineRoomMembers to be non-null. Only the first UID_NULL placeholder is filled, so
     * the list keeps its length.
     */
    public boolean replaceNullForNewUser(OnlineRoomMember newMember) {
        OnlineRoomMember member = null;
        for (int i = 0; i < onlineRoomMembers.size(); i++) {
            member = onlineRoomMembers.get(i);
            if (member.getUid() == OnlineRoomMember.UID_NULL) { //空位
                member.copy(newMember);
                return true;
            }
        }
        return false;

    }

    /**
     * Out-of-range indexes are ignored. Voice rooms only mark the slot with uid -1. Other rooms
     * move an entry from the first six positions to the end, marked -1, and simply delete entries
     * further down. Example with 8 members: removing 2 moves that entry to position 7, while
     * removing 7 shrinks the list to 7.
     */
    public void removeRoomMember(int index) {
        if (onlineRoomMembers == null || onlineRoomMembers.isEmpty()) {
            return;
        }
        if (index < 0 || index >= onlineRoomMembers.size()) {
            return;
        }
        if (room_type == TYPE_VOICE) {
            onlineRoomMembers.get(index).setUid(-1);
        } else {
            if (index < 6) {
                OnlineRoomMember member = onlineRoomMembers.remove(index);
                member.setUid(-1);
                onlineRoomMembers.add(member);
            } else {
                onlineRoomMembers.remove(index);
            }
        }
    }

    /**
     * Returns the first position with this uid, or -1 when not found or when the list is unset.
     */
    public int getMemberIndex(int uid) {
        if (onlineRoomMembers == null) {
            return -1;
        }
        OnlineRoomMember member = null;
        int size = onlineRoomMembers.size();
        for (int i = 0; i < size; i++) {
            member = onlineRoomMembers.get(i);
            if (member.getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 修改房主
     */
    public void changeMaster(OnlineRoomMember newMaster) {
        // Every member, admins included, is reset to audience, and only the one matching
        // newMaster's uid becomes master. If none matches, nobody is master. newMaster must not be
        // null when the list is non-empty.
        if (onlineRoomMembers == null || onlineRoomMembers.isEmpty()) {
            return;
        }
        OnlineRoomMember member = null;
        int index = -1;
        int size = onlineRoomMembers.size();
        for (int i = 0; i < size; i++) {
            member = onlineRoomMembers.get(i);
            member.setIs_master(OnlineRoomMember.ISAUDIENCE);
            if (member.getUid() == newMaster.getUid()) {
                member.setIs_master(OnlineRoomMember.ISMASTER);
                index = i;
            }
        }
        // Only text rooms move the new master to the front; other types keep positions.
        if (room_type == TYPE_TEXT && index != -1) { //房主放到第一位
            member = onlineRoomMembers.remove(index);
            onlineRoomMembers.add(0, member);
        }
    }

    /**
     * 设置单个用户声音
     */
    public void setSounds(String[] userids, float[] sounds) {
        // sounds is read at the same position as the matching userids entry, so it must be at
        // least as long. Each member takes the first matching id. soundChanged is true only when
        // the value differed, and is reset to false for every member that was not matched.
        if (onlineRoomMembers == null) {
            return;
        }
        NumberParser np = NumberParser.getInstance();
        for (OnlineRoomMember member : onlineRoomMembers) {
            boolean isChanged = false;
            for (int i = 0; i < userids.length; i++) {
                if (member.getUid() != np.parse(userids[i])) {
                    continue;
                }

                if (member.getSound() != sounds[i]) {
                    isChanged = true;
                }
                member.setSound(sounds[i]);
                break;
            }
            member.setSoundChanged(isChanged);
        }

    }

    /**
     * 设置禁言状态
     */
    public void setMembersSilentType(int param, int targetUserId) {
        // targetUserId -1 means all members. param 0 mutes and any other value unmutes. Mute-all
        // skips placeholders and the master, while unmute-all also touches placeholders. Only
        // members whose state changes get soundChanged set, and existing flags are never cleared.
        // This branch requires a non-null list.
        if (targetUserId == -1) {
            int size = onlineRoomMembers.size();
            OnlineRoomMember member = null;
            for (int i = 0; i < size; i++) {
                member = onlineRoomMembers.get(i);
                if (param == 0) {
                    if (member.getUid() != OnlineRoomMember.UID_NULL && member.getIs_master() != OnlineRoomMember.ISMASTER) { //房主不管
                        if (member.getIs_speak() != SpeakStatus.stop.code) {
                            member.setSoundChanged(true);
                        }
                        member.setIs_speak(SpeakStatus.stop.code);
                    }
                } else {
                    if (member.getIs_speak() != SpeakStatus.speak.code) {
                        member.setSoundChanged(true);
                    }
                    member.setIs_speak(SpeakStatus.speak.code);
                }
            }
        } else {
            int index = getMemberIndex(targetUserId);
            if (index == -1) {
                return;
            }
            OnlineRoomMember member = onlineRoomMembers.get(index);
            // For example, param 0 maps to the stop code and param 1 maps to the speak code.
            int curState = param == 0 ? SpeakStatus.stop.code : SpeakStatus.speak.code;
            if (member.getIs_speak() != curState) {
                member.setSoundChanged(true);
            }
            member.setIs_speak(curState);
        }
    }

    /**
     * 现员在线人数
     */
    public int getOnlineCountFromMembers() {
        // Counts only real users, skipping UID_NULL placeholders; 0 when the list is unset or
        // empty.
        int result = 0;
        if (onlineRoomMembers != null && !onlineRoomMembers.isEmpty()) {
            for (OnlineRoomMember m : onlineRoomMembers) {
                if (m.getUid() != OnlineRoomMember.UID_NULL) {
                    ++result;
                }
            }
        }
        return result;
    }

    public OnlineRoomMember getMyRoomMember() {
        if (onlineRoomMembers == null || onlineRoomMembers.isEmpty()) {
            return null;
        }
        for (OnlineRoomMember m : onlineRoomMembers) {
            if (m.getUid() == UserSession.userUid) {
                return m;
            }
        }
        return null;
    }


    /**
     * Static starting value: random() * 1000 lies in [0, 1000), plus 1 and truncated gives 1 to
     * 1000. The counter is shared by all instances.
     */
    private static int currentSessionNumber = (int) ((Math.random() * 1000) + 1);

    /**
     * Increments before returning, so a start of 42 yields "43", then "44".
     */
    public static String generateSessionId() {
        currentSessionNumber++;
        return currentSessionNumber + "";
    }

    /**
     * Each rids entry is a list position, not a seat index value, and an out-of-range position
     * throws. Only occupied seats with uid above 0 are kept. Null rids, or no seats, return null
     * rather than an empty list.
     */
    public List<VoiceRoomSeat> getPkVoiceRoomSeat(int[] rids) {
        if (rids == null) {
            return null;
        }
        List<VoiceRoomSeat> list = new ArrayList<>();
        if (seats == null || seats.isEmpty()) {
            return null;
        } else {
            VoiceRoomSeat seat = null;
            int size = rids.length;
            for (int i = 0; i < size; i++) {
                seat = getSeats().get(rids[i]);
                if (seat != null && seat.getUid() > 0) {
                    list.add(seat);
                }
            }
        }
        return list;
    }

    public boolean isMixStreamPlaying() {
        // All three conditions must hold: a mix stream id, mixing switched on and playback
        // started.
        return !TextUtils.isEmpty(mix_stream_id) && mix_stream == MIX_STEAM_USE && mix_stream_play_state >= 1;
    }

    /**
     * Seated users come first, in seat order, and are not de-duplicated among themselves. Voice
     * members with uid above 0 are added only if not already present.
     */
    public List<Integer> getAllUsersIdList() {
        List<Integer> userList = new ArrayList<>();
        if (seats != null && !seats.isEmpty()) {
            for (int i = 0; i < seats.size(); i++) {
                if (!seats.get(i).isEmpty()) {
                    userList.add(seats.get(i).getUid());
                }
            }
        }
        List<RoomVoiceMember> roomVoiceMembers = getRoomVoiceMembers();
        if (roomVoiceMembers != null && !roomVoiceMembers.isEmpty()) {
            int roomVoiceMembersSize = roomVoiceMembers.size();
            int uid = 0;
            for (int i = 0; i < roomVoiceMembersSize; i++) {
                uid = roomVoiceMembers.get(i).getUid();
                if (uid > 0) {
                    if (!userList.contains(uid)) {
                        userList.add(uid);
                    }
                }
            }
        }

        return userList;
    }

    public VoiceRoomSeat getMyVoiceSeat() {
        // Looks up the seat through UserSession.getUid(), whereas the role checks above read
        // UserSession.userUid.
        return getSeat(UserSession.getUid());
    }

    /**
     * 获取约会房1到6号麦位上的嘉宾List
     *
     * @return 嘉宾List
     */

    public List<VoiceRoomSeat> getBlindDateChildGuests() {
        List<VoiceRoomSeat> userList = null;
        if (getSeats() == null) {
            return null;
        }
        userList = new ArrayList<>();
        VoiceRoomSeat seat;
        int size = getSeats().size();
        for (int i = 0; i < size; i++) {
            seat = getSeats().get(i);
            // Seats 1 to 6 with a positive uid, so host seat -1 and owner seat 100 are left out.
            if (seat.getIndex() > 0 && seat.getIndex() < 7 && seat.getUid() > 0) {
                userList.add(seat);
            }
        }
        return userList;
    }

    /**
     * 获取约会房已经点亮的嘉宾List
     *
     * @return 点亮的嘉宾List
     */

    public List<VoiceRoomSeat> getBlindDateLightingGuests() {
        List<VoiceRoomSeat> userList = null;
        // Built on the seated guests from getBlindDateChildGuests; null is passed on when seats is
        // unset.
        List<VoiceRoomSeat> guests = getBlindDateChildGuests();
        if (guests == null) {
            return null;
        }
        userList = new ArrayList<>();
        VoiceRoomSeat seatTmp;
        int size_tmp = guests.size();
        for (int i = 0; i < size_tmp; i++) {
            seatTmp = guests.get(i);
            if (seatTmp != null && seatTmp.getIndex() > 0 && seatTmp.getIndex() < 7 && seatTmp.getUid() > 0
                    && seatTmp.getLightState() == 1) {
                userList.add(seatTmp);
            }
        }
        return userList;
    }

    private boolean isInterestHead = false;


    public boolean isInterestHead() {
        return isInterestHead;
    }

    public void setInterestHead(boolean interestHead) {
        isInterestHead = interestHead;
    }

    public List<QuickDoorBean> getQuickEntryList() {
        return quickEntryList;
    }

    public void setQuickEntryList(List<QuickDoorBean> quickEntryList) {
        this.quickEntryList = quickEntryList;
    }
    @JSONField(name = "quick_entry_list")
    private List<QuickDoorBean> quickEntryList;

    public RoomVYing getVying() {
        return vying;
    }

    public void setVying(RoomVYing vying) {
        this.vying = vying;
    }

    public String getRoomNameExt() {
        return roomNameExt;
    }

    public void setRoomNameExt(String roomNameExt) {
        this.roomNameExt = roomNameExt;
    }

    /**
     * Setting the type that is already set does nothing. Otherwise the guest and partner lists
     * swap contents. For example, guest [A] and partner [B] become guest [B] and partner [A], and
     * the new type is stored. Both lists are non-null afterwards.
     */
    public void datingChangeSet(int datingType) {
        if (this.datingType == datingType) {
            return;
        }
        if (guestList == null) {
            guestList = new ArrayList<>();
        }
        if (partnerList == null) {
            partnerList = new ArrayList<>();
        }
        // A copy is needed because guestList is cleared before the partners are moved into it.
        List<DatingUser> tempList = new ArrayList<>(guestList);
        guestList.clear();
        guestList.addAll(partnerList);
        partnerList.clear();
        partnerList.addAll(tempList);
        tempList.clear();
        this.datingType = datingType;
    }

    /**
     * 自己是否已申请上麦
     */
    public boolean isAppliedDatingUpMirco() {
        // Looks in both the guest and partner lists for the current user, skipping null entries;
        // true on the first match in either list.
        if (guestList != null && !guestList.isEmpty()) {
            int size = guestList.size();
            for (int i = 0; i < size; i++) {
                if (guestList.get(i) != null && guestList.get(i).getUid() == UserSession.getUid()) {
                    return true;
                }
            }
        }
        if (partnerList != null && !partnerList.isEmpty()) {
            int size = partnerList.size();
            for (int i = 0; i < size; i++) {
                if (partnerList.get(i) != null && partnerList.get(i).getUid() == UserSession.getUid()) {
                    return true;
                }
            }
        }
        return false;
    }


}
