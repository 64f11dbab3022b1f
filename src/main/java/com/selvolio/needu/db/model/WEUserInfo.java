/*
 * Holds one user's profile as an ORMLite row in table WEUserInfo, with the @DatabaseField members
 * stored as columns and every other member living only in memory or in Java/JSON serialization.
 * Photos, hobbies and awards each exist twice: as a typed list and as a fastjson string column.
 * List setters write the JSON, JSON setters parse it back into the list, and the list getters for
 * photos, hobbies and awards parse lazily when only the string is present. The phone number is
 * mirrored between mobile_phone and bindPhone. Copy helpers move the editable subset of fields
 * between two instances.
 */
package com.selvolio.needu.db.model;

import android.content.Context;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.bbs.model.UserGameInfo;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.model.UserConfig;
import com.selvolio.needu.module.common.model.UserPermission;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.model.VGift;
import com.selvolio.needu.module.user.model.Badge;
import com.selvolio.needu.module.user.model.Hobby;
import com.selvolio.needu.module.user.model.Job;
import com.selvolio.needu.module.user.model.StoreTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DatabaseTable(tableName = "WEUserInfo")
public class WEUserInfo implements Serializable {

    public static final int TYPE_DISTURB_CURRENT = 0;
    public static final int TYPE_DISTURB_HI = 1;
    public static final int DISTURB_CURRENT_CLOSE = 1;
    public static final int DISTURB_HI_CLOSE = 2;


    /**
     * Fixed so that Java-serialized instances keep deserializing; changing it makes previously
     * serialized data unreadable.
     */
    private static final long serialVersionUID = -3607630052324196934L;

    /**
     * getVerifyStateStr maps these to indexes 0 to 3 of R.array.user_auth_state, with ADULT and
     * YOUNG both mapped to index 3.
     */
    public static final int VERIFY_STATE_NORMAL = -1;
    public static final int VERIFY_STATE_FAIL = 0;
    public static final int VERIFY_STATE_ING = 1;
    public static final int VERIFY_STATE_ADULT = 2;
    public static final int VERIFY_STATE_YOUNG = 3;

    public static final int HEAD_ADUIT_NORMAL = 0;
    public static final int HEAD_ADUIT_ING = 1;

    public static final int IS_NEW_USER = 1;
    public static final int IS_OLD_USER = 0;

    /**
     * Null values in these public columns are read back as "" through their getters, while direct
     * field access still sees null.
     */
    @DatabaseField
    public String birthday;
    @DatabaseField
    public String category;
    @DatabaseField
    public String email;
    @DatabaseField
    public String city;

    private String sign;  // 交友宣言

    @DatabaseField
    private String country;
    @DatabaseField
    private int disturb;
    @DatabaseField
    private String headimgurl;
    @DatabaseField
    private int job_id;
    @DatabaseField
    private String languages;
    @DatabaseField
    private int match_state;
    @DatabaseField
    private String mobile_phone;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private String passwd;
    @DatabaseField
    private String province;
    @DatabaseField
    private long register_time;
    @DatabaseField
    public long action_time;
    @DatabaseField
    private String remark;
    @DatabaseField
    private int sex;
    @DatabaseField
    private String type;
    @DatabaseField
    private String school_name;
    @DatabaseField
    private String job_name;

    @DatabaseField
    private String openid;
    @DatabaseField
    private String userId;
    @DatabaseField
    private int uid;
    /**
     * Assigned by ORMLite on insert and separate from uid and userId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Persisted form of hobbies, kept in step by setHobbies and setHobbies_json.
     */
    @DatabaseField
    private String hobbies_json;
    @DatabaseField
    private String mood;
    /**
     * Persisted form of photos. ORMLite fills the column by reflection without calling setters, so
     * photos stays null until getPhotos or dbToObj parses it.
     */
    @DatabaseField
    private String photos_json;
    @DatabaseField
    private int headimg_audit = HEAD_ADUIT_NORMAL;  //1为待审核，0为正常
    /**
     * Neither value is a column, though the matching *_desc subtitles below are.
     */
    private int treasure; // 个人财富值
    private int charm; // 个人魅力值
    @DatabaseField
    private String treasure_desc; //个人财富副标题
    @DatabaseField
    private String charm_desc; //个人魅力副标题

