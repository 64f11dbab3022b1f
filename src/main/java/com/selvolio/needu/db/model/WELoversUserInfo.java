/*
 * Describes another user linked to the current user, stored through ORMLite and mapped from server
 * JSON by fastjson, plus chat-list fields such as the last message and unread count that are not
 * stored. Awards are kept twice: as the JSON text column award_json and as the parsed award_list,
 * and the award mutators rewrite the column after each change. The static helpers join these
 * records with the MsgList chat summaries held by ChatDbManager. actionNewUserInfo saves one user
 * with its MsgList and pushes it into an in-memory collection. updateCommonUserInfos rebuilds a
 * whole relation collection from a server JSON array, saves it in one batch, then sorts it by last
 * message time.
 */
package com.selvolio.needu.db.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ITForCollection;
import com.selvolio.needu.module.common.model.MessageCollection;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.model.MsgTips;
import com.selvolio.needu.module.lover.model.event.AddLoverEvent;
import com.selvolio.needu.module.user.model.Job;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * getMapKey returns the uid as a string, and updateCommonUserInfos looks up sweetMessages with the
 * same "" + uid form, so a collection keyed this way holds one entry per uid.
 */
@DatabaseTable(tableName = "WELoversUserInfo")
public class WELoversUserInfo implements ITForCollection, Serializable {
    private static final long serialVersionUID = -3607630052324196934L;
    /**
     * Generated by the database; actionNewUserInfo copies a stored row's id onto a fresh object so
     * that createOrUpdate rewrites that row instead of inserting a second one.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    /**
     * Not annotated as a column, so it is lost whenever the object is reloaded from the database.
     */
    private int friendType;

    public int getSealed() {
        return sealed;
    }

    /**
     * Only a state of -1 makes isSealedCp true and only -3 makes isCancelledCp true; any other
     * value makes both false.
     */
    public boolean isSealedCp() {
        return getSealed() == -1;
    }
    public boolean isCancelledCp() {
        return getSealed() == -3;
    }

    public void setSealed(int sealed) {
        this.sealed = sealed;
    }

    /**
     * Filled from the JSON key "state" rather than "sealed"; it is not a database column.
     */
    @JSONField(name = "state")
    private int sealed;

    @DatabaseField
    private String remark;

    @DatabaseField
    private String country;

    @DatabaseField
    private String province;

    @DatabaseField
    public String city;

    @DatabaseField
    private String nickname;

    /**
     * The uid doubles as the friend jid string ("" + uid) when MsgList rows are looked up or
     * created.
     */
    @DatabaseField
    public int uid;

    @DatabaseField
    private int sex;

    @DatabaseField
    private String mobile_phone;

    @DatabaseField
    public String email;

    @DatabaseField
    private String openid;

    @DatabaseField
    public String birthday;

    @DatabaseField
    private String headimgurl;

    @DatabaseField
    private String user_number;

    @DatabaseField
    private int match_state;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @DatabaseField
    private int fromType;

    @DatabaseField
    private long register_time;

    @DatabaseField
    private String type;

    @DatabaseField
    public String category;

    @DatabaseField
    private String languages;

    /**
     * copyTo and actionNewUserInfo both replace a zero action_time with the current time in
     * milliseconds.
     */
    @DatabaseField
    public long action_time;

    @DatabaseField
    private String passwd;

    @DatabaseField
    private String school_name;

    @DatabaseField
    private int disturb;

    @DatabaseField
    private int mt_id;

