/*
 * Caches display data (name, avatar, role, awards) for message senders in static maps shared by
 * all instances. getUserInfo and refresh seed an entry from the message itself via
 * fillFromHistory. fetchIfStale then asks the IM SDK for the profile when none was requested
 * within the last hour, and the reply is merged by storeUserInfo and announced through
 * notifyListener. updateUserInfo lets callers push data and marks it fresh so no fetch follows.
 * Each instance holds its listener weakly, while the cached data lives as long as the class.
 */
package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.module.chat.model.MessageUserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装用户信息缓存的类
 */
public class UserInfoCache {


    /**
     * Keyed by sender uid from getFriendJid; static, so entries outlive any instance.
     */
    private static Map<String, MessageUserInfo> userInfos = new HashMap<>();
    /**
     * Time in ms of the last fetch or push per uid, used only for the TTL check.
     */
    private static Map<String, Long> lastFetchTimes = new HashMap<>();
    /**
     * One hour in milliseconds.
     */
    public static final long CACHE_TTL_MS = 3600000L;

    private WeakReference<UserInfoListener> callbackRef;

    public UserInfoCache(UserInfoListener listener) {
        this.callbackRef = new WeakReference<>(listener);
    }

    public MessageUserInfo getUserInfo(BaseHistory message) {
        // A cached entry is returned as is; staleness is checked only by refresh or the first time
        // a uid is seen.
        if (userInfos.containsKey(message.getFriendJid())) return userInfos.get(message.getFriendJid());
        fillFromHistory(message);
        // Example: for a uid seen for the first time, last is null, so a fetch starts, and the
        // entry returned already holds whatever the message carried.
        fetchIfStale(message.getFriendJid());
        return userInfos.get(message.getFriendJid());
    }

    public void refresh(BaseHistory msg) {
        String uid = msg.getFriendJid();
        // An empty uid is skipped here, unlike in getUserInfo.
        if (TextUtils.isEmpty(uid)) return;
        fillFromHistory(msg);
        fetchIfStale(uid);
    }



    private void fillFromHistory(BaseHistory msg){
        MessageUserInfo userInfo = userInfos.get(msg.getFriendJid());
        if(userInfo == null){
            userInfo = new MessageUserInfo();
            userInfos.put(msg.getFriendJid(), userInfo);
            userInfo.friendUid = msg.getFriendJid() ;
        }

        // Only group messages carry sender name, avatar and role; other messages only create the
        // entry.
        if(msg instanceof GroupMsgHistory){
            GroupMsgHistory groupMessage = (GroupMsgHistory)msg;
            userInfo.role = groupMessage.getRole();

            boolean isChange = false ;
            // One branch runs per call: fill the cached name if it is missing and the message has
            // one, else the cached icon likewise, else copy cached values into a message lacking a
            // name or avatar.
            if(TextUtils.isEmpty(userInfo.friendName) && !TextUtils.isEmpty(groupMessage.getFriendUsername())){
                userInfo.friendName = groupMessage.getFriendUsername();
            }else if(TextUtils.isEmpty(userInfo.friendIcon) && !TextUtils.isEmpty(groupMessage.getFriendHeadimgurl())){
                userInfo.friendIcon = groupMessage.getFriendHeadimgurl();
            }else if(TextUtils.isEmpty(groupMessage.getFriendHeadimgurl()) || TextUtils.isEmpty(groupMessage.getFriendUsername())){
                if(!TextUtils.isEmpty(userInfo.friendName)){
                    isChange = true ;
                    groupMessage.setFriendUsername(userInfo.friendName);
                }
                if(!TextUtils.isEmpty(userInfo.friendIcon)){
                    isChange = true ;
                    groupMessage.setFriendHeadimgurl(userInfo.friendIcon);
                }
                if(isChange){
                    // Persists only when something was copied into the message.
                    ChatDbManager.getInstance().saveGroupMsg(groupMessage);
                }
            }
        }
    }

    public void updateUserInfo(String friendUid, List<UserAward> awards, String friendName, String friendIcon) {
        // Counts as a fetch, so fetchIfStale waits the full TTL before asking the SDK.
        lastFetchTimes.put(friendUid, System.currentTimeMillis());
        storeUserInfo(friendUid, awards, friendName, friendIcon);
    }

    private void storeUserInfo(String friendUid, List<UserAward> awards, String friendName, String friendicon) {
        MessageUserInfo userInfo = userInfos.get(friendUid);
        if (userInfo == null) {
            userInfo = new MessageUserInfo();
            userInfos.put(friendUid, userInfo);
            userInfo.friendUid = friendUid ;
        }
        // An empty name or icon keeps the previous value, but the award list is replaced even with
        // null.
        userInfo.friendName = TextUtils.isEmpty(friendName) ? userInfo.friendName : friendName;
        userInfo.friendIcon = TextUtils.isEmpty(friendicon) ? userInfo.friendIcon : friendicon;
        userInfo.awardList = awards;
    }

    /**
     * 调用诺通知监听者
     */
    public void notifyListener() {
        // Does nothing once the listener has been collected.
        if (callbackRef != null && callbackRef.get() != null) callbackRef.get().onUserInfoChanged();
    }

    private void fetchIfStale(String friendUid) {
        Long last = lastFetchTimes.get(friendUid);
        long now = System.currentTimeMillis();
        if (last == null || now - last > CACHE_TTL_MS) {
            fetchProfile(friendUid);
        }
    }

    private void fetchProfile(final String uid) {
        // Stamped before the request so calls made while it runs do not start another; onError
        // does nothing, so a failed uid is not retried until the TTL passes.
        lastFetchTimes.put(uid, System.currentTimeMillis());
        List<String> uids = new ArrayList<>();
        uids.add(uid);
        TIMFriendshipManager.getInstance().getUsersProfile(uids, false, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleProfiles((List<TIMUserProfile>) data);
            }

            public void handleProfiles(List<TIMUserProfile> profiles) {
                if (profiles == null || profiles.isEmpty()) return;
                // Only one uid was requested, so only the first profile is read.
                TIMUserProfile userProfile = profiles.get(0);
                if (userProfile == null) return;
                String islandName = null;
                String islandIcon = null;

                islandName = userProfile.getNickName();
                islandIcon = userProfile.getFaceUrl();

                List<UserAward> awardList = null;
                if(userProfile.getCustomInfo() != null){
                    // Awards come from this custom field: the bytes become a string, are
                    // Base64-decoded and parsed as JSON, and its award_list is parsed as UserAward
                    // items. Without the field, awardList stays null and clears the stored awards.
                    byte[] awardListBytes = userProfile.getCustomInfo().get("Tag_Profile_Custom_Json");
                    if (awardListBytes != null) {
                        String awardListStr = new String(awardListBytes);
                        byte[] customJsonBytes = com.selvolio.needu.common.util.CodecUtil.base64Decode(awardListStr);
                        JSONObject customJson = JSONObject.parseObject(new String(customJsonBytes));
                        String awardListJson = customJson.getString("award_list");
                        awardList = JSONObject.parseObject(awardListJson, new TypeReference<List<UserAward>>() {
                        });
                    }
                }
                CcpLogHelper.error("wx", "userProfile=" + JSONObject.toJSONString(userProfile));
                storeUserInfo(uid, awardList, islandName, islandIcon);
                // The listener is notified for each handled profile, even if nothing changed.
                notifyListener();
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public interface UserInfoListener {

        void onUserInfoChanged();
    }

}
