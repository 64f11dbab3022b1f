/*
 * A ClickableSpan that turns a link string into in-app navigation. onClick passes the stored url
 * to the static clickAction, which can also be called directly with any Context. clickAction takes
 * the text before '?' as the host and parses query parameters through NumberParser. It then tests
 * the string against the constants in a fixed order. The first match starts an activity, posts an
 * EventBus event or calls a helper. Plain http links open in the in-app browser, and anything else
 * shows an upgrade-needed toast. Exceptions are caught and printed, so a malformed link does
 * nothing instead of crashing.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.act.launch.ActNavigator;
import com.selvolio.needu.module.act.ui.EditReceivingAddressActivity;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.bbs.ui.BbsSubjectActivity;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.helper.RoomSupportHelper;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.model.event.RoomCloseEvent;
import com.selvolio.needu.module.chat.model.event.RoomGroupHistoryEvent;
import com.selvolio.needu.module.chat.ui.group.GroupInvitation;
import com.selvolio.needu.module.game.ui.UndercoverActivity;
import com.selvolio.needu.module.lover.ui.LoversListUpgrade;
import com.selvolio.needu.module.lover.ui.gift.VgiftNamingDetailActivity;
import com.selvolio.needu.module.user.ui.InviteIncomeActivity;
import com.selvolio.needu.module.user.ui.MyToolsActivity;
import com.selvolio.needu.module.user.ui.NewbieTask;
import com.selvolio.needu.module.user.ui.ToolsStoreActivity;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class MyUrlSpan extends ClickableSpan {

    /**
     * The link string that onClick dispatches.
     */
    private String url;
    private String ext;

    /**
     * clickAction matches most of these with startsWith, so the first matching branch wins.
     * TAG_UID_NEW is the exception: it is compared with the whole text before '?'.
     */
    public static final String TAG_UID_ = "uid:";
    public static final String TAG_LFUID_ = "lfuid:";
    public static final String TAG_IN = "wetagin:";
    public static final String PAGE_HELPER = "page:helper";
    public static final String PAGE_NEWUSER = "page:newUser";
    public static final String TAG_UID_NEW = "we://user";
    public static final String PAGE_SUBJECT = "we://trend";
    public static final String PAGE_BBS_DETAIL = "we://bbs_detail";
    public static final String PAGE_QMCD = "qmcd";
    public static final String PAGE_QMCD_URL = "we://qmcd";
    public static final String PAGE_GAME_UC = "we://game_uc_page";
    public static final String PAGE_CHAT_ROOM = "we://chat_room";
    public static final String PAGE_ROOM_SUPPORT = "we://room_support";
    public static final String PAGE_GAME_UC_DETAIL = "we://game_uc";
    public static final String PAGE_DUB_MAKING = "we://dub_making";
    public static final String PAGE_PKGAMEC = "pkgc";
    public static final String PARAMS_PKGAMEC_MINE = "mine";
    public static final String CLICK_LIVE_USER = "we_inner://liveClick";
    public static final String CLICK_MSG_KEYWORD_FILTER = "we//chat_cf_show";
    public static final String GROUP_INVITATION = "we://circle_invitation";
    public static final String PAGE_INVITE_INCOME = "we://invite_income";
    public static final String PAGE_MY_TOOLS = "we://my_tools";
    public static final String PAGE_TOOLS_STORE = "we://toos_store";
    public static final String PAGE_ACT_GIFT = "we://activity_gift";
    public static final String PAGE_ACT_VYING = "we://activity_vying";
    public static final String PAGE_EDIT_ADDRESS = "we://act_edit_address";
    // 关注页的所有帖子
    public static final String PAGE_BBS_ALL_FOLLOW = "we://bbs_all_follow";


    /**
     * Shared instance used both to parse query parameters and to parse their integer values.
     */
    public static NumberParser stringUtil = NumberParser.getInstance();

    public MyUrlSpan(String url) {
        this.url = url;
    }

    public MyUrlSpan(String url, String ext) {
        this.url = url;
        this.ext = ext;
    }

    @Override
    public void onClick(View view) {
        try {
            // The clicked view's context is what starts the target page.
            clickAction(view.getContext(), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对应的点击
     *
     * @param view
     * @param u
     */
    public static void clickAction(final Context view, String u) {
        // Every url is logged before any check runs. A null or empty url returns here.
        CcpLogHelper.error("wx", "url=" + u);
        if (TextUtils.isEmpty(u)) {
            return;
        }
        try {

            // The host is the text before the first '?', or the whole string if there is none.
            // Only the TAG_UID_NEW branch uses it.
            String host = u.split("\\?")[0];
            // Each branch below reads its own keys from this map by name.
            final Map<String, String> param = stringUtil.parseUrlParams(u);
            Intent intent;

            // Expects "uid:<id>|<key>:<encoded name>". For example, "uid:123|name:Tom" gives uid
            // 123 and the name "Tom" after urlDecode. A string without '|' returns, and a
            // non-numeric id throws and is caught below.
            if (u.startsWith(TAG_UID_)) {
                String[] split = u.split("\\|");
                if (split == null || split.length < 2) {
                    return;
                }
                String uid = split[0];
                String name = split[1];
                String substring = uid.split(":")[1];
                String encodeString = CommonUtils.urlDecode(name.split(":")[1]);
                BaseActivity.startPersonPage(view, Integer.valueOf(substring), encodeString);
            } else if (TextUtils.equals(host, TAG_UID_NEW)) {
                // A missing or non-numeric uid parameter makes Integer.valueOf throw. The
                // exception is caught below, and no page opens.
                BaseActivity.startPersonPage(view, Integer.valueOf(param.get("uid")), "");
            } else if (u.startsWith(TAG_LFUID_)) {
                // Takes the text between the first and second ':'. For example, "lfuid:42" yields
                // "42", which is passed on as a string extra.
                String friendUid = u.split(":")[1];
                intent = new Intent(view, LoversListUpgrade.class);
                intent.putExtra("friendUid", friendUid);
                intent.putExtra("isDone", true);
                view.startActivity(intent);
            } else if (u.startsWith(TAG_IN)) {
                String[] split = u.split(":");
                String s = split[1];
                String id = s.split("\\|")[0];
                String chatId = id.split(",")[0];
            } else if (u.startsWith(PAGE_HELPER)) {
                PageStack.openBrowser(view, "http://docs.appsite.example/help/help.html");
            } else if (u.startsWith(PAGE_NEWUSER)) {
                view.startActivity(new Intent(view, NewbieTask.class));
            } else if (u.startsWith(PAGE_SUBJECT)) {
                /** 话题 */
                String subjectStr = param.get("subject");
                // The subject parameter holds JSON that is parsed into a BbsSubject. If it is
                // missing, nothing happens.
                if (TextUtils.isEmpty(subjectStr)) {
                    return;
                }
                BbsSubject subject = JSONObject.parseObject(subjectStr, new TypeReference<BbsSubject>() {
                });
                BbsSubjectLauncher.launchSubjectDetail(view, subject.getSubject_id());
            } else if (u.startsWith(PAGE_BBS_DETAIL)) {
                /** 帖子详情 */
                Intent intents = new Intent(view, BBSNoteDetail.class);
                // The id parameter is converted with NumberParser.parseInt before it is passed to
                // the detail page.
                intents.putExtra("bbs_id", stringUtil.parseInt(param.get("id")));
                view.startActivity(intents);
            } else if (u.startsWith(PAGE_GAME_UC)) {
                Intent itent = new Intent(view, UndercoverActivity.class);
                view.startActivity(itent);
            } else if (u.startsWith(CLICK_MSG_KEYWORD_FILTER)) {
                clickMsgKeywordFilter(param);
            } else if (u.startsWith(PAGE_CHAT_ROOM)) {
                // The close event is posted before the cast, so a context that is not a
                // BaseActivity still closes any open room before the ClassCastException is caught.
                EventBus.getDefault().post(new RoomCloseEvent());
                new RoomEnterHelper2((BaseActivity) view).enterRoomById(param.get("id"), 0);
            } else if (u.startsWith(CLICK_LIVE_USER)) {
                // The click is reported first, then the user parameter's JSON is turned into a
                // RoomGroupHistoryEvent. An empty user parameter stops after the report.
                AnalyticsUtil.reportEvent("ROOM_CHAT_USER_INFO_2020");
                String userStr = param.get("user");
                if (TextUtils.isEmpty(userStr)) {
                    return;
                }
                MessageUserInfo userInfo = JSONObject.parseObject(userStr, new TypeReference<MessageUserInfo>() {
                });
                EventBus.getDefault().post(new RoomGroupHistoryEvent(userInfo.friendUid, userInfo.friendName, userInfo.friendIcon, userInfo.role));
            } else if (u.startsWith(GROUP_INVITATION)) {
                String groupStr = param.get("circle");
                if (TextUtils.isEmpty(groupStr)) {
                    return;
                }
                intent = new Intent(view, GroupInvitation.class);
                // The circle JSON is passed on as a raw string, without being parsed here.
                intent.putExtra("groupInfo", groupStr);
                view.startActivity(intent);
            } else if (u.startsWith(PAGE_ROOM_SUPPORT)) {

                // Also needs the context to be a BaseActivity. Any other context throws, and the
                // exception is caught below.
                RoomSupportHelper.getInstance().queryApplyState((BaseActivity) view);
            } else if (u.startsWith(PAGE_INVITE_INCOME)) {
                //找回我的收益
                Intent iInfo = new Intent(view, InviteIncomeActivity.class);
                iInfo.putExtra("INTENT_SELECT_TAB_INDEX", InviteIncomeActivity.TAB_INCOME);
                view.startActivity(iInfo);
            } else if (u.startsWith(PAGE_MY_TOOLS)) {
                //我的道具
                view.startActivity(new Intent(view, MyToolsActivity.class));
            } else if (u.startsWith(PAGE_TOOLS_STORE)) {
                //道具商店
                view.startActivity(new Intent(view, ToolsStoreActivity.class));
            } else if (u.startsWith(PAGE_ACT_GIFT)) {
                //道具命名页面
                Intent intent1 = new Intent(view, VgiftNamingDetailActivity.class);
                // Both pId and seq are converted with NumberParser.parseInt.
                intent1.putExtra("INTENT_PERIDID", NumberParser.getInstance().parseInt(param.get("pId")));
                intent1.putExtra("INTENT_SEQ", NumberParser.getInstance().parseInt(param.get("seq")));
                view.startActivity(intent1);
            } else if (u.startsWith(PAGE_ACT_VYING)) {
                //抢红包
                ActNavigator.getInstance().openPeriod(view, NumberParser.getInstance().parseInt(param.get("pId")), NumberParser.getInstance().parseInt(param.get("seq")));
            } else if (u.startsWith(PAGE_EDIT_ADDRESS)) {
                // 补充收货地址
                Intent intent2 = new Intent(view, EditReceivingAddressActivity.class);
                intent2.putExtra("INTENT_REWARD_ID", NumberParser.getInstance().parseInt(param.get("rewardId")));
                view.startActivity(intent2);
            } else if (u.startsWith(PAGE_BBS_ALL_FOLLOW)) {
                AnalyticsUtil.reportEvent("BBS_MAIN_FOLLOW_SUBJECT_EMPTY_SEE_BTN_4024");
                view.startActivity(new Intent(view, BbsSubjectActivity.class));
            } else if (CommonUtils.isHttpUrl(u)) {
                // This check comes after every custom prefix. An http link containing "md5"
                // anywhere in it opens with the flag set to true.
                if (u.contains("md5")) {
                    PageStack.openBrowserWithFlag(view, u, true);
                } else {
                    PageStack.openBrowser(view, u);
                }
            } else {
                // Any link that matches no branch ends here with a toast.
                CommonUtils.showToast(view.getString(R.string.sys_upgrade_need));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 means a one-to-one chat, and any other value, including one that fails to parse,
     * means a group. The message found by mid is marked read and saved back, with saveHistory's
     * second argument telling the group case apart. If no message is found, the null access throws
     * and is caught, so nothing is saved.
     */
    private static void clickMsgKeywordFilter(Map<String, String> param) {
        try {
            int type = stringUtil.parseInt(param.get("type"));
            String fid = param.get("id");
            String mid = param.get("mid");
            if (type == 1) {
                final MsgHistory msgHistory = ChatDbManager.getInstance().findMsgByMsgId(mid);
                msgHistory.setUnread(ReadStatus.read.code);
                MessageSendCallback.saveHistory(msgHistory, false);
            } else {
                final GroupMsgHistory groupMsgHistory = ChatDbManager.getInstance().findGroupMsgByMsgId(mid);
                groupMsgHistory.setUnread(ReadStatus.read.code);
                MessageSendCallback.saveHistory(groupMsgHistory, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps ClickableSpan's default styling, which is the link color with an underline.
        super.updateDrawState(ds);

    }
}