    @DatabaseField
    private String mt_name;

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    /**
     * UI selection state only; not persisted and not copied by copyTo.
     */
    private boolean isShowCheckBox;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private boolean isChecked;

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    @DatabaseField
    private int intimacy;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBirthday() {
        // Most String getters here return "" for null, but getHeadimgurl, getOpenid, getEmail,
        // getJob_name and getMyJid return the raw field and may return null.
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
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    @DatabaseField
    private int job_id;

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

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getNickname() {
        // The stored nickname is wrapped for a left-to-right context, so the result may contain
        // Unicode directional marks. copyTo and actionNewUserInfo read the field directly and so
        // pass on the unwrapped text.
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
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

    public String getRemark() {
        return StringHelper.nullToEmpty(remark);
    }

    public long getRegister_time() {
        return register_time;
    }

    public String getUser_number() {
        return user_number == null ? "" : user_number;
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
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

    /**
     * Not a column; only job_id and job_name, which setJob derives from it, are stored.
     */
    private Job job;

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
     * A non-null job must have a non-null id and industry, since both are dereferenced. For
     * example, title "Engineer" with industry "Software" gives job_name "Engineer Software". A
     * null job resets job_id to 0 and job_name to "".
     */
    public void setJob(Job job) {
        this.job = job;
        if (job != null) {
            job_id = job.getId().intValue();
            job_name = job.getJobTitleName() + " " + job.getIndustry().getIndustryName();
        } else {
            job_id = 0;
            job_name = "";
        }
    }

    @DatabaseField
    public String myJid;

    public String getMyJid() {
        return myJid;
    }

    public void setMyJid(String myJid) {
        this.myJid = myJid;
    }

    @DatabaseField
    private long start_time;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    @DatabaseField
    private int lovers_type;

    public int getLovers_type() {
        return lovers_type;
    }

    public void setLovers_type(int lovers_type) {
        this.lovers_type = lovers_type;
    }

    @DatabaseField
    private String job_name;

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    /**
     * Not persisted; filled from MsgList.getUnread by updateFromMsgList and actionNewUserInfo.
     */
    private int unReadCount;

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getMt_id() {
        return mt_id;
    }

    public void setMt_id(int mt_id) {
        this.mt_id = mt_id;
    }

    public String getMt_name() {
        return StringHelper.nullToEmpty(mt_name);
    }

    public void setMt_name(String mt_name) {
        this.mt_name = mt_name;
    }

    public String getHeadimgSmallurl() {
        // A non-empty headImgIconUrl always wins. Otherwise a headimgurl that does not contain
        // "-icon" past its first character is converted with WEUserInfo.getSmallHeadImageUrl, so
        // "a/b.jpg" is converted and "a/b-icon.jpg" is returned unchanged. A null headimgurl is
        // returned as null.
        return !TextUtils.isEmpty(headImgIconUrl) ? headImgIconUrl : (headimgurl != null && headimgurl.indexOf("-icon") <= 0 ? WEUserInfo
                .getSmallHeadImageUrl(headimgurl) : headimgurl);
    }

    private String headImgIconUrl;

    public String getHeadImgIconUrl() {
        return headImgIconUrl;
    }

    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }

@Override
    public String toString() {
        // fastjson serializes through the getters, so the output has the wrapped nickname and ""
        // in place of many null strings.
        return JSONObject.toJSONString(this);
    }

@Override
	public String getMapKey() {
		return String.valueOf(uid);
	}

	/**
	 * lastMessage and lastTimestamp are not columns; they come from MsgList rows, and
	 * lastTimestamp is the sort key in sortLastMessageFromDb.
	 */
	private String lastMessage;

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}
	
	public long getLastTimestamp() {
		return lastTimestamp;
	}

	public void setLastTimestamp(long lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
	}


	private long lastTimestamp;


	public int getInitiative() {
		return initiative;
	}

	public void setInitiative(int initiative) {
		this.initiative = initiative;
	}

	@DatabaseField
	private int initiative = 0;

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


    public String getAward_json() {
        return award_json!=null?award_json:"";
    }

    public void setAward_json(String award_json) {
        this.award_json = award_json;
        // Only non-empty text is parsed, so null or "" leaves any earlier award_list in place. A
        // parse failure here reaches the caller, whereas getAward_list swallows it.
        if(!TextUtils.isEmpty(this.award_json)){
            award_list = JSONObject.parseObject(this.award_json,new TypeReference<List<UserAward>>(){});
        }
    }

    @DatabaseField
	private int treasure;
	
	@DatabaseField
	private int charm;
	
	@DatabaseField
	private String award_json;
	
	/**
	 * Cached parsed form of award_json; award_json is what the database stores.
	 */
	protected List<UserAward> award_list;

    public List<UserAward> getAward_list() {
		// Parsed lazily on first use. If parsing fails the list stays null and the next call tries
		// again.
		if(award_list == null && !TextUtils.isEmpty(award_json)) {
			try {
				award_list =JSONObject.parseObject(award_json, new TypeReference<List<UserAward>>() {
				});
			} catch(Exception ex) {}
		}
		return award_list;
	}
	
	public void setAward_list(List<UserAward> award_list) {
		this.award_list = award_list;
		if(this.award_list != null) {
			// Unlike notifyAwardList, which writes "" for an empty list, a null list here sets
			// award_json to null; getAward_json returns "" in both cases.
			award_json = JSONObject.toJSONString(this.award_list);
		} else {
			award_json = null;
	}
	}
	
	/**
	 * Must run after any in-place change to the list returned by getAward_list, otherwise
	 * award_json keeps the old awards and the database row goes stale.
	 */
	public void notifyAwardList() {
		if(award_list == null || award_list.isEmpty()) {
			award_json = "";
			return;
		}
		award_json = JSONObject.toJSONString(award_list);
	}
	
	public void removeAward(int awardType) {
		// Calling getAward_list first forces the lazy parse, so the field can be read directly
		// below.
		if(getAward_list() == null || award_list.isEmpty()) {
			notifyAwardList();
			return ;
		}
		
		Iterator<UserAward> iter = award_list.iterator();
		while(iter.hasNext()) {
			UserAward award = iter.next();
			// Stops after the first match, so only one award of the given type is removed even if
			// several share it.
			if(award.getAward_type() == awardType) {
				iter.remove();
				break;
			}
		}
		notifyAwardList();
	}

	public void addOrUpdateAward(int awardId, int awardType, String awardUrl)
	{
        UserAward award = new UserAward();
        award.setAward_id(awardId);
        award.setAward_type(awardType);
        // The URL is stored as the award's ext value.
        award.setAward_ext(awardUrl);
        addOrUpdateAward(award);
	}

    public void addOrUpdateAward(UserAward award)
    {
        if(award == null)
            return ;

		if(getAward_list() == null) {
			award_list = new ArrayList<UserAward>();
	}
		// Looked up by award type. An existing entry is overwritten in place with copyFrom;
		// otherwise the award is appended, so adding the same type twice updates rather than
		// duplicates.
		UserAward targetAward = BaseUser.getUserAward(award_list, award.getAward_type());
		if(targetAward == null) {
			award_list.add(award);
		} else {
            targetAward.copyFrom(award);
	}
		notifyAwardList();
	}

	@Override
	public void copyTo(ITForCollection other) {
		// Throws ClassCastException for any other ITForCollection type. Only the fields set below
		// are copied; sex, location, awards and the like keep the target's values.
		WELoversUserInfo loversUserInfo = (WELoversUserInfo) other;
		long curruntTime = System.currentTimeMillis();
		// A zero action_time or start_time in this object becomes the current time in the target
		// rather than being copied as zero.
		loversUserInfo.setAction_time(action_time == 0 ? curruntTime
				: action_time);
		loversUserInfo.setUid(uid);
		loversUserInfo.setNickname(nickname);
		loversUserInfo.setHeadimgurl(headimgurl);
		loversUserInfo.setCategory(category);
		loversUserInfo.setDisturb(disturb);
		loversUserInfo.setRemark(remark);

		loversUserInfo.setMt_id(mt_id);
		loversUserInfo.setMt_name(mt_name);

		loversUserInfo.setLastMessage(lastMessage);

		loversUserInfo.setStart_time(start_time != 0 ? start_time
				: curruntTime);

		// Intimacy never goes down: with this object at 5 and the target at 8, the target keeps 8;
		// at 9 versus 8 it takes 9.
		loversUserInfo.setIntimacy(intimacy < loversUserInfo.getIntimacy() ? loversUserInfo.getIntimacy() : intimacy);

		loversUserInfo.setLastTimestamp(lastTimestamp);

		loversUserInfo.setCharm(charm);
		loversUserInfo.setTreasure(treasure);
	}

	

	public static Map<String, MsgList> sortLastMessageFromDb(
			List<WELoversUserInfo> messageList) {
		// Returns null, and leaves the list unsorted, when the list is empty, when no user has a
		// positive uid, or when no MsgList is found. Otherwise it fills and sorts the list in
		// place and returns the MsgList map keyed by uid string.
		if(messageList == null || messageList.isEmpty())
			return null;

		Set<String> keys = new HashSet<>();
		for (WELoversUserInfo user : messageList) {
			// Users with a uid of zero or below are never looked up.
			if(user.getUid() > 0)
			keys.add(""+user.getUid());
		}
		if(keys.isEmpty())
			return null;
		Map<String, MsgList> msgMap = ChatDbManager.getInstance()
				.mapMsgListsByFriends(keys);
		if(msgMap == null || msgMap.isEmpty())
			return null;
		MsgList lastMsgList = null;
		for (WELoversUserInfo locaWELoversUserInfo : messageList) {
			if(locaWELoversUserInfo.getUid() > 0){
			lastMsgList = msgMap.get(""+locaWELoversUserInfo.getUid());
				// Users without a MsgList keep whatever lastMessage and lastTimestamp they already
				// had and are sorted by that.
				if(lastMsgList != null) {
					locaWELoversUserInfo.updateFromMsgList(lastMsgList);
		}
			}
			
		}

		Collections.sort(messageList,
				new Comparator<WELoversUserInfo>() {
					@Override
					public int compare(WELoversUserInfo lhs,
							WELoversUserInfo rhs) {
						// Sorts newest first: timestamps 200 and 100 give 200 before 100.
						return Long.valueOf(rhs.getLastTimestamp()).compareTo(
								Long.valueOf(lhs.getLastTimestamp()));
					}
				});
		keys.clear();
		return msgMap;
	}

	public void updateFromMsgList(MsgList msgList){
		this.setLastMessage(msgList.getLastMsg());
		this.setLastTimestamp(msgList.getLastTimestamp());
		this.setUnReadCount(msgList.getUnread());
	}

	/**
	 * Steps run in this order: fill defaults, reuse the stored row's id and initiative for the
	 * same uid and type so createOrUpdate updates it, load or build the MsgList, stamp both with
	 * one current time, save both, then add the user to the in-memory collection for its type.
	 * Database errors are passed to the caller.
	 */
	public static void actionNewUserInfo(WELoversUserInfo local, int action_type)
			throws Exception {

		local.setMyJid(UserSession.getUidString());
		local.setStart_time(local.getStart_time() > 0 ? local.getStart_time()
				: System.currentTimeMillis());
		local.setLovers_type(action_type);
		local.setAction_time(local.getAction_time() == 0 ? System
				.currentTimeMillis() : local.getAction_time());

		WELoversUserInfo userInfo = ChatDbManager.getInstance().findLoversInfo(
				local.getUid(), action_type);
		if (userInfo != null) {
			local.setId(userInfo.getId());
			local.setInitiative(userInfo.getInitiative());
		}

		MsgList lastMsgList = ChatDbManager
				.getInstance()
				.findMsgList("" + local.getUid());

		if (lastMsgList == null) {
			// A new MsgList is built only when none exists for this uid; it starts with an empty
			// last message and the user's raw nickname and portrait.
			lastMsgList = new MsgList();

			lastMsgList.setFriendJid("" + local.getUid());
			lastMsgList.setLastItemType(0);
			lastMsgList.setChatType(1);
			lastMsgList.setMyJid(UserSession.getUidString());
			lastMsgList.setLastMsg("");
			lastMsgList.setNickname(StringHelper.nullToEmpty(local.nickname));
			lastMsgList.setPortraitUrl(local.getHeadimgurl());
			lastMsgList.setMsgType(0);
		}

		local.setUnReadCount(lastMsgList.getUnread());

		long time = System.currentTimeMillis();
		local.setLastMessage(lastMsgList.getLastMsg());
		// The user and its MsgList get the same current time even when a MsgList already existed,
		// so the user sorts to the top of the chat list.
		local.setLastTimestamp(time);
		lastMsgList.setLastTimestamp(time);

		ChatDbManager.getInstance().getWELoversUserInfoDao()
				.createOrUpdate(local);
		ChatDbManager.getInstance().getMsgListDao().createOrUpdate(lastMsgList);

		if (action_type == RelationType.PRETEND.code) {
            // the harem role and uid -5 are added with type 0, everyone else with type 2
            int friendType = local.getUid() == FriendListAdapter.HAREM_ROLE_CODE||local.getUid() == -5 ? 0 : 2;
			// Only PRETEND and SWEET update an in-memory collection; other relation types are only
			// saved.
			AppInitializer.getInstance().loverMessageHelper.addData(friendType, local);
		} else if (action_type == RelationType.SWEET.code) {
			AppInitializer.getInstance().sweetMessages.addDataTop(local);
		}
	}

	/** 添加新恋人本地消息 */
	public static void addLocalMsgForNewLover(int senderId, String msgData,
			MsgTips tips) {
		// Nothing is written for a null tip or for a message sent by the logged-in user.
		if (tips == null || senderId == UserSession.userUid) {
			return;
		}

		if (TextUtils.equals(tips.getType(), "text")) {
			// "text" tips use the tip's own item type and pass its data as the fourth argument;
			// "card" tips below use item type 42 and pass the data as the fifth argument. Any
			// other tip type writes nothing.
			ChatDbManager.getInstance().sendChatMessage(tips.getItemType(),
					"" + senderId, msgData, tips.getData(), null, System.currentTimeMillis(), false, false, 0);
		} else if (TextUtils.equals(tips.getType(), "card")) {
			ChatDbManager.getInstance().sendChatMessage(
					42,
					"" + senderId, msgData, null, tips.getData(),System.currentTimeMillis(), false, true, 0);
		}
	}

	public static void actionNewUserInfoEventBus(WELoversUserInfo local,
			int actionType, boolean receiveOrsend) {
		if (local == null)
			return;
		AddLoverEvent loverEvent = new AddLoverEvent(local,
				local.getLovers_type(), actionType);
		loverEvent.setReceive(receiveOrsend);
		EventBus.getDefault().post(loverEvent);
	}

	public static void initSweetsUserInfos() {
		MessageCollection<WELoversUserInfo> sweetMessage = AppInitializer
				.getInstance().sweetMessages;
		// Empties the collection, then adds pastLoverUser as its only entry, marked as one top
		// child.
		sweetMessage.clear(false);

		List<WELoversUserInfo> sweetlist = new ArrayList<>();
		sweetlist.add(UserSession.pastLoverUser);
		sweetMessage.setTopChild(sweetlist.size());
		sweetMessage.addData(sweetlist);
	}

	public static void initMessageListAssistant() {
		List<WELoversUserInfo> sweetlist = new ArrayList<>();
		sweetlist.add(UserSession.assistantUser);
		sweetlist.add(UserSession.activityInfoUser);
		sweetlist.add(UserSession.groupMessageUser);
        sweetlist.add(UserSession.requestUser);
		// Adds the four session helper users to the lover collection in this order.
		AppInitializer.getInstance().loverMessageHelper.addData(sweetlist);
	}

	/**
	 * Keeps the current collection for stateType as a snapshot, resets that collection, merges the
	 * server list with the snapshot and saves the result. Any other stateType has no snapshot,
	 * fills no collection, but still saves the parsed users.
	 */
	public static void updateCommonUserInfos(JSONArray jsonCommonUsers,
			int stateType) throws Exception {
		List<WELoversUserInfo> localExistsUserInfos = null;
		if (stateType == RelationType.PRETEND.code) {
			localExistsUserInfos = AppInitializer.getInstance().loverMessageHelper.getUserData();
			AppInitializer.getInstance().resetLoverState(false);
		} else if (stateType == RelationType.SWEET.code) {
			localExistsUserInfos = AppInitializer.getInstance().sweetMessages
					.getUserData();
			AppInitializer.getInstance().resetSweetMessages(false);
		} else if (stateType == RelationType.VIDEO_FRIEND.code ) {
			localExistsUserInfos = AppInitializer.getInstance().videoFriendMessages.getUserData();
			AppInitializer.getInstance().resetVideoFriendState();
		}

        Map<String, WELoversUserInfo> mapLoversLocal = new HashMap<String, WELoversUserInfo>();
		if (localExistsUserInfos != null && !localExistsUserInfos.isEmpty()) {
			for (WELoversUserInfo localinfo : localExistsUserInfos) {
				// Indexed by uid string so each server entry can claim its local counterpart
				// below.
				mapLoversLocal.put(localinfo.getUid()+"", localinfo);
			}
			localExistsUserInfos.clear();
		}
        List<WELoversUserInfo> loversusers = new LinkedList<WELoversUserInfo>();
        int size = jsonCommonUsers == null ? 0 :jsonCommonUsers.size();
        for (int i = 0; i < size; i++) {
            // Null array entries and entries that do not map to an object are skipped.
            if(null==jsonCommonUsers.getJSONObject(i)){
                continue;
            }
            WELoversUserInfo info= JSONObject.toJavaObject(jsonCommonUsers.getJSONObject(i), WELoversUserInfo.class);
            if(null==info){
                continue;
            }
            info.setStart_time(info.getStart_time() > 0 ? info.getStart_time()
                    : System.currentTimeMillis());
            info.setMyJid(UserSession.getUidString());
            if (stateType == RelationType.PRETEND.code) {
                // In a PRETEND refresh, a user who already appears in sweetMessages is stored with
                // the SWEET type instead.
                if (AppInitializer.getInstance().sweetMessages.getItem(""
                        +info.getUid()) != null) {
                    info.setLovers_type(RelationType.SWEET.code);
                } else {
                    info.setLovers_type(RelationType.PRETEND.code);
                }
            } else {
                info.setLovers_type(stateType);
            }

            // Removing the match leaves only the local users that the server list no longer
            // contains in the map.
            WELoversUserInfo localWELoversUserInfo = mapLoversLocal.remove(""
                    + info.getUid());
            if (localWELoversUserInfo != null) {
                info.setInitiative(localWELoversUserInfo.getInitiative());
            }
            loversusers.add(info);
        }
		// Only PRETEND keeps those leftover local users, with their old data; for the other types
		// they drop out of the rebuilt collection.
		if (stateType == RelationType.PRETEND.code) {
			if (!mapLoversLocal.isEmpty()) {
                Set<String> keys = mapLoversLocal.keySet();
                for (String key : keys) {
                    WELoversUserInfo lover = mapLoversLocal.get(key);
                    if (lover == null) {
                        continue;
                    }
                    loversusers.add(lover);
                }
			}
		}

        // Saved before sorting, so the database write does not depend on list order.
        ChatDbManager.getInstance().saveLoversBatch(loversusers);
        mapLoversLocal.clear();

        if (!loversusers.isEmpty()) {
            if (stateType == RelationType.PRETEND.code) {
                CcpLogHelper.error("wx",
                        "lovers refresh size:" + (loversusers != null ? loversusers.size() : 0));
            }
            // The returned map is not used; the call is made to fill each user's last message and
            // unread count and to sort newest first.
            WELoversUserInfo.sortLastMessageFromDb(loversusers);

            if (stateType == RelationType.PRETEND.code) {
                AppInitializer.getInstance().loverMessageHelper.addData(loversusers);

            } else if (stateType == RelationType.SWEET.code) {
                MessageCollection<WELoversUserInfo> sweets = AppInitializer
                        .getInstance().sweetMessages;
                sweets.addData(loversusers);
            }
			else if (stateType == RelationType.VIDEO_FRIEND.code)
			{
				MessageCollection remoteSweets = AppInitializer.getInstance().videoFriendMessages;
				remoteSweets.addData(loversusers);
			}

        }
    }

    /**
     * Exposes the fixed serialization id.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