    private int treasure_rank;// 个人财富上榜排名，默认 0-不上榜
    private int charm_rank;// 魅力财富上榜排名，默认 0-不上榜

    /**
     * Filled lazily from the cache by getAppConfig and pushed to the cache by setAppConfig.
     */
    protected UserConfig appConfig;//app配置信息表

    /**
     * These objects and lists are not columns. The job is kept in the table only through job_id
     * and job_name, which setJob derives.
     */
    private Job job;
    private List<VGift> gifts; //用户所有礼物列表，部分信息
    private List<Hobby> hobbies;
    private List<Image> photos;
    private List<StoreTools> props;
    private List<Badge> badges;  //徽章集合
    private List<UserGameInfo> gamecards;//用户游戏名片列表
    private List<UserPermission> user_perm_list;//用户特定权限列表
    private List<GroupDetailInfo> circle_list;//用户参与的圈子信息列表
    private List<RoomInfo> chatroom_list;//用户参与的候语室信息列表


    private int follow_state;
    private int follow_cnt;
    private int fans_cnt;
    private int goldCount;//金币
    private int grade; //等级
    private int post_cnt;
    private boolean checked;
    /**
     * Persisted form of award_list. setAward_list writes null for a null list, but notifyAwardList
     * writes "" for a null or empty list.
     */
    @DatabaseField
    public String award_json;
    protected List<UserAward> award_list;
    private RoomInfo current_chatroom;
    private int votes;
    private int new_user;//是否新注册用户 1,是，否则否

    /**
     * Filled by the setter and the two converting constructors, but getHeadImgIconUrl never reads
     * it and always derives the URL from headimgurl.
     */
    protected String headImgIconUrl;
    private String version;  //版本号
    public WEUserInfo() {

    }

