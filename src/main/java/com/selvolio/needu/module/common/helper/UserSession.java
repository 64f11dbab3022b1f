/*
 * Holds the logged-in user's state in static fields shared across the app, and persists parts of
 * it in several stores. saveToBundle and restoreFromBundle carry the uid, state, login time,
 * current user, assistant, past-lover and circle-notify entries and the follow set through a
 * Bundle, with objects stored as fastjson strings. The login helpers write the uid and credentials
 * to DictStore groups. restoreLoginInfo copies values from MMKV into DictStore when no login_info
 * group exists, and saveUser writes the current user through ChatDbManager. Init methods build
 * placeholder users and message lists for fixed ids, and follow, unfollow and addFollows mirror
 * the follow set to CacheHelper.
 */
package com.selvolio.needu.module.common.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.DictStore;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.module.common.model.UserPermission;
import com.selvolio.needu.module.common.config.BbsSection;
import com.melvevan.libs.constant.work.Gender;
import com.melvevan.libs.analyze.WeAnalysis;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserSession {

    public static final String KEY_UID = "appUid";
    public static final String KEY_USER = "appUser";
    public static final String KEY_LAST_LOGIN_TIME = "appllt";
    public static final String KEY_ASSISTANT = "appAssistant";
    public static final String KEY_PAST_LOVER = "appPastLover";
    public static final String KEY_CIRCLE_NOTIFY = "appCircleNotify";
    public static final String KEY_FOLLOW_SET = "appFollowSet";
    public static final String KEY_STATE = "appState";

    public static final String APP_NAME = "NeedU";
    public static final String OFFICIAL_NICKNAME = "法官";

    /**
     * The chat and group currently open. isOpenChat compares a uid against openChatUid with
     * TextUtils.equals.
     */
    public static String openChatUid = "";
    public static String openChatNickname = "";
    public static String openGroupId = "";
    public static String openMucGroupId = "";

    public static int userState = -1;
    public static int userUid = 0;
    /**
     * Null when logged out. The getters below then return defaults: 0 for sex, "" for strings,
     * null for the phone and -1 for verify state.
     */
    public static WEUserInfo currentUser = null;
    public static long lastLoginTime = 0;
    public static WELoversUserInfo assistantUser = null;
    public static WELoversUserInfo activityInfoUser = null;
    public static WELoversUserInfo groupMessageUser = null;
    public static WELoversUserInfo pastLoverUser = null;
    public static WELoversUserInfo requestUser = null;
    public static GroupDetailInfo groupNotifyInfo = null;
    public static MsgList assistantMsgList = null;
    public static MsgList activityMsgList = null;
    public static MsgList groupMsgList = null;
    public static MsgList requestMsgList = null;

    /**
     * Uid 1 is the assistant. Its string form is matched by isAssistantId and used as the friend
     * jid of its message list.
     */
    public static final Integer ASSISTANT_UID = 1;
    public static final Integer SECOND_SPECIAL_UID = 2;

    /**
     * Built by UserPermissionHelper from the stored permission list. An empty savePermissions sets
     * it to null, and loadPermissions leaves it unchanged when nothing is stored.
     */
    public static Map<String, Set<String>> permissionMap;

    /**
     * Uids the current user follows. restoreFromBundle replaces the whole instance.
     */
    private static HashSet<Integer> followSet = new HashSet<>();

    /**
     * A null bundle is ignored. The primitives are always written, but objects only when non-null,
     * so restoreFromBundle leaves the matching static untouched when a key is absent.
     */
    public static void saveToBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        bundle.putInt(KEY_STATE, userState);
        bundle.putInt(KEY_UID, userUid);

        if (currentUser != null) {
            bundle.putString(KEY_USER, JSONObject.toJSONString(currentUser));
        }

        bundle.putLong(KEY_LAST_LOGIN_TIME, lastLoginTime);

        if (assistantUser != null) {
            bundle.putString(KEY_ASSISTANT, JSONObject.toJSONString(assistantUser));
        }

        if (pastLoverUser != null) {
            bundle.putString(KEY_PAST_LOVER, JSONObject.toJSONString(pastLoverUser));
        }

        if (groupNotifyInfo != null) {
            bundle.putString(KEY_CIRCLE_NOTIFY, JSONObject.toJSONString(groupNotifyInfo));
        }

        bundle.putSerializable(KEY_FOLLOW_SET, followSet);
    }

    public static void restoreFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // A single try covers every key, so a parse failure stops the restore at that point:
        // fields before it are restored and fields after it keep their old values.
        try {
            if (bundle.containsKey(KEY_STATE)) {
                userState = bundle.getInt(KEY_STATE);
            }

            if (bundle.containsKey(KEY_UID)) {
                userUid = bundle.getInt(KEY_UID);
            }

            if (bundle.containsKey(KEY_USER)) {
                currentUser = JSONObject.parseObject(bundle.getString(KEY_USER), WEUserInfo.class);
            }

            if (bundle.containsKey(KEY_LAST_LOGIN_TIME)) {
                lastLoginTime = bundle.getLong(KEY_LAST_LOGIN_TIME);
            }

            if (bundle.containsKey(KEY_ASSISTANT)) {
                assistantUser = JSONObject.parseObject(
                        bundle.getString(KEY_ASSISTANT), WELoversUserInfo.class);
            }

            if (bundle.containsKey(KEY_PAST_LOVER)) {
                pastLoverUser = JSONObject.parseObject(
                        bundle.getString(KEY_PAST_LOVER), WELoversUserInfo.class);
            }

            if (bundle.containsKey(KEY_CIRCLE_NOTIFY)) {
                groupNotifyInfo = JSONObject.parseObject(
                        bundle.getString(KEY_CIRCLE_NOTIFY), GroupDetailInfo.class);
            }

            if (bundle.containsKey(KEY_FOLLOW_SET)) {
                // The unchecked cast depends on saveToBundle having stored a HashSet<Integer>
                // under this key.
                followSet = (HashSet<Integer>) bundle.getSerializable(KEY_FOLLOW_SET);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the login time as 10,000 ms before now; a call at 1,000,000 stores 990,000.
     */
    public static void refreshLoginTime() {
        lastLoginTime = System.currentTimeMillis() - 10000;
    }

    public static boolean isOpenChat(String uid) {
        return TextUtils.equals(openChatUid, uid);
    }

    /**
     * A jid counts as a contact when loverMessageHelper finds it at some index or sweetMessages
     * reports it.
     */
    public static boolean isInContactList(String jid) {
        return AppInitializer.getInstance().loverMessageHelper.indexOf(jid) != -1
                || AppInitializer.getInstance().sweetMessages.hasItem(jid);
    }

    public static void initAssistantUser() {
        assistantUser = new WELoversUserInfo();
        assistantUser.setUid(ASSISTANT_UID);
        assistantUser.setNickname(APP_NAME);
    }

    public static void initAssistantMsg() {
        assistantMsgList = new MsgList();
        assistantMsgList.setFriendJid(String.valueOf(ASSISTANT_UID));
        assistantMsgList.setNickname(APP_NAME);
    }

    /**
     * Needs both a cached user and a non-empty token; either one alone reports no session.
     */
    public static boolean hasUserSession() {
        return currentUser != null && !TextUtils.isEmpty(CommonUtils.getTokenValue());
    }

    /**
     * When the database has no assistant message list, this creates and stores a default one, then
     * copies its unread count onto assistantUser. assistantUser must already be set by
     * initAssistantUser or restoreFromBundle, or the last line throws a NullPointerException.
     */
    public static void ensureAssistantMsgList() {
        MsgList msgList = ChatDbManager.getInstance().findMsgList(String.valueOf(ASSISTANT_UID));
        if (msgList == null) {
            msgList = new MsgList();
            msgList.setMsgType(0);
            msgList.setLastItemType(0);
            msgList.setMyJid(getUidString());
            msgList.setFriendJid(ASSISTANT_UID + "");
            msgList.setNickname(APP_NAME);

            // A failed insert is only logged, and the unsaved list still supplies the unread
            // count.
            try {
                ChatDbManager.getInstance().getMsgListDao().createOrUpdate(msgList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        assistantUser.setUnReadCount(msgList.getUnread());
    }

    /**
     * Fixed negative uids mark the placeholder entries: -5 for activity info, -7 for group
     * messages and -6 for requests. initSpecialMsgLists uses the same values as friend jids, and
     * initPastLover uses -2.
     */
    public static void initSpecialUsers() {
        activityInfoUser = new WELoversUserInfo();
        activityInfoUser.setUid(-5);
        activityInfoUser.setNickname(AppInitializer.getInstance().getApplication().getString(
                R.string.activity_info));

        groupMessageUser = new WELoversUserInfo();
        groupMessageUser.setUid(-7);
        groupMessageUser.setNickname(AppInitializer.getInstance().getApplication().getString(
                R.string.group_message));

        requestUser = new WELoversUserInfo();
        requestUser.setUid(-6);
        requestUser.setNickname(AppInitializer.getInstance().getApplication().getString(
                R.string.request_message));
    }

    public static void initSpecialMsgLists() {
        activityMsgList = new MsgList();
        activityMsgList.setFriendJid(String.valueOf(-5));
        activityMsgList.setNickname(AppInitializer.getInstance().getApplication().getString(
                R.string.activity_info));

        groupMsgList = new MsgList();
        groupMsgList.setFriendJid(String.valueOf(-7));
        groupMsgList.setNickname(AppInitializer.getInstance().getApplication().getString(
                R.string.group_message));

        requestMsgList = new MsgList();
        requestMsgList.setFriendJid(String.valueOf(-6));
        requestMsgList.setNickname(AppInitializer.getInstance().getApplication().getString(
                R.string.request_message));
    }

    public static void initPastLover() {
        pastLoverUser = new WELoversUserInfo();
        pastLoverUser.setUid(-2);
        pastLoverUser.setNickname(
                AppInitializer.getInstance().getApplication().getString(R.string.ex_list_title));
    }

    /**
     * Circle id -1 with a name from resources marks the placeholder circle-notify entry that
     * saveToBundle carries.
     */
    public static void initGroupNotify() {
        groupNotifyInfo = new GroupDetailInfo();
        groupNotifyInfo.setCircle_id(-1);
        groupNotifyInfo.setCircle_name(
                AppInitializer.getInstance().getApplication().getString(R.string.group_notify));
    }

    public static String getUidString() {
        return String.valueOf(userUid);
    }

    public static int getUid() {
        return userUid;
    }

    /**
     * Returns -1 when no user is cached. Otherwise it returns the user's verify state, where
     * isVerifyPassed checks for 3 and isVerifyRejected for 2.
     */
    public static int getVerifyState() {
        return currentUser == null ? -1 : currentUser.getVerifyState();
    }

    /**
     * -1 (no user), 0 and 1 all count as pending or none; 2 and 3 do not.
     */
    public static boolean isVerifyPendingOrNone() {
        int state = getVerifyState();
        return state == -1
                || state == 0
                || state == 1;
    }

    public static boolean isVerifyPassed() {
        return getVerifyState() == 3;
    }

    public static boolean isVerifyRejected() {
        return getVerifyState() == 2;
    }

    public static boolean isUid(int value) {
        return userUid == value;
    }

    public static int getSex() {
        return currentUser == null ? 0 : currentUser.getSex();
    }

    public static String getNickname() {
        return currentUser == null ? "" : currentUser.getNickname();
    }

    public static String getHeadIconUrl() {
        return currentUser == null ? "" : currentUser.getHeadImgIconUrl();
    }

    public static String getTreasureDesc() {
        return currentUser == null ? "" : currentUser.getTreasure_desc();
    }

    /**
     * The uid is written as a string to login_info/user_uid before the static changes. It is
     * pushed to the WeAnalysis config only when that config exists.
     */
    public static void setUid(int uid) {
        String val = String.valueOf(uid);
        DictStore.getInstance().putValue("login_info", "user_uid", val);
        userUid = uid;

        if (WeAnalysis.getInstance().getConfig() != null) {
            WeAnalysis.getInstance().getConfig().uid = userUid;
        }
    }

    public static void removeUserData(int uid) throws Exception {
        ChatDbManager.getInstance().deleteUserInfo(uid);
    }

    /**
     * Clears the token, uid and cached user, then blanks both third-party records. Account and
     * password in login_info, permissionMap and the follow set are left as they were.
     */
    public static void logout() {
        CommonUtils.saveToken("", 0);
        userUid = 0;
        currentUser = null;
        clearThirdPartyLogin();
        CommonUtils.saveThirdLoginInfo(AppInitializer.getInstance().getApplication(),
                "", "", "", "", "", "");
    }

    /**
     * A different instance takes the database id of the row stored for the current userUid, so
     * createOrUpdate updates that row instead of inserting a new one. Passing currentUser itself
     * simply writes it back. Database errors propagate to the caller.
     */
    public static void saveUser(WEUserInfo user) throws Exception {
        if (user != currentUser) {
            WEUserInfo existing = ChatDbManager.getInstance().findUserInfo(userUid);
            if (existing != null) {
                user.setId(existing.getId());
            }
            currentUser = user;
        }

        ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(currentUser);
    }

    /**
     * Permissions are stored per uid in the user_perm group, so this should run after setUid.
     * Empty or missing data leaves permissionMap unchanged, and a parse failure is only logged.
     */
    public static void loadPermissions() {
        String permJson = DictStore.getInstance().getValue(
                "user_perm", getUidString(), "");
        if (TextUtils.isEmpty(permJson)) {
            return;
        }
        try {
            List<UserPermission> perms = JSONObject.parseObject(permJson,
                    new TypeReference<List<UserPermission>>() {
                    });
            permissionMap = UserPermissionHelper.buildPermissionMap(perms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input stores an empty string and clears the map; loadPermissions later treats
     * that empty string as nothing stored.
     */
    public static void savePermissions(List<UserPermission> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            DictStore.getInstance().putValue("user_perm", getUidString(), "");
            permissionMap = null;
            return;
        }

        try {
            DictStore.getInstance().putValue("user_perm", getUidString(),
                    JSONObject.toJSONString(permissions));
            permissionMap = UserPermissionHelper.buildPermissionMap(permissions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the bound phone, falling back to mobile_phone when it is empty. Returns null when no
     * user is cached.
     */
    public static String getPhone() {
        if (currentUser == null) {
            return null;
        }
        return TextUtils.isEmpty(currentUser.getBindPhone())
                ? currentUser.getMobile_phone()
                : currentUser.getBindPhone();
    }

    public static boolean hasPhone() {
        return !TextUtils.isEmpty(getPhone());
    }

    /**
     * Does nothing without a user. If the database write fails, the new phone stays only in
     * memory.
     */
    public static void setBindPhone(String phone) {
        if (currentUser == null) {
            return;
        }

        currentUser.setBindPhone(phone);
        try {
            ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(currentUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * An account login blanks the third-party fields both in DictStore and in CommonUtils' record.
     * saveThirdPartyLogin does the reverse and blanks account and password instead.
     */
    public static void saveAccountLogin(int uid, String account, String password) {
        setUid(uid);

        DictStore.getInstance().putValues("login_info", new String[][]{
                {"user_uid", "" + uid},
                {"user_account", account},
                {"user_password", password}
        });

        DictStore.getInstance().putValues("login_third_info", new String[][]{
                {"user_third_type", ""},
                {"user_openid", ""}
        });

        CommonUtils.saveThirdLoginInfo(AppInitializer.getInstance().getApplication(),
                "", "", "", "", "", "");
    }

    public static void saveThirdPartyLogin(int uid, String type, String openId) {
        setUid(uid);

        DictStore.getInstance().putValues("login_third_info", new String[][]{
                {"user_third_type", type},
                {"user_openid", openId}
        });

        DictStore.getInstance().putValues("login_info", new String[][]{
                {"user_uid", "" + uid},
                {"user_account", ""},
                {"user_password", ""}
        });
    }

    public static void saveImSign(String sign) {
        DictStore.getInstance().putValue("login_im_sign", "login_im_sign", sign);
    }

    /**
     * Starts fetching the city list into path when the file is absent. It returns true whether or
     * not the file existed or the fetch succeeded.
     */
    public static boolean ensureFileExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            ConfigUtil.fetchCityList(path);
        }
        return true;
    }

    /**
     * Runs only while DictStore has no login_info group. Each group is written only when its
     * leading value (token, account, third-party type or uid) is non-empty; password and openid
     * are written along with their group even when empty.
     */
    public static void restoreLoginInfo() {
        if (DictStore.getInstance().getDict("login_info") != null) {
            return;
        }

        String token = MmkvUtils.getString3(CommonUtils.getTokenPrefix(), "");
        String account = MmkvUtils.getString3("user_account", "");
        String password = MmkvUtils.getString3("user_password", "");
        String thirdType = MmkvUtils.getString3("user_third_type", "");
        String openid = MmkvUtils.getString3("user_openid", "");
        String uid = MmkvUtils.getString3("user_uid", "");

        if (!TextUtils.isEmpty(token)) {
            // The token goes into the http group under the same prefix key it had in MMKV.
            DictStore.getInstance().putValue("http", CommonUtils.getTokenPrefix(), token);
        }

        if (!TextUtils.isEmpty(account)) {
            DictStore.getInstance().putValues("login_info", new String[][]{
                    {"user_account", account},
                    {"user_password", password}
            });
        }

        if (!TextUtils.isEmpty(thirdType)) {
            DictStore.getInstance().putValues("login_third_info", new String[][]{
                    {"user_third_type", thirdType},
                    {"user_openid", openid}
            });
        }

        if (!TextUtils.isEmpty(uid)) {
            DictStore.getInstance().putValue("login_info", "user_uid", uid);
        }
    }

    public static void clearThirdPartyLogin() {
        DictStore.getInstance().putValues("login_third_info", new String[][]{
                {"user_third_type", ""},
                {"user_openid", ""}
        });
    }

    /**
     * Clears the logging-in flag first, then logs out of IM and sends what = 1 to the handler.
     */
    public static void exitIm(ExitHandler handler) {
        ImManager.setLoggingIn(false);
        ImManager.logout();
        handler.sendEmptyMessage(1);
    }

    /**
     * Complete means a nickname, an avatar url and a sex equal to Gender.female or Gender.male.
     * isFullProfile also requires city, category and birthday.
     */
    public static boolean isProfileComplete() {
        return currentUser != null
                && !TextUtils.isEmpty(currentUser.getNickname())
                && (currentUser.getSex() == Gender.female.value.intValue()
                || currentUser.getSex() == Gender.male.value.intValue())
                && !TextUtils.isEmpty(currentUser.getHeadimgurl());
    }

    public static boolean isFullProfile() {
        return currentUser != null
                && !TextUtils.isEmpty(currentUser.getNickname())
                && !TextUtils.isEmpty(currentUser.getCity())
                && (currentUser.getSex() == Gender.female.value.intValue()
                || currentUser.getSex() == Gender.male.value.intValue())
                && !TextUtils.isEmpty(currentUser.getHeadimgurl())
                && !TextUtils.isEmpty(currentUser.getCategory())
                && !TextUtils.isEmpty(currentUser.getBirthday());
    }

    /**
     * "0" is caught before parsing. Any other non-null string counts as unknown when NumberParser
     * yields a value of zero or less.
     */
    public static boolean isZeroOrUnknownId(String id) {
        return id == null || id.equals("0") || NumberParser.getInstance().parseNumber(id) <= 0;
    }

    public static boolean isAssistantId(String id) {
        return id != null && id.equals(ASSISTANT_UID.toString());
    }

    public static boolean isSecondSpecialId(String id) {
        return id != null && id.equals(SECOND_SPECIAL_UID.toString());
    }

    /**
     * Clears memory only. The cached copy is rewritten at the next follow, unfollow or addFollows.
     */
    public static void clearFollows() {
        followSet.clear();
    }

    /**
     * Returns 1 if the uid is followed, otherwise 0. The int is boxed to Integer for the set
     * lookup.
     */
    public static int getFollowState(int uid) {
        return followSet.contains(uid) ? 1 : 0;
    }

    public static void unfollow(int uid) {
        followSet.remove(uid);
        syncFollows();
    }

    /**
     * An already-followed uid returns early, so no redundant cache write happens.
     */
    public static void follow(int uid) {
        if (getFollowState(uid) > 0) {
            return;
        }
        followSet.add(uid);
        syncFollows();
    }

    public static void addFollows(List<Integer> uids) {
        if (uids == null || uids.isEmpty()) {
            return;
        }
        followSet.addAll(uids);
        syncFollows();
    }

    /**
     * Writes the whole set as a JSON array, asynchronously, under the userFollowerUidList section
     * code.
     */
    private static void syncFollows() {
        ArrayList<Integer> list = new ArrayList<>(followSet);
        String json = JSONObject.toJSONString(list);
        CacheHelper.getInstance().saveCacheWithKeyAsync(
                BbsSection.userFollowerUidList.code.intValue(), json, null);
    }

    /**
     * Reads the value saveImSign stored, or an empty string when there is none.
     */
    public static String getImSign() {
        return DictStore.getInstance().getValue("login_im_sign", "login_im_sign", "");
    }
}