    /**
     * Returns -1 when the string is under 10 characters, has fewer than 3 "_" parts, or its last
     * part has fewer than 2 dot-separated numbers. For example, "ios_v3_3.0.0" splits into ios /
     * v3 / 3.0.0, gives major 3, and returns 1. "ios_v2_2.8.1" gives major 2 and minor 8, below
     * 2.9, and returns -1. Only an "ios" prefix (any case) gets the numeric check, so
     * "android_v1_1.0" returns 1 without parsing.
     */
    public int getVersionState() {
        // 版本号格式如 ios_v3_3.0.0，1 为正常，-1 为不可用
        if (version == null || version.length() < 10) return -1;
        String[] versions = version.split("_");
        if (versions == null || versions.length < 3) return -1;
        String codeVersion = versions[versions.length - 1];
        String[] vs = codeVersion.split("\\.");
        if (vs == null || vs.length < 2) return -1;
        if (versions[0].toLowerCase().equals("ios")) {
            try {
                int major = Integer.parseInt(vs[0]);
                int minor = Integer.parseInt(vs[1]);
                if (major < 2 || (major == 2 && minor < 9)) {
                    return -1;
                }
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return 1;
    }

    public int getPost_cnt() {
        return post_cnt;
    }

    public void setPost_cnt(int post_cnt) {
        this.post_cnt = post_cnt;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getNew_user() {
        return new_user;
    }

    public void setNew_user(int new_user) {
        this.new_user = new_user;
    }

    public List<RoomInfo> getChatroom_list() {
        return chatroom_list;
    }

    public void setChatroom_list(List<RoomInfo> chatroom_list) {
        this.chatroom_list = chatroom_list;
    }

    public List<GroupDetailInfo> getCircle_list() {
        return circle_list;
    }

    public void setCircle_list(List<GroupDetailInfo> circle_list) {
        this.circle_list = circle_list;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Offsets the given uid by 10000, e.g. uid 5 gives 10005, and reads no instance state.
     */
    public static int getUserNum(int uid) {
        return uid + 10000;
    }
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public String getHeadimgurl() {
        return headimgurl == null ? "" : headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }


    public int getJob_id() {
        return job_id;
    }

    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public String getLanguages() {
        return languages == null ? "" : languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public int getMatch_state() {
        return match_state;
    }

    public void setMatch_state(int match_state) {
        this.match_state = match_state;
    }

    public String getMobile_phone() {
        return mobile_phone == null ? "" : mobile_phone;
    }

    /**
     * Also sets bindPhone, but unlike setBindPhone it leaves checkPhoneDone unchanged.
     */
    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
        this.bindPhone = mobile_phone;
    }

    /**
     * BidiFormatter.unicodeWrap may add Unicode direction-control characters around the name,
     * depending on the locale's direction. The returned text can therefore differ from the stored
     * field, which is why the copy helpers read the nickname field directly.
     */
    public String getNickname() {
        final BidiFormatter bidiFormatter = BidiFormatter.getInstance();

        String res = bidiFormatter.unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);

        return res;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPasswd() {
        return passwd == null ? "" : passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public long getRegister_time() {
        return register_time;
    }

    public void setRegister_time(long register_time) {
        this.register_time = register_time;
    }

    public long getAction_time() {
        return action_time;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Job getJob() {
        return job;
    }

    public String getSchool_name() {
        return school_name == null ? "" : school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    /**
     * A null job resets job_id to 0 and job_name to "". Otherwise job_name is "<industry name>
     * <job title>", e.g. "IT" and "Engineer" give "IT Engineer", so a non-null job needs a
     * non-null industry.
     */
    public void setJob(Job job) {
        this.job = job;
        this.job_id = job == null ? 0 : job.getId();
        this.job_name = job == null ? "" : job.getIndustry().getIndustryName() + " " + job.getJobTitleName();
    }

    public String getJob_name() {
        return job_name == null ? "" : job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getOpenid() {
        return openid == null ? "" : openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHobbies_json() {
        return hobbies_json == null ? "" : hobbies_json;
    }

    /**
     * Parses eagerly, and parse exceptions reach the caller. A null or empty string leaves the
     * current hobbies list as it was.
     */
    public void setHobbies_json(String hobbies_json) {
        this.hobbies_json = hobbies_json;
        if(!TextUtils.isEmpty(this.hobbies_json)) {
            this.hobbies = JSONObject.parseObject(this.hobbies_json, new TypeReference<List<Hobby>>() {
            });
        }
    }

    /**
     * Parses only when the list is null and JSON exists; dbToObjHobbies swallows failures, so a
     * bad string leaves null and is parsed again on the next call.
     */
    public List<Hobby> getHobbies() {
        if (hobbies == null && !TextUtils.isEmpty(hobbies_json)) {
            dbToObjHobbies();
        }
        return hobbies;
    }

    /**
     * A null list also clears hobbies_json, so a later lazy getHobbies does not bring the old
     * hobbies back.
     */
    public void setHobbies(List<Hobby> hobbies) {
        this.hobbies = hobbies;
        if(hobbies != null) {
            hobbies_json = JSONObject.toJSONString(hobbies);
        }else{
            hobbies_json = null;
        }
    }

    /**
     * The NumberParser conversion runs both when the mood is stored and when it is read.
     */
    public String getMood() {
        return mood == null ? "" : NumberParser.getInstance().convert(mood);
    }

    public void setMood(String mood) {
        this.mood = NumberParser.getInstance().convert(mood);
    }

    public int getTreasure() {
        return treasure;
    }

    public void setTreasure(int treasure) {
        this.treasure = treasure;
    }

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public String getTreasure_desc() {
        return treasure_desc;
    }

    public void setTreasure_desc(String treasure_desc) {
        this.treasure_desc = treasure_desc;
    }

    public int getTreasure_rank() {
        return treasure_rank;
    }

    public void setTreasure_rank(int treasure_rank) {
        this.treasure_rank = treasure_rank;
    }

    public String getCharm_desc() {
        return charm_desc;
    }

    public void setCharm_desc(String charm_desc) {
        this.charm_desc = charm_desc;
    }

    public int getCharm_rank() {
        return charm_rank;
    }

    public void setCharm_rank(int charm_rank) {
        this.charm_rank = charm_rank;
    }

    public List<VGift> getGifts() {
        return gifts;
    }

    public void setGifts(List<VGift> gifts) {
        this.gifts = gifts;
    }

    public List<Image> getPhotos() {
        if (photos == null && !TextUtils.isEmpty(photos_json)) {
            dbToObjPhotos();
        }
        return photos;
    }

    public void setPhotos(List<Image> photos) {
        this.photos = photos;
        if(this.photos != null) {
            this.photos_json = JSONObject.toJSONString(this.photos);
        }else{
            this.photos_json = null;
        }
    }

    public String getPhotos_json() {
        return photos_json == null ? "" : photos_json;
    }

    public void setPhotos_json(String photos_json) {
        this.photos_json = photos_json;
        if(!TextUtils.isEmpty(this.photos_json)) {
            this.photos = JSONObject.parseObject(this.photos_json, new TypeReference<List<Image>>() {
            });
        }
    }

    public List<StoreTools> getProps() {
        return props;
    }

    public void setProps(List<StoreTools> props) {
        this.props = props;
    }

    public int getHeadimg_audit() {
        return headimg_audit;
    }

    public void setHeadimg_audit(int headimg_audit) {
        this.headimg_audit = headimg_audit;
    }

    /**
     * Caches the first loaded config. If the cache yields null, every call asks the cache again.
     */
    public UserConfig getAppConfig() {
        if (appConfig != null) {
            return appConfig;
        } else {
            appConfig = UserConfig.getFromCache();
            return appConfig;
        }
    }

    /**
     * A null config clears only the field and leaves the cached JSON in place.
     */
    public void setAppConfig(UserConfig appConfig) {
        this.appConfig = appConfig;
        if (appConfig != null) {
            CacheHelper.getInstance().saveCache(BbsSection.userConfig.code, JSONObject.toJSONString(appConfig));
        }
    }

    /**
     * Column that defaults to VERIFY_STATE_NORMAL until a state is set.
     */
    @DatabaseField
    public int verifyState = VERIFY_STATE_NORMAL;// 成年未成年状态

    public int getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    /**
     * The string array must have at least 4 entries, and any state outside -1..3 yields "".
     */
    public String getVerifyStateStr(Context mContext) {
        String[] authStateList = mContext.getResources().getStringArray(R.array.user_auth_state);
        switch (verifyState) {
            case VERIFY_STATE_NORMAL:
                return authStateList[0];
            case VERIFY_STATE_FAIL:
                return authStateList[1];
            case VERIFY_STATE_ING:
                return authStateList[2];
            case VERIFY_STATE_ADULT:
                return authStateList[3];
            case VERIFY_STATE_YOUNG:
                return authStateList[3];
            default:
                return "";
        }

    }

    /**
     * fastjson serializes through the getters, so the output holds derived values such as the
     * wrapped nickname and the small head URL, and it may trigger the lazy list parsing.
     */
    @Override
    public String toString() {
        return JSONObject.toJSONString(this);

    }


    /**
     * Null or blank input is returned unchanged. The first case-insensitive "/w/<n>/h/<n>" is
     * replaced, e.g. ".../w/640/h/480" becomes ".../w/100/h/100". With no such segment, "a.jpg"
     * becomes "a.jpg?imageView/3/w/100/h/100".
     */
    public static String getSmallHeadImageUrl(String imgUrl) {
        if (imgUrl == null || imgUrl.trim().length() == 0) return imgUrl;
        Pattern mPattern = Pattern.compile("/w/(\\d+)/h/(\\d+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = mPattern.matcher(imgUrl);
        if (matcher.find()) {
            StringBuffer sb = new StringBuffer();
            matcher.appendReplacement(sb, "/w/100/h/100");
            matcher.appendTail(sb);
            return sb.toString();
        } else {
            return imgUrl + "?imageView/3/w/100/h/100";
        }
    }

    public String getHeadimgSmallurl() {
        return getSmallHeadImageUrl(headimgurl);
    }

    /**
     * Call this after loading a row. It overwrites both in-memory lists with whatever the JSON
     * columns currently hold.
     */
    public void dbToObj() {
        dbToObjPhotos();
        dbToObjHobbies();
    }

    /**
     * 将插入到数据库中的photo json数据，还原成photo对象
     */
    private void dbToObjPhotos() {
        // A parse failure is swallowed and leaves photos at its previous value.
        try {
            photos = JSONObject.parseObject(photos_json,
                    new TypeReference<List<Image>>() {
                    });
        } catch (Exception e) {

        }
    }

    private void dbToObjHobbies() {
        // Same parse-or-keep behaviour as dbToObjPhotos, for hobbies.
        try {
            hobbies = JSONObject.parseObject(hobbies_json,
                    new TypeReference<List<Hobby>>() {
                    });
        } catch (Exception e) {

        }
    }

    /**
     * 添加一张图片
     *
     * @param i
     */
    public void addPhoto(Image i) {
        // getPhotos parses photos_json first, so photos_json is rewritten with the stored photos
        // plus this one.
        if (getPhotos() == null) {
            photos = new ArrayList<Image>();
        }
        // Appends at the end with no check for an existing img_id, so duplicates are possible.
        photos.add(i);
        this.photos_json = JSONObject.toJSONString(photos);
    }

    /**
     * 删除一张图片
     *
     * @param number 图片id
     */
    public void deletePhoto(final int number) {
        // Works on the photos field without lazy parsing, so call getPhotos or dbToObj first when
        // only photos_json is loaded. Only the first photo with a matching img_id is removed, and
        // the JSON is rewritten even when nothing matched.
        if (photos == null || photos.isEmpty())
            return;

        int deleteIndex = -1;
        for (int i = 0, len = photos.size(); i < len; i++) {
            if (number == photos.get(i).getImg_id()) {
                deleteIndex = i;
                break;
            }
        }
        if (deleteIndex != -1) {
            photos.remove(deleteIndex);
        }

        this.photos_json = JSONObject.toJSONString(photos);
    }

    /**
     * 根据图片id，获取图片的编号
     *
     * @param number 图片id
     * @return
     */
    public int getPhotoNumber(final int number) {
        // Maps an img_id to that photo's number and returns -1 when the list is null, empty or has
        // no match. Like deletePhoto, it relies on photos already being parsed.
        if (photos == null || photos.isEmpty())
            return -1;
        int getNumber = -1;
        for (int i = 0, len = photos.size(); i < len; i++) {
            Image p = photos.get(i);
            if (number == p.getImg_id()) {
                getNumber = p.getNumber();
                break;
            }
        }
        return getNumber;
    }

    /**
     * 根据图片编号，获取图片
     *
     * @param number
     * @return
     */
    public Image getPhotoImage(final int number) {

        // Looks up by number, not img_id, the reverse of getPhotoNumber, and returns the first
        // match or null.
        if (photos == null || photos.isEmpty())
            return null;

        for (int i = 0, len = photos.size(); i < len; i++) {
            if (number == photos.get(i).getNumber()) {
                return photos.get(i);
            }
        }
        return null;

    }

    /**
     * 爱好转换为可显示的字符串
     *
     * @return
     */
    public String hobbiesToStr() {
        // Joins hobby names with commas and then drops the trailing comma, e.g. Music and Travel
        // give "Music,Travel". It reads the hobbies field directly, so hobbies must already be
        // parsed.
        if (hobbies == null || hobbies.isEmpty()) {
            return "";
        }
        StringBuilder sbHobbies = new StringBuilder();
        for (Hobby h : hobbies) {
            sbHobbies.append(h.getName());
            sbHobbies.append(",");
        }
        return sbHobbies.substring(0, sbHobbies.length() - 1);
    }

    /**
     * 爱好转换为id字符串
     *
     * @return
     */
    public String hobbiesToIds() {
        // Passes the in-memory hobbies field as it is, without the lazy parse that getHobbies
        // does.
        return CommonUtils.joinHobbyIds(hobbies);
    }

    /**
     * Copies only display fields. Everything else keeps its default, including verifyState NORMAL
     * and headimg_audit NORMAL.
     */
    public WEUserInfo(WELoversUserInfo loversUserInfo) {
        birthday = loversUserInfo.getBirthday();
        charm = loversUserInfo.getCharm();
        city = loversUserInfo.getCity();
        headImgIconUrl = loversUserInfo.getHeadimgSmallurl();
        headimgurl = loversUserInfo.getHeadimgurl();
        nickname = loversUserInfo.getNickname();
        province = loversUserInfo.getProvince();
        sex = loversUserInfo.getSex();
        treasure = loversUserInfo.getTreasure();
        uid = loversUserInfo.getUid();
    }

    public WEUserInfo(Message.IMUserInfo userInfo) {
        birthday = userInfo.getBirthday();
        charm = userInfo.getCharm();
        city = userInfo.getCity();
        headImgIconUrl = userInfo.getHeadImgIconUrl();
        headimgurl = userInfo.getHeadImgUrl();
        nickname = userInfo.getNickname();
        // Assigned straight to the field, skipping setMood's conversion; getMood still converts on
        // read.
        mood = userInfo.getMood();
        province = userInfo.getProvince();
        sex = userInfo.getSex();
        treasure = userInfo.getTreasure();
        uid = userInfo.getUid();
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public void setBadges(List<Badge> badges) {
        this.badges = badges;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public List<UserGameInfo> getGamecards() {
        return gamecards;
    }

    public void setGamecards(List<UserGameInfo> gamecards) {
        this.gamecards = gamecards;
    }

    public List<UserPermission> getUser_perm_list() {
        return user_perm_list;
    }

    public void setUser_perm_list(List<UserPermission> user_perm_list) {
        this.user_perm_list = user_perm_list;
    }

    /**
     * Derived from headimgurl on every call, so values given to setHeadImgIconUrl are not returned
     * here.
     */
    public String getHeadImgIconUrl() {
        return getHeadimgSmallurl();
    }

    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Column mirrored with mobile_phone by both phone setters, and isBindPhone tests this value
     * only.
     */
    @DatabaseField
    private String bindPhone;

    public String getBindPhone() {
        return bindPhone;
    }

    /**
     * A non-empty phone marks checkPhoneDone true, while a null or empty one clears both phone
     * fields without resetting that flag.
     */
    public void setBindPhone(String phone) {
        this.bindPhone = phone;
        this.mobile_phone = phone;
        if(!TextUtils.isEmpty(phone)) {
            setCheckPhoneDone(true);
        }
    }

    public boolean isBindPhone(){
        return !TextUtils.isEmpty(this.bindPhone);
    }

    /**
     * Not a column, so it is false again for every instance loaded from the table.
     */
    private boolean checkPhoneDone = false;  //判断设置绑定手机号码标志

    public boolean isCheckPhoneDone() {
        return checkPhoneDone;
    }

    public void setCheckPhoneDone(boolean checkPhoneDone) {
        this.checkPhoneDone = checkPhoneDone;
    }

    public int getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(int follow_state) {
        this.follow_state = follow_state;
    }

    public int getFollow_cnt() {
        return follow_cnt;
    }

    public void setFollow_cnt(int follow_cnt) {
        this.follow_cnt = follow_cnt;
    }

    public int getFans_cnt() {
        return fans_cnt;
    }

    public void setFans_cnt(int fans_cnt) {
        this.fans_cnt = fans_cnt;
    }

    public String getAward_json() {
        return award_json == null ? "" : award_json;
    }

    /**
     * Parses eagerly, and parse exceptions reach the caller. An empty string leaves award_list
     * unchanged.
     */
    public void setAward_json(String award_json) {
        this.award_json = award_json;
        if(!TextUtils.isEmpty(this.award_json)) {
            this.award_list = JSONObject.parseObject(this.award_json, new TypeReference<List<UserAward>>() {
            });
        }
    }

    /**
     * Lazy parse that swallows failures, leaving null to be retried on the next call.
     */
    public List<UserAward> getAward_list() {
        if (award_list == null && !TextUtils.isEmpty(award_json)) {
            try {
                award_list = JSONObject.parseObject(award_json,
                        new TypeReference<List<UserAward>>() {
                        });
            } catch (Exception e) {

            }
        }
        return award_list;
    }

    public void setAward_list(List<UserAward> award_list) {
        this.award_list = award_list;
        if(this.award_list != null) {
            this.award_json = JSONObject.toJSONString(this.award_list);
        }else{
            this.award_json = null;
        }
    }

    /**
     * Call after changing award_list in place so the stored column matches the list.
     */
    public void notifyAwardList() {
        if(award_list == null || award_list.isEmpty()){
            award_json = "";
            return;
        }
        this.award_json = JSONObject.toJSONString(award_list);
    }

    /**
     * Removes only the first award whose type matches and then resyncs award_json. It reads the
     * award_list field, so call getAward_list first when only the JSON is loaded.
     */
    public void removeAward(int type){
        if(award_list == null || award_list.isEmpty()){
            notifyAwardList();
            return;
        }
        Iterator<UserAward> iterator = award_list.iterator();
        while(iterator.hasNext())
        {
            UserAward award = iterator.next();
            if (award.getAward_type() == type) {
                iterator.remove();
                break;
            }
        }
        notifyAwardList();
    }

    /**
     * Wraps the three values in a new UserAward and uses the add-or-update path below.
     */
    public void addOrUpdateAward(int award_id,int award_type,String award_ext){
        UserAward userAward = new UserAward();
        userAward.setAward_id(award_id);
        userAward.setAward_type(award_type);
        userAward.setAward_ext(award_ext);
        addOrUpdateAward(userAward);
    }

    /**
     * A null award is ignored. An entry already found by award_type through BaseUser.getUserAward
     * is updated in place with copyFrom, otherwise the award is appended, and in both cases
     * award_json is rewritten. Like removeAward, it needs award_list already parsed.
     */
    public void addOrUpdateAward(UserAward award){
        if(award == null)
            return;
        if(award_list == null){
            award_list = new ArrayList<>();
        }
        UserAward theAward = BaseUser.getUserAward(award_list, award.getAward_type());
        if(theAward == null){
            award_list.add(award);
        }else{
            theAward.copyFrom(award);
        }
        notifyAwardList();
    }

    public RoomInfo getCurrent_chatroom() {
        return current_chatroom;
    }

    public void setCurrent_chatroom(RoomInfo current_chatroom) {
        this.current_chatroom = current_chatroom;
    }

    /**
     * Reads the raw nickname so the copy does not store getNickname's direction marks. setPhotos
     * shares the original list, but the following setPhotos_json reparses the JSON into new
     * objects, so editing the copy's photos leaves this instance untouched.
     */
    public WEUserInfo copyEditInfo() {
        WEUserInfo copyInfo = new WEUserInfo();
        copyInfo.setNickname(nickname);
        copyInfo.setSex(getSex());
        copyInfo.setBirthday(getBirthday());
        copyInfo.setProvince(getProvince());
        copyInfo.setCity(getCity());
        copyInfo.setMood(getMood());
        copyInfo.setPhotos(getPhotos());
        copyInfo.setPhotos_json(getPhotos_json());
        copyInfo.setUid(getUid());
        copyInfo.setHeadimgurl(getHeadimgurl());
        copyInfo.setHeadImgIconUrl(getHeadImgIconUrl());
        copyInfo.setHeadimg_audit(getHeadimg_audit());
        return copyInfo;
    }

    /**
     * Writes back the same editable subset as copyEditInfo except sex and uid, which stay
     * unchanged here. setPhotos followed by setPhotos_json again gives this instance its own
     * parsed photo list.
     */
    public void copyFromEditInfo(WEUserInfo userInfo) {
        setNickname(userInfo.nickname);
        setBirthday(userInfo.getBirthday());
        setProvince(userInfo.getProvince());
        setCity(userInfo.getCity());
        setMood(userInfo.getMood());
        setPhotos(userInfo.getPhotos());
        setPhotos_json(userInfo.getPhotos_json());
        setHeadimgurl(userInfo.getHeadimgurl());
        setHeadImgIconUrl(userInfo.getHeadImgIconUrl());
        setHeadimg_audit(userInfo.getHeadimg_audit());
    }

    /**
     * A wider copy that leaves verifyState, sex, uid and the phone fields as they were.
     * setAward_json after setAward_list reparses the awards into fresh objects. When the source's
     * award JSON is empty, getAward_json yields "", so the list just set is kept.
     */
    public void copyFromInfoExceptVerifyState(WEUserInfo userInfo) {
        setNickname(userInfo.nickname);
        setBirthday(userInfo.getBirthday());
        setProvince(userInfo.getProvince());
        setCity(userInfo.getCity());
        setMood(userInfo.getMood());
        setPhotos(userInfo.getPhotos());
        setPhotos_json(userInfo.getPhotos_json());
        setHeadimgurl(userInfo.getHeadimgurl());
        setHeadImgIconUrl(userInfo.getHeadImgIconUrl());
        setGifts(userInfo.getGifts());
        setAction_time(userInfo.getAction_time());
        setAward_list(userInfo.getAward_list());
        setAward_json(userInfo.getAward_json());
        setFollow_cnt(userInfo.getFollow_cnt());
        setFans_cnt(userInfo.getFans_cnt());
        setDisturb(userInfo.getDisturb());
        setBadges(userInfo.getBadges());
        setProps(userInfo.getProps());
        setRegister_time(userInfo.getRegister_time());
        setHeadimg_audit(userInfo.getHeadimg_audit());
    }

}
