/*
 * Shows a full-screen dialog in which the user picks a gift from one of five tabbed lists, sets a
 * count or draws a scrawl, and sends it to a friend, to a room, or to chosen voice-room seats.
 * onViewCreated reads the arguments, builds either the seat picker or the friend header, and opens
 * a tab. Each tab loader replaces the shared giftList and refills the pager. onGiftClick stores
 * selectedGift and resets the count and price. sendGift checks the choice and then either opens a
 * SendGiftDialog to confirm or sends directly. Every send path goes through VgiftSender, closes
 * this dialog on success, and opens the top-up dialog when the failure code is 650.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseDialogFragment;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.ui.room.BigRoomForVoiceActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.SendVgiftEvent;
import com.selvolio.needu.module.common.widget.GiftScrawlView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.SendGiftDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.adapter.gift.GiftDialogMircoUserAdapter;
import com.selvolio.needu.module.lover.adapter.gift.GiftPagerAdapter;
import com.selvolio.needu.module.lover.constant.BroadcastType;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.helper.TopupDialogHelper;
import com.selvolio.needu.module.lover.helper.VgiftSender;
import com.selvolio.needu.module.lover.model.GiftScrawlInfo;
import com.selvolio.needu.module.lover.model.SendVgiftDialogParams;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;
import com.selvolio.needu.module.lover.widget.GiftCountInputDialog;
import com.selvolio.needu.module.lover.widget.GiftCountPopWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGiftDialogFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener, GiftScrawlView.OnScrawlListener, GiftPagerAdapter.GiftClickListener, GiftCountInputDialog.CountInputListener {

    /**
     * Bundle keys read by initArguments. The other arguments use literal keys such as "friendUid",
     * "group_id" and "group_sendgift".
     */
    public static final String SHOW_INDEX_KEY = "showIndex";
    public static final String VOTE_MICRO_INDEX_KEY = "INTENT_VOTE_MICRO_INDEX";
    public static final String PK_TYPE_KEY = "pkType";
    public static final String MICRO_USER_LIST_KEY = "INTENT_MICRO_USER_LIST";
    /**
     * The same string is both an argument key and the name of the flag stored through MmkvUtils,
     * which keeps the continuous-send tip from appearing more than once.
     */
    public static final String SHOW_GIFT_CONTINUE_TIP_KEY = "show_gift_continue_tip";//连续赠送提示
    public static final String FRIEND_NAME_KEY = "INTENT_FRIEND_NAME";
    public static final String SOURCE_KEY = "source";
    public static final String TAG_KEY = "tag";
    /**
     * Values for the "source" argument. loadNormalGifts uses them to pick its endpoint, and the
     * value is also handed to GiftPagerAdapter.
     */
    public static final String SOURCE_NORMAL = "normal";
    public static final String SOURCE_CHAT_ROOM = "chatRoom";
    /**
     * Tab indexes. selectTab stores them as tags on the tab TextViews and compares them with the
     * current tab's tag, and the loaders pass them to giftPagerAdapter.setGifts.
     */
    public static final int TAB_NORMAL = 0;
    public static final int TAB_LIMIT = 1;
    public static final int TAB_SPECIAL = 2;
    public static final int TAB_BACKPACK = 3;
    public static final int TAB_TOOLS = 4;

    @BindView(R.id.vp_git_show_dialog)
    ViewPager mViewPager;
    @BindView(R.id.tv_git_show_dialog_title)
    TextView mTotalPriceView;
    @BindView(R.id.tv_git_show_dialog_balance)
    TextView mBalance;
    @BindView(R.id.tv_git_show_dialog_normal)
    TextView mNormalTab;
    @BindView(R.id.tv_git_show_dialog_limit)
    TextView mLimitTab;
    @BindView(R.id.tv_git_show_dialog_special)
    TextView mSpecialTab;
    @BindView(R.id.tv_git_show_dialog_backpack)
    TextView mBackpackTab;
    @BindView(R.id.tv_git_show_dialog_tools)
    TextView mToolsTab;
    @BindView(R.id.gdv_git_show_dialog_scrawl)
    GiftScrawlView mGiftScrawlView;
    @BindView(R.id.tv_git_show_dialog_indicator)
    LinearLayout mIndicator;
    @BindView(R.id.iv_git_show_dialog_avatar)
    ImageView mAvatar;

    /**
     * This view has two jobs. It is the clickable "clear" button while a scrawl exists, and a
     * non-clickable "send to all" label when there is no friend avatar.
     */
    @BindView(R.id.tv_git_show_dialog_clear)
    TextView mClean;

    @BindView(R.id.tv_git_show_dialog_gift_count)
    TextView mGiftCountView;

    @BindView(R.id.ll_git_show_dialog_gift_count_layout)
    LinearLayout mGiftCountLayout;

    @BindView(R.id.tv_git_show_dialog_send)
    View mSendView;

    @BindView(R.id.tv_no_data_tips)
    TextView tvTips;
    @BindView(R.id.cb_git_show_dialog_all_user)
    CheckedTextView cbAllUser;

    @BindView(R.id.v_git_show_dialog_tip)
    View mTipView;
    @BindView(R.id.tv_git_show_dialog_no_mirco_user_tips)
    TextView tvNoMircoUserTips;
    @BindView(R.id.rl_git_show_dialog_normal_top)
    View viewNormalTop;
    @BindView(R.id.rl_git_show_dialog_mirco_users_top)
    View viewMircoUsersTop;
    /**
     * Broadcast checkbox. Its label shows the annceNum threshold, and its checked state feeds
     * annceFlag through the listener set in setupAvatarAndCheckbox.
     */
    @BindView(R.id.tv_git_show_dialog_tip)
    CheckBox cbAncTip;
    @BindView(R.id.recyclerview_git_show_dialog_mirco_users)
    RecyclerView recyclerViewMircoUsers;

    private Unbinder unbinder;
    /**
     * Replaced by whichever tab loader answered last. onScrawlListener and loadSelectedGiftImage
     * also read and modify it.
     */
    private List<SendVgiftsInfo> giftList = new ArrayList<>();
    private GiftCountPopWindow giftCountPopWindow;
    private GiftPagerAdapter giftPagerAdapter;
    private String friendUid;
    private String friendName;
    private TextView currentTabView;
    /**
     * Null until onGiftClick runs. isSpecialGift, isRoomGift and updateAnnceCheckbox dereference
     * it, so they may only run after a gift is chosen.
     */
    private SendVgiftsInfo selectedGift;
    /**
     * Compared with GiftType codes to pick the mode: all-gift mode, single room send (roomOne) or
     * voice-room seat mode.
     */
    private int sendGiftType;
    /**
     * The value 100001 takes its own branch in sendGift and adds extra steps to the prop and plain
     * send callbacks.
     */
    private int sendGiftFrom;
    /**
     * Holds either price × giftCount or the scrawl total reported by GiftScrawlView. It is
     * compared with annceNum to decide broadcasting.
     */
    private int totalPrice;
    private WeAlertDialog closeNoticeDialog;

    private int tabIndex = 0;//选中的tab indx
    /**
     * -2 means no vote seat was passed. sendPkGift treats any position of -2 or lower as a normal
     * send.
     */
    private int votePosIndex = -2;
    private int pkType = 0;
    /**
     * annceNum is the broadcast price threshold sent by the server. annceFlag (0 or 1) is the
     * user's current broadcast choice, used by the direct sends.
     */
    private int annceNum;
    private int annceFlag;
    /**
     * The total number sent. In seat mode it equals the per-seat count shown in mGiftCountView
     * multiplied by the number of selected seats. For example, 3 per seat with 2 seats gives 6.
     */
    private int giftCount = 1;
    /**
     * Passed on as isAll/receiveNum. showScrawlGiftDialog overwrites it with the dialog's isAll
     * value before a scrawl upload.
     */
    private int receiveNum = 1;
    private String groupId;
    private String friendPortraitUrl;
    private Drawable giftDrawable;
    private SendGiftDialog sendGiftDialog;
    private GiftCountInputDialog giftCountInputDialog;
    private List<VoiceRoomSeat> microUsers = new ArrayList<>();
    /**
     * A subset of microUsers holding the same seat objects, kept free of duplicates by the
     * selection listeners.
     */
    private List<VoiceRoomSeat> selectedMicroUsers = new ArrayList<>();
    private GiftDialogMircoUserAdapter microUserAdapter;
    private boolean showContinueTip = false;//是否展示连续赠送
    /**
     * Set once the user confirms turning broadcasting off. It then forces annce to 0 on series
     * sends, and onDestroyView clears it.
     */
    private boolean annceDisabled = false;
    //赠送来源(normal 或 chatRoom)
    private String source = SOURCE_CHAT_ROOM;
    private String tag = null;
    private TopupDialogHelper topupDialogHelper;

    /**
     * Called after every successful send as well as by the back button.
     */
    @OnClick(R.id.ibt_git_show_dialog_back)
    public void dismissDialog() {
        dismiss();
    }

    @OnClick(R.id.tv_git_show_dialog_normal)
    public void clickNormalTab() {
        selectTab(TAB_NORMAL);
    }

    @OnClick(R.id.tv_git_show_dialog_limit)
    public void clickLimitTab() {
        selectTab(TAB_LIMIT);
    }

    @OnClick(R.id.tv_git_show_dialog_special)
    public void clickSpecialTab() {
        selectTab(TAB_SPECIAL);
    }

    @OnClick(R.id.tv_git_show_dialog_backpack)
    public void clickBackpackTab() {
        selectTab(TAB_BACKPACK);
    }

    @OnClick(R.id.tv_git_show_dialog_tools)
    public void clickToolsTab() {
        selectTab(TAB_TOOLS);
    }

    @OnClick(R.id.ll_git_show_dialog_topup)
    void clickTopUp() {
        AnalyticsUtil.reportEvent("ROOM_RECHARGE_BTN_2036");
        startActivity(new Intent(getActivity(), VoucherCenter.class));
    }

    @OnClick(R.id.tv_git_show_dialog_send)
    void clickSend() {
        AnalyticsUtil.reportEvent("ROOM_GIFT_SEND_BTN_2034");
        sendGift();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_chat_gitf_show;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called here and not in
        // the view callbacks.
        setStyle(STYLE_NORMAL, R.style.window_anim_translate_bottom);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists by now, so it can get a transparent background and be stretched to
        // full width and height. The layout then draws the visible sheet.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because every later step touches the bound views.
        unbinder = ButterKnife.bind(this, view);
        // The arguments must be read before the branch below, because isVoiceRoomMicro tests the
        // sendGiftType that initArguments sets.
        initArguments();

        if (isVoiceRoomMicro()) {
            viewNormalTop.setVisibility(View.GONE);
            // microUsers is null when the arguments lacked the seat list. A null or empty list
            // shows the "no seat users" tip instead of the picker.
            if (microUsers == null || microUsers.isEmpty()) {
                tvNoMircoUserTips.setVisibility(View.VISIBLE);
                viewMircoUsersTop.setVisibility(View.GONE);
            } else {
                tvNoMircoUserTips.setVisibility(View.GONE);
                viewMircoUsersTop.setVisibility(View.VISIBLE);
                initMicroUsers();
            }
        } else {
            viewNormalTop.setVisibility(View.VISIBLE);
            viewMircoUsersTop.setVisibility(View.GONE);
            // The stored flag defaults to true and is written false before the tip appears, so the
            // tip shows at most once while that flag stays false.
            if (GiftType.roomOne.code == sendGiftType && showContinueTip && MmkvUtils.getBoolean3(SHOW_GIFT_CONTINUE_TIP_KEY, true)) {
                MmkvUtils.putBoolean3(SHOW_GIFT_CONTINUE_TIP_KEY, false);
                mTipView.setVisibility(View.VISIBLE);
                mTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
            }
            // In all-gift mode the special tab and the broadcast checkbox are hidden.
            if (isAllGiftMode()) {
                mSpecialTab.setVisibility(View.GONE);
                cbAncTip.setVisibility(View.GONE);
            }
            setupAvatarAndCheckbox();
        }
        mGiftScrawlView.setOnScrawlListener(this);
        // The tools tab is hidden only during PK type 2.
        if (isPkMode() && pkType == 2) {
            mToolsTab.setVisibility(View.GONE);
        }
        // The adapter has to exist before selectTab, because every tab loader calls
        // giftPagerAdapter.setGifts when its response arrives.
        initViewPager();
        currentTabView = mNormalTab;
        // A tag of -1 matches no tab index, so the first selectTab call is not short-circuited,
        // even when the start tab is TAB_NORMAL.
        mNormalTab.setTag(-1);
        selectTab(tabIndex);
    }

    @Override
    public void onDestroyView() {
        // Pop-ups tied to this dialog are dismissed before the views are unbound. After that,
        // clearSelection and the field resets prepare the fragment for a fresh view.
        if (sendGiftDialog != null && sendGiftDialog.isShowing()) {
            sendGiftDialog.dismiss();
        }
        mGiftScrawlView.setOnScrawlListener(null);
        mGiftScrawlView.clearDraw();
        if (giftCountInputDialog != null && giftCountInputDialog.isShowing()) {
            giftCountInputDialog.dismiss();
        }
        // Drops the pager pages, whose views belong to the view being destroyed.
        giftPagerAdapter.clearPages();
        if (giftCountPopWindow != null && giftCountPopWindow.isShowing()) {
            giftCountPopWindow.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // The checked flag lives on the VoiceRoomSeat objects themselves, so it is reset here
        // along with the selected list.
        clearSelection();
        friendUid = "";
        friendName = "";
        annceDisabled = false;
        super.onDestroyView();
    }

    private void initArguments() {
        // Without a bundle the defaults stay: tab 0, votePosIndex -2, source chatRoom and an empty
        // seat list.
        Bundle arguments = getArguments();
        if (arguments != null) {
            friendUid = arguments.getString("friendUid");
            friendName = arguments.getString(FRIEND_NAME_KEY);
            groupId = arguments.getString("group_id");
            friendPortraitUrl = arguments.getString("portraitUrl");
            sendGiftType = arguments.getInt("group_sendgift");
            sendGiftFrom = arguments.getInt("INTENT_SENDVGIFT_FROM");
            tabIndex = arguments.getInt(SHOW_INDEX_KEY, TAB_NORMAL);
            votePosIndex = arguments.getInt(VOTE_MICRO_INDEX_KEY, -2);
            showContinueTip = arguments.getBoolean(SHOW_GIFT_CONTINUE_TIP_KEY, false);
            pkType = arguments.getInt(PK_TYPE_KEY, 0);
            // This may become null when the key is absent. onViewCreated and clearSelection check
            // for null.
            microUsers = (List<VoiceRoomSeat>) arguments.getSerializable(MICRO_USER_LIST_KEY);
            source = arguments.getString(SOURCE_KEY, SOURCE_CHAT_ROOM);
            tag = arguments.getString(TAG_KEY, null);
        }
    }

    private boolean isPkMode() {
        // PK mode needs a BigRoomForVoiceActivity host that reports PK running. Any other host
        // yields false.
        if (getActivity() instanceof BigRoomForVoiceActivity) {
            return ((BigRoomForVoiceActivity) getActivity()).isPkRunning();
        }
        return false;
    }

    /**
     * Confirmation for special gifts and for 100001 sends. The broadcast option appears only when
     * special_type equals BroadcastType.one.code, and the dialog's own count is sent as
     * GiftType.roomOne.code.
     */
    private void showSingleGiftDialog() {
        sendGiftDialog = new SendGiftDialog(getActivity());
        SendVgiftDialogParams params = new SendVgiftDialogParams();
        params.setShowAnnce(selectedGift.getSpecial_type() == BroadcastType.one.code);
        params.setVgiftType(selectedGift.getSpecial_type());
        params.setSendVgiftType(sendGiftType);
        params.setImgUrl(selectedGift.getImg_url());
        params.setTitle(selectedGift.getVg_name());
        params.setCostType(selectedGift.getCost_type());
        params.setPrice(selectedGift.getPrice());
        params.setSysGiftAmount(selectedGift.getAmount());
        sendGiftDialog.setData(params);
        sendGiftDialog.setRightButton(getActivity().getString(R.string.confession), new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int count, int annce, String atFriend, int isAll) {
                if (sendGiftDialog != null) {
                    sendGiftDialog.dismiss();
                }
                // A count of 0 or less shows a toast and sends nothing.
                if (count > 0) {
                    dispatchSend(selectedGift, atFriend, annce, count, isAll, GiftType.roomOne.code, "", null);
                } else {
                    CommonUtils.showToastRes(R.string.sendvgift_dialog_nonum);
                }
            }
        });
        sendGiftDialog.show();
    }

    /**
     * Confirmation used in all-gift mode. When a scrawl exists, the count shown is the stroke
     * count rather than giftCount.
     */
    private void showScrawlGiftDialog() {
        sendGiftDialog = new SendGiftDialog(getActivity());
        SendVgiftDialogParams params = new SendVgiftDialogParams();
        params.setNoticeBean(annceNum);
        params.setShowGiftCount(false);
        params.setShowAnnce(true);
        params.setVgiftType(selectedGift.getSpecial_type());
        params.setSendVgiftType(sendGiftType);
        params.setTotalPrice(totalPrice);
        params.setGiftCount(hasScrawl() ? mGiftScrawlView.getScrawlCount() : giftCount);
        // Broadcast is offered for any scrawl and for any gift whose cost_type is not 2.
        params.setAnnceEnabled(hasScrawl() ? true : selectedGift.getCost_type() != 2);
        // Props (room gifts) carry their picture and title in img and name, while virtual gifts
        // use img_url and vg_name.
        params.setImgUrl(isRoomGift() ? selectedGift.getImg() : selectedGift.getImg_url());
        params.setTitle(isRoomGift() ? selectedGift.getName() : selectedGift.getVg_name());
        sendGiftDialog.setData(params);
        sendGiftDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int count, int annce, String atFriend, int isAll) {
                if (sendGiftDialog != null) {
                    sendGiftDialog.dismiss();
                }
                // The fragment's views may already be unbound by the time the user taps.
                if (mGiftScrawlView == null) {
                    return;
                }
                AnalyticsUtil.reportEvent("ROOM_GIFT_SECOND_SEND_BTN_2035");
                // At 10 or more strokes the drawing is saved and uploaded, and the dialog's isAll
                // replaces receiveNum. Otherwise giftCount is sent with the larger of sendGiftType
                // and GiftType.aidou.code.
                if (10 <= mGiftScrawlView.getScrawlCount()) {
                    receiveNum = isAll;
                    String filePath = mGiftScrawlView.viewSaveToImage();
                    uploadScrawlAndSend(filePath, annce);
                } else {
                    dispatchSend(selectedGift, atFriend, annce, giftCount, isAll, sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code, "", null);
                }

            }
        });
        sendGiftDialog.show();
    }

    /**
     * Confirmation for sends to more than one seat. It passes the selected seat count so the
     * dialog can show it.
     */
    private void showVoiceMicroGiftDialog() {
        sendGiftDialog = new SendGiftDialog(getActivity());
        SendVgiftDialogParams params = new SendVgiftDialogParams();
        params.setNoticeBean(annceNum);
        params.setShowGiftCount(false);
        params.setShowAnnce(true);
        params.setVgiftType(selectedGift.getSpecial_type());
        params.setSendVgiftType(sendGiftType);
        params.setTotalPrice(totalPrice);
        params.setGiftCount(giftCount);
        params.setVoiceMicroUserCount(getSelectedSeatCount());
        params.setAnnceEnabled(selectedGift.getCost_type() != 2);
        params.setImgUrl(isRoomGift() ? selectedGift.getImg() : selectedGift.getImg_url());
        params.setTitle(isRoomGift() ? selectedGift.getName() : selectedGift.getVg_name());
        sendGiftDialog.setData(params);
        sendGiftDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int count, int annce, String atFriend, int isAll) {
                if (sendGiftDialog != null) {
                    sendGiftDialog.dismiss();
                }
                AnalyticsUtil.reportEvent("ROOM_GIFT_SECOND_SEND_BTN_2035");
                // sendToMicroUsers reads the selected seats and the per-seat count from the view
                // at the moment of the tap.
                sendToMicroUsers(annce, atFriend);
            }
        });
        sendGiftDialog.show();
    }

    /**
     * Checks the chosen gift and then picks a route: a confirmation dialog, a scrawl upload or a
     * direct dispatch.
     */
    private void sendGift() {
        if (selectedGift == null) {
            CommonUtils.showToastRes(R.string.gift_send_no_choice_tips);
            return;
        }
        //系统赠送
        if (sendGiftFrom == 100001) {
            // The 100001 path skips the seat and scrawl checks and always returns here.
            if (isSpecialGift()) {
                //特殊礼物
                showSingleGiftDialog();
            } else {
                // Example: an amount of 0, or a cost_type other than 2, sends as aidou. With
                // cost_type 2 and amount 5, giftCount 3 sends as system, while giftCount 6 only
                // shows a toast.
                if (selectedGift.getAmount() <= 0 || selectedGift.getCost_type() != 2) {
                    // 非系统背包礼物
                    sendNormalGift(selectedGift, "", annceFlag, giftCount, receiveNum, GiftType.aidou.code, "");
                } else {
                    if ((selectedGift.getAmount() - giftCount) >= 0) {
                        sendNormalGift(selectedGift, "", annceFlag, giftCount, receiveNum, GiftType.system.code, "");
                    } else {
                        CommonUtils.showToast(getString(R.string.system_gift_less_count));
                    }
                }
            }
            return;
        }
        // 语音房间
        if (isVoiceRoomMicro()) {
            if (selectedMicroUsers == null || selectedMicroUsers.isEmpty()) {
                CommonUtils.showToastRes(R.string.gift_send_no_choice_micro_user_tips);
                return;
            }
            if (isSpecialGift() && (selectedMicroUsers != null && selectedMicroUsers.size() > 1)) {
                CommonUtils.showToastRes(R.string.send_more_user_specialgift_tips);
                return;
            }
            if (isRoomGift() && (selectedMicroUsers != null && selectedMicroUsers.size() > 1)) {
                CommonUtils.showToastRes(R.string.send_more_user_tools_tips);
                return;
            }
        }
        // With no scrawl entries the check depends on cost_type. Types 1 and 2 need an amount of
        // at least giftCount, type 1 special gifts are refused in all-gift mode, and any other
        // type stops silently when totalPrice is 0.
        if (mGiftScrawlView.getGiftInfo().isEmpty()) {
            if (selectedGift.getCost_type() == 1) {
                if (selectedGift.getAmount() < giftCount) {
                    CommonUtils.showToastRes(R.string.gift_send_backpack_gift_les_count);
                    return;
                }
                if (isSpecialGift() && isAllGiftMode()) {
                    CommonUtils.showToastRes(R.string.gift_send_backpack_sgift_to_all_tips);
                    return;
                }
            } else if (selectedGift.getCost_type() == 2) {
                if (selectedGift.getAmount() < giftCount) {
                    CommonUtils.showToast(getString(R.string.system_gift_less_count));
                    return;
                }
            } else {
                if (totalPrice == 0) {
                    return;
                }
            }
        } else {
            if (hasScrawl()) {//是否有涂鸦
                // A scrawl needs at least 10 strokes. The same threshold decides between uploading
                // and a direct send further down and in showScrawlGiftDialog.
                if (mGiftScrawlView.getScrawlCount() < 10) {
                    CommonUtils.showToastRes(R.string.gift_send_scrawl_too_few);
                    return;
                }
            }
        }
        // The routes are tried in order: all-gift mode, then more than one seat, then special
        // gift, then scrawl upload, then a direct send. A special gift for two seats never gets
        // here, because the seat check above rejects it.
        if (isAllGiftMode()) {
            showScrawlGiftDialog();
        } else {
            if (isVoiceRoomMicro() && selectedMicroUsers.size() > 1) {
                showVoiceMicroGiftDialog();
            } else if (isSpecialGift()) {
                //特殊礼物
                showSingleGiftDialog();
            } else {
                if (10 <= mGiftScrawlView.getScrawlCount()) {
                    String filePath = mGiftScrawlView.viewSaveToImage();
                    uploadScrawlAndSend(filePath, annceFlag);
                } else {
                    dispatchSend(selectedGift, "", annceFlag, giftCount, receiveNum, sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code, "", null);
                }
            }
        }
    }

    /**
     * The pop-up is built on first use and reused. A picked count of 0 or less means "custom",
     * which opens the input dialog instead.
     */
    @OnClick(R.id.tv_git_show_dialog_gift_count)
    public void showCountChooseDialog() {
        if (selectedGift == null) {
            return;
        }
        if (giftCountPopWindow == null) {
            giftCountPopWindow = new GiftCountPopWindow(getContext(), new GiftCountPopWindow.CountPickListener() {
                @Override
                public void onCountSelected(int count) {
                    if (count > 0) {
                        ChatGiftDialogFragment.this.onCountSelected(count);
                    } else {
                        showCountInputDialog();
                        if (null != giftCountPopWindow) {
                            giftCountPopWindow.dismiss();
                        }
                    }
                }
            });
        }
        if (!giftCountPopWindow.isShowing()) {
            giftCountPopWindow.showAtAnchor(mSendView);
        }
    }

    /**
     * Clears the drawing and resets the pager state for the selected gift. Reloading the backpack
     * restores amounts, because the loader subtracts scrawl counts and the scrawl map is now
     * empty.
     */
    @OnClick(R.id.tv_git_show_dialog_clear)
    public void clearGiftScrawl() {
        mGiftScrawlView.clearDraw();
        giftPagerAdapter.updateState(false, selectedGift.getVg_id(),selectedGift.getCost_type());
        //背包页面涂鸦变化
        if (mBackpackTab != null && mBackpackTab.isSelected()) {
            loadBackpackGifts(false);
        }
    }

    /**
     * The loading dialog shown here is hidden by dispatchSendOrPk before a PK vote, by both
     * sendFriendGift callbacks, or by the abort and failure branches below.
     */
    private void uploadScrawlAndSend(final String filePath, final int ann) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            CommonUtils.showToast("涂鸦图片获取失败");
            return;
        }
        mActivity.showLoadingDialog();
        QiNiuManager.getInstance().upload(new String[]{filePath}, new MainThreadUploadListener() {
            @Override
            public void uiThreadSuccess(QiNiuResponse qiNiuResponse) {
                // The view may be gone when the upload returns. In that case only the loading
                // dialog is closed.
                if (mGiftScrawlView == null || mGiftScrawlView.getGiftInfo() == null) {
                    if (mActivity != null) {
                        mActivity.hideLoadingDialog();
                    }
                    return;
                }
                // The first uploaded URL becomes the scrawl URL, and the stroke map travels along
                // to be turned into JSON.
                dispatchSendOrPk(selectedGift, "", ann, giftCount, receiveNum, sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code, qiNiuResponse.getSrcUrls()[0], mGiftScrawlView.getGiftInfo());
            }

            @Override
            public void uiThreadFailure(int code, String msg) {
                // A finishing activity gets no UI updates. Otherwise the loading dialog closes, a
                // toast shows, and the error code and message are reported.
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                mActivity.hideLoadingDialog();
                CommonUtils.showToast("涂鸦图片上传失败");
                String codeText = "code=" + code;
                AnalyticsUtil.reportEventValue(" IMAGE_UPLOAD", " IMAGE_UPLOAD", "edit:" + codeText + ",msg=" + msg);
            }

            @Override
            public void uiThreadProgress(String key, double percent) {
            }
        });
    }

    /**
     * Routes to a PK vote only when PK is running and pkType is 2. Otherwise sendNormalGift runs,
     * and the scrawl map is dropped.
     */
    private void dispatchSend(SendVgiftsInfo info, final String atFriend, int ann, int count, int isAll, int gtype, String scrawlUrl, Map<String, GiftScrawlInfo> giftScrawlMap) {
        if (isPkMode() && pkType == 2) {
            sendPkGift(info, atFriend, ann, count, isAll, gtype, scrawlUrl, giftScrawlMap);
        } else {
            sendNormalGift(info, atFriend, ann, count, isAll, gtype, scrawlUrl);
        }
    }

    /**
     * Scrawl counterpart of dispatchSend. It closes the loading dialog before a PK vote, and the
     * non-PK case goes to sendFriendGift, which closes it itself.
     */
    private void dispatchSendOrPk(SendVgiftsInfo info, final String atFriend, int ann, int count, int isAll, int gtype, String scrawlUrl, Map<String, GiftScrawlInfo> giftScrawlMap) {
        if (isPkMode() && pkType == 2) {
            mActivity.hideLoadingDialog();
            sendPkGift(info, atFriend, ann, count, isAll, gtype, scrawlUrl, giftScrawlMap);
        } else {
            sendFriendGift(info, atFriend, ann, count, isAll, gtype, scrawlUrl, giftScrawlMap);
        }
    }

    /**
     * pk投票
     *
     * @param info        礼物
     * @param atFriend    备注
     * @param ann         广播
     * @param count       数量
     * @param isAll       是否赠送全部
     * @param gtype       购买方式
     * @param scrawlUrl   涂鸦地址
     * @param giftInfoMap 涂鸦包裹礼物
     */
    private void sendPkGift(SendVgiftsInfo info, final String atFriend, int ann, int count, int isAll, int gtype, String scrawlUrl, Map<String, GiftScrawlInfo> giftInfoMap) {
        // Recipient and seat default to friendUid and votePosIndex. A single selected seat
        // replaces both and recomputes annFlag. Example: with annceNum 500, totalPrice 300 and
        // special_type 0 the flag is 0, and with special_type 1 it is 1. With several seats
        // selected the defaults stay.
        int annFlag = ann;
        String mGiftFriendUid = friendUid;
        int mPkPos = votePosIndex;
        if (hasSelectedMicroUsers()) {    //选中了小气泡用户
            int microSize = selectedMicroUsers.size();
            if (microSize == 1) {          //只选了1个张小气泡
                VoiceRoomSeat item = selectedMicroUsers.get(0);// 收礼对象
                mGiftFriendUid = String.valueOf(item.getUid());
                mPkPos = item.getIndex();
                //总价达到广播门槛或特效礼物时广播
                annFlag = (totalPrice >= annceNum || info.getSpecial_type() > 0) ? 1 : 0;
            }
        }
        // A position of -2 or lower (the default when no vote index was passed) or a seat rejected
        // by isPkSeat drops to a normal send. That send uses the caller's ann, not the
        // recomputed annFlag.
        if (mPkPos <= -2 || !isPkSeat(mPkPos)) {
            sendNormalGift(info, atFriend, ann, count, isAll, gtype, scrawlUrl);
        } else {
            // Built like a normal send, plus the vote seat and PK type 2.
            SendVgiftParams params = new SendVgiftParams();
            params.setSendVgiftsInfo(info);
            params.setAnnce(annFlag);
            params.setBuyType(gtype);
            params.setCount(count);
            params.setFriendUid(mGiftFriendUid);
            params.setSendGiftType(sendGiftType);
            params.setGroupId(groupId);
            params.setScrawlUrl(scrawlUrl);
            params.setMessage(atFriend);
            params.setReceiveNum(isAll);
            params.setSendGiftFrom(sendGiftFrom);
            params.setSendVGiftImage(giftDrawable);
            params.setPkMicroPos(mPkPos);
            params.setPkType(2);
            // The empty-uid check runs after the params are built, and only a toast results.
            if (TextUtils.isEmpty(mGiftFriendUid)) {
                CommonUtils.showToast("用户已不在");
                return;
            }
            // The scrawl JSON is sent only when a map was passed, otherwise an empty string.
            VgiftSender.sendChatroomVote(this, params, giftInfoMap != null ? buildScrawlJson(giftInfoMap) : "", new VgiftSender.SendCallback() {
                @Override
                public void onSuccess(long uniqueId, SendVgiftParams sendVgiftParams) {
                    // The tag argument picks the success event to report. A null or unmatched tag
                    // reports nothing. The same mapping repeats in every send callback.
                    dismissDialog();
                    if (TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")) {
                        AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");
                    } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_BTN_2030")) {
                        AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");
                    } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_ALL_2032")) {
                        AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Failure code 650 opens the top-up dialog. Any other code shows the server
                    // message.
                    if (code == 650) {
                        showTopupDialog();
                    } else {
                        CommonUtils.showToast(msg);
                    }
                }
            });
        }
    }

    //发送涂鸦礼物
    private void sendFriendGift(SendVgiftsInfo info, final String atFriend, int ann, int count, int isAll, int gtype, String scrawlUrl, Map<String, GiftScrawlInfo> giftScrawlMap) {
        // Always sends to friendUid with votePosIndex, with no seat override. The map must be
        // non-null for buildScrawlJson, which uploadScrawlAndSend checks before calling.
        SendVgiftParams params = new SendVgiftParams();
        params.setSendVgiftsInfo(info);
        params.setAnnce(ann);
        params.setBuyType(gtype);
        params.setCount(count);
        params.setFriendUid(friendUid);
        params.setSendGiftType(sendGiftType);
        params.setGroupId(groupId);
        params.setScrawlUrl(scrawlUrl);
        params.setMessage(atFriend);
        params.setReceiveNum(isAll);
        params.setSendGiftFrom(sendGiftFrom);
        params.setSendVGiftImage(giftDrawable);
        params.setPkMicroPos(votePosIndex);
        VgiftSender.sendScrawlVgift(this, params, buildScrawlJson(giftScrawlMap), new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long uniqueId, SendVgiftParams sendVgiftParams) {
                if (TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")) {
                    AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");
                } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_BTN_2030")) {
                    AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");
                } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_ALL_2032")) {
                    AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");
                }
                // The loading dialog from uploadScrawlAndSend closes on both success and failure.
                mActivity.hideLoadingDialog();
                dismissDialog();
            }

            @Override
            public void onFailure(int code, String msg) {
                mActivity.hideLoadingDialog();
                if (code == 650) {
                    showTopupDialog();
                } else {
                    CommonUtils.showToast(msg);
                }
            }
        });
    }

    private void sendNormalGift(SendVgiftsInfo info, final String atFriend, int ann, int count, int isAll, int gtype, String scrawlUrl) {
        // The single-seat override works as in sendPkGift. Sending then goes one of three ways:
        // prop, series or plain.
        String mGiftFriendUid = friendUid;
        int annFlag = ann;
        if (hasSelectedMicroUsers()) {    //选中了小气泡用户
            int microSize = selectedMicroUsers.size();
            if (microSize == 1) {          //只选了1个张小气泡
                VoiceRoomSeat item = selectedMicroUsers.get(0);// 收礼对象
                mGiftFriendUid = String.valueOf(item.getUid());
                //总价达到广播门槛或特效礼物时广播
                annFlag = (totalPrice >= annceNum || info.getSpecial_type() > 0) ? 1 : 0;
            }
        }
        SendVgiftParams params = new SendVgiftParams();
        params.setSendVgiftsInfo(info);
        params.setAnnce(annFlag);
        params.setBuyType(gtype);
        params.setCount(count);
        params.setFriendUid(mGiftFriendUid);
        params.setSendGiftType(sendGiftType);
        params.setGroupId(groupId);
        params.setScrawlUrl(scrawlUrl);
        params.setMessage(atFriend);
        params.setReceiveNum(isAll);
        params.setSendGiftFrom(sendGiftFrom);
        params.setSendVGiftImage(giftDrawable);
        // Props are sent by their getId value. On a 100001 send, success also fills in the count
        // and sender on the gift object and sends an IM prop message to friendUid.
        if (isRoomGift()) {
            params.setPropId(info.getId());
            VgiftSender.sendProp(this, params, new VgiftSender.SendCallback() {
                @Override
                public void onSuccess(long uniqueId, SendVgiftParams sendVgiftParams) {
                    dismissDialog();
                    if (TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")) {
                        AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");
                    } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_BTN_2030")) {
                        AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");
                    } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_ALL_2032")) {
                        AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");
                    }
                    if (sendGiftFrom == 100001) {
                        info.setNum(count);
                        info.setFromNickname(UserSession.getNickname());
                        info.setFromUid(UserSession.getUid());
                        IMTO imto = new IMTO(friendUid, friendName, friendPortraitUrl);
                        IMMessageSender.sendPropSingle(new MessageSender(friendUid, 1), info, new MessageSendCallback(), imto);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (code == 650) {
                        showTopupDialog();
                    } else {
                        CommonUtils.showToast(msg);
                    }
                }
            });
        } else {
            // Series sending needs a single room send or one selected seat, the continue tip
            // enabled, special_type other than 1, 2 and 3, and a gift that is not a prop. Example:
            // roomOne with special_type 0 is a series send, while special_type 2 is a plain send.
            if ((GiftType.roomOne.code == sendGiftType || (isVoiceRoomMicro() && (selectedMicroUsers != null && selectedMicroUsers.size() == 1)))
                    && showContinueTip && params.getSendVgiftsInfo().getSpecial_type() != 1 && params.getSendVgiftsInfo().getSpecial_type() != 2 && params.getSendVgiftsInfo().getSpecial_type() != 3 && !isRoomGift()) {
                // The broadcast flag here ignores annFlag. It is 1 unless the user confirmed
                // turning broadcasting off.
                params.setAnnce(annceDisabled ? 0 : 1);
                VgiftSender.sendSeriesVgift(ChatGiftDialogFragment.this, params, count, new VgiftSender.SendCallback() {
                    @Override
                    public void onSuccess(long uniqueId, SendVgiftParams sendVgiftParams) {
                        dismissDialog();
                        if (TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")) {
                            AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");
                        } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_BTN_2030")) {
                            AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");
                        } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_ALL_2032")) {
                            AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");
                        }
                        // A series success always posts SendVgiftEvent, while a plain success
                        // posts it, with the uniqueId, only for 100001 sends.
                        SendVgiftEvent sendVgiftEvent = new SendVgiftEvent();
                        sendVgiftEvent.setParams(sendVgiftParams);
                        EventBus.getDefault().post(sendVgiftEvent);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == 650) {
                            showTopupDialog();
                        } else {
                            CommonUtils.showToast(msg);
                        }
                    }
                });
            } else {
                VgiftSender.sendVgift(this, params, new VgiftSender.SendCallback() {
                    @Override
                    public void onSuccess(long uniqueId, SendVgiftParams sendVgiftParams) {
                        dismissDialog();
                        if (TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")) {
                            AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");
                        } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_BTN_2030")) {
                            AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");
                        } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_ALL_2032")) {
                            AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");
                        }
                        if (sendGiftFrom == 100001) {
                            SendVgiftEvent sendVgiftEvent = new SendVgiftEvent();
                            sendVgiftEvent.setUniqueId(uniqueId);
                            sendVgiftEvent.setParams(sendVgiftParams);
                            EventBus.getDefault().post(sendVgiftEvent);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == 650) {
                            showTopupDialog();
                        } else {
                            CommonUtils.showToast(msg);
                        }
                    }
                });
            }
        }
    }

    //发送礼物给麦上的用户
    private void sendToMicroUsers(int ann, final String atFriend) {
        // Builds two comma lists. Example: seats index 1 uid 100 and index 3 uid 200 give uids
        // "100,200" and, during PK type 2 when both pass isPkSeat, micros "1_100,3_200".
        StringBuffer micros = new StringBuffer();
        StringBuffer uids = new StringBuffer();
        int microSize = selectedMicroUsers.size();
        for (int i = 0; i < microSize; i++) {
            VoiceRoomSeat item = selectedMicroUsers.get(i);// 收礼对象
            if (isPkMode() && pkType == 2) { // pk模式下用位置和uid拼接(位置_uid)
                // In PK type 2 a seat enters the position list only when isPkSeat accepts its
                // index. Every selected seat still goes into the uid list.
                if (isPkSeat(item.getIndex())) {
                    micros.append(item.getIndex());
                    micros.append("_");
                    micros.append(item.getUid());
                    micros.append(",");
                }
            }
            uids.append(item.getUid());
            uids.append(",");
        }
        SendVgiftParams params = new SendVgiftParams();
        params.setSendVgiftsInfo(selectedGift);
        params.setAnnce(ann);
        // The per-seat count read from the view, not the giftCount product.
        params.setCount(getGiftCountFromView());
        params.setGroupId(groupId);
        params.setMessage(atFriend);
        params.setSendGiftFrom(sendGiftFrom);
        params.setSendVGiftImage(giftDrawable);
        // The trailing comma is cut off, and an empty buffer becomes "".
        params.setMircoUids(micros.length() > 0 ? micros.toString().substring(0, micros.toString().length() - 1) : "");
        params.setToUids(uids.length() > 0 ? uids.toString().substring(0, uids.toString().length() - 1) : "");
        VgiftSender.sendMicroVgift(this, params, new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long uniqueId, SendVgiftParams sendVgiftParams) {
                dismissDialog();
                if (TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")) {
                    AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");
                } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_BTN_2030")) {
                    AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");
                } else if (TextUtils.equals(tag, "ROOM_SEND_GIFT_ALL_2032")) {
                    AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 650) {
                    showTopupDialog();
                } else {
                    CommonUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * pos的对应小气泡有人
     *
     * @param pos 投票位置小气泡
     */
    private boolean isPkSeat(int pos) {
        // Reached only after isPkMode returned true, which requires a BigRoomForVoiceActivity
        // host, so the cast holds for the callers here.
        return ((BigRoomForVoiceActivity) getActivity()).isSeatLocked(pos);
    }

    /**
     * Produces {"data":[{"vg_id":..,"vg_count":..,"cost_type":..},...]} with one object per map
     * entry. On JSONException the object built so far is returned.
     */
    private String buildScrawlJson(Map<String, GiftScrawlInfo> giftInfo) {
        JSONObject scrawlJson = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, GiftScrawlInfo> entry : giftInfo.entrySet()) {
                JSONObject object = new JSONObject();
                object.put("vg_id", entry.getValue().getVgId());
                object.put("vg_count", entry.getValue().getVgCount());
                object.put("cost_type", entry.getValue().getCostType());
                jsonArray.put(object);
            }
            scrawlJson.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scrawlJson.toString();
    }

    private void showCountInputDialog() {
        // Built once and reused. This fragment listens for onCountSelected and cancel.
        if (giftCountInputDialog == null) {
            giftCountInputDialog = new GiftCountInputDialog(getContext(), this);
        }
        giftCountInputDialog.show();
    }

    /**
     * Sets up the horizontal seat list and the select-all toggle, then selects every seat.
     */
    private void initMicroUsers() {
        microUserAdapter = new GiftDialogMircoUserAdapter(getActivity());
        microUserAdapter.setOnSeatSelectedListener(new GiftDialogMircoUserAdapter.OnSeatSelectedListener() {
            @Override
            public void onSeatSelected(VoiceRoomSeat seat) { //麦序选择了人，计算价格
                // Keeps selectedMicroUsers in step with each seat's checked flag, without
                // duplicates.
                if (seat.isChecked() && !selectedMicroUsers.contains(seat)) {
                    selectedMicroUsers.add(seat);
                } else if (!seat.isChecked()) {
                    selectedMicroUsers.remove(seat);
                }
                // The select-all box is checked only while every seat is selected.
                cbAllUser.setChecked(selectedMicroUsers.size() == microUsers.size());
                if (hasSelectedMicroUsers()) {
                    // Example: a per-seat count of 2 with three seats gives giftCount 6, and a
                    // price of 10 then gives totalPrice 60.
                    int count = getGiftCountFromView();
                    giftCount = count * getSelectedSeatCount();
                } else {
                    giftCount = getGiftCountFromView();
                }
                if (selectedGift != null) {
                    totalPrice = selectedGift.getPrice() * giftCount;
                }
            }
        });
        LinearLayoutManager linearLayoutMannager = new LinearLayoutCatchManager(getContext());
        linearLayoutMannager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewMircoUsers.setLayoutManager(linearLayoutMannager);
        WeDividerItemDecoration dividerItemDecoration = new WeDividerItemDecoration(getContext().getResources(), R.color.transparent, R.dimen.margin_big1, 0);
        recyclerViewMircoUsers.addItemDecoration(dividerItemDecoration);
        recyclerViewMircoUsers.setAdapter(microUserAdapter);
        microUserAdapter.setSeats(microUsers);
        cbAllUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs first, so the branch below sees the new state.
                cbAllUser.toggle();
                if (cbAllUser.isChecked()) {// 标记选择
                    for (VoiceRoomSeat item : microUsers) {
                        if (!item.isChecked()) {
                            item.setChecked(true);
                            if (!selectedMicroUsers.contains(item)) {
                                selectedMicroUsers.add(item);
                            }
                        }
                    }
                    giftCount = getGiftCountFromView() * getSelectedSeatCount();
                    microUserAdapter.notifyDataSetChanged();
                } else {
                    selectedMicroUsers.clear();
                    for (VoiceRoomSeat item : microUsers) {
                        item.setChecked(false);
                    }
                    giftCount = getGiftCountFromView();
                    microUserAdapter.notifyDataSetChanged();
                }
                if (selectedGift != null) {
                    totalPrice = selectedGift.getPrice() * giftCount;
                }
            }
        });
        // performClick runs the listener above. If the box starts unchecked, the toggle checks it
        // and the dialog opens with every seat selected.
        cbAllUser.performClick();
    }

    /**
     * Returns 0 when the view is unbound. Otherwise the value comes from NumberParser applied to
     * the shown text.
     */
    private int getGiftCountFromView() {
        int count = 0;
        if (mGiftCountView != null) {
            String numStr = mGiftCountView.getText().toString();
            count = NumberParser.getInstance().parseInt(numStr);// 礼物数量
        }
        return count;
    }

    private void initViewPager() {
        // The adapter gets the source string and this fragment as its click listener.
        giftPagerAdapter = new GiftPagerAdapter(getContext(), this.source, this);
        mViewPager.setAdapter(giftPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    private void selectTab(int tabIndex) {
        // Picking the tab that is already current does nothing and reloads nothing.
        if ((int) currentTabView.getTag() == tabIndex) {
            return;
        }
        this.tabIndex = tabIndex;
        currentTabView.setSelected(false);
        switch (tabIndex) {
            case TAB_BACKPACK:
                //背包
                mBackpackTab.setSelected(true);
                mBackpackTab.setTag(TAB_BACKPACK);
                currentTabView = mBackpackTab;
                loadBackpackGifts(false);
                break;
            case TAB_TOOLS:
                //道具
                mToolsTab.setSelected(true);
                mToolsTab.setTag(TAB_TOOLS);
                currentTabView = mToolsTab;
                loadPropList(false);
                break;
            case TAB_SPECIAL:
                //特殊
                mSpecialTab.setSelected(true);
                mSpecialTab.setTag(TAB_SPECIAL);
                currentTabView = mSpecialTab;
                loadSpecialGifts(false);
                break;
            case TAB_LIMIT:
                //限定
                mLimitTab.setSelected(true);
                mLimitTab.setTag(TAB_LIMIT);
                currentTabView = mLimitTab;
                loadLimitGifts(false);
                break;
            case TAB_NORMAL:
                //普通
                mNormalTab.setSelected(true);
                mNormalTab.setTag(TAB_NORMAL);
                currentTabView = mNormalTab;
                loadNormalGifts(false);
                break;
        }
    }

    /**
     * Fetches the backpack. Beans and the annce threshold are read from the "data" object, and the
     * list is adjusted for gifts already placed in the scrawl.
     */
    private void loadBackpackGifts(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("virgift.luckdraw.list");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject response, Object tag) {
                com.alibaba.fastjson.JSONObject data = response.getJSONObject("data");
                giftList = com.alibaba.fastjson.JSONObject.parseArray(data.getString("virgift_list"), SendVgiftsInfo.class);
                // The gift being voted on moves to the front before the amounts are adjusted and
                // the pager is filled.
                moveVyingGiftToFront();//移动正在投票的礼物到前列
                if (data.containsKey("beans")) {
                    mBalance.setText(String.valueOf(data.getIntValue("beans")) + getString(R.string.gold));
                }
                if (data.containsKey("annce")) {
                    annceNum = data.getIntValue("annce");
                    cbAncTip.setText(String.format(getString(R.string.send_gifts_dialog_hint), annceNum));
                }
                // 重构礼物数量
                Map<String, GiftScrawlInfo> scrawlInfoMap = mGiftScrawlView.getGiftInfo();
                // Amounts drop by the strokes already drawn, keyed as vg_id-cost_type. Example:
                // amount 5 with 3 drawn leaves 2, and with 7 drawn the result is 0, because it is
                // clamped.
                if (giftList != null && !giftList.isEmpty() && scrawlInfoMap != null && !scrawlInfoMap.isEmpty()) {
                    for (SendVgiftsInfo sInfo : giftList) {
                        String scrawlKey = sInfo.getVg_id() + "-" + sInfo.getCost_type();
                        if (scrawlInfoMap.containsKey(scrawlKey)) {
                            int reAmount = sInfo.getAmount() - scrawlInfoMap.get(scrawlKey).getVgCount();
                            sInfo.setAmount(reAmount < 0 ? 0 : reAmount);
                        }
                    }
                }
                // The pager returns to page 0, which matches the first dot that updateIndicator
                // highlights.
                mViewPager.setCurrentItem(0);
                giftPagerAdapter.setGifts(giftList, (int) currentTabView.getTag());
                updateIndicator(giftPagerAdapter.getCount());
                // A selected backpack gift (cost_type 1) is rebound to its new instance so that
                // its adjusted amount is used.
                if (selectedGift != null && selectedGift.getCost_type() == 1) {
                    loadSelectedGiftImage();
                }
                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
                tvTips.setText(mActivity.getString(R.string.tips_no_backpack_gift));
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject response, int errCode, String errMsg) {
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    /**
     * 获取正在投票的礼物id.
     */
    private int getVyingGiftId() {
        // The gift id from roomInfo's vying entry wins. Failing that, the room's vying entry is
        // used, and 0 means no vote gift.
        int vyImgId = 0;
        int ownVyingGiftId = 0;
        if (AppInitializer.getInstance().roomState.getRoomInfo() != null && AppInitializer.getInstance().roomState.getRoomInfo().getVying() != null) {
            ownVyingGiftId = AppInitializer.getInstance().roomState.getRoomInfo().getVying().getGiftId();
        }
        int microVyingGiftId = 0;
        if (ownVyingGiftId != 0) {
            vyImgId = ownVyingGiftId;
        } else {
            if (AppInitializer.getInstance().roomState.getRoom() != null && AppInitializer.getInstance().roomState.getRoom().getVying() != null) {
                microVyingGiftId = AppInitializer.getInstance().roomState.getRoom().getVying().getGiftId();
                vyImgId = microVyingGiftId;
            }
        }
        return vyImgId;
    }

    /**
     * 把正在投票的礼物放在列表的最前面
     */
    private void moveVyingGiftToFront() {
        // Example: with [A, B, C] and a vote id matching C, the list becomes [C, A, B]. Only the
        // first match moves, and a missing id leaves the list as it is.
        int vyImgId = getVyingGiftId();
        if (vyImgId == 0 || giftList == null || giftList.isEmpty()) { //没有正在投票的礼物
            return;
        }
        //把正在投票的礼物提取出来然后放到第一位
        int voteIndex = -1;
        for (int i = 0; i < giftList.size(); i++) {
            if (giftList.get(i).getVg_id() == vyImgId) {
                voteIndex = i;
                break;
            }
        }
        if (voteIndex == -1)
            return;
        SendVgiftsInfo voteIAmount = giftList.remove(voteIndex);
        giftList.add(0, voteIAmount);
    }

    /**
     * 道具.
     *
     * @param showLoading 加载转圈圈.
     */
    private void loadPropList(boolean showLoading) {
        // Props come from their own base URL with listType "all". Unlike the backpack, beans and
        // annce are read from the top-level response.
        RequestParams params = new RequestParams();
        params.setPath("virprop.list").setBaseUrl(AppConstants.ApiConfig.PROP_BASE_URL);
        params.putParam("listType", "all");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject response, Object tag) {
                com.alibaba.fastjson.JSONObject data = response.getJSONObject("data");
                giftList = com.alibaba.fastjson.JSONObject.parseObject(data.getString("onProps"), new TypeReference<List<SendVgiftsInfo>>() {
                });
                moveVyingGiftToFront();
                if (response.containsKey("beans")) {
                    mBalance.setText(String.valueOf(response.getIntValue("beans")) + getString(R.string.gold));
                }
                if (response.containsKey("annce")) {
                    annceNum = response.getIntValue("annce");
                    cbAncTip.setText(String.format(getString(R.string.send_gifts_dialog_hint), annceNum));
                }
                // Marking each prop with roomGiftType 1 makes isRoomGift true, so the prop is
                // identified by getId, shown with img and name, and sent through sendProp.
                if (giftList != null) {
                    for (SendVgiftsInfo item : giftList) {
                        item.setRoomGiftType(1);
                    }
                }
                mViewPager.setCurrentItem(0);
                giftPagerAdapter.setGifts(giftList, (int) currentTabView.getTag());
                updateIndicator(giftPagerAdapter.getCount());
                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject response, int errCode, String errMsg) {
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    /**
     * The caller has already checked that selectedGift is non-null. The last list entry with the
     * same vg_id replaces it, and its image is then loaded and onGiftClick is replayed with a null
     * view.
     */
    private void loadSelectedGiftImage() {
        if (giftList != null) {
            for (SendVgiftsInfo giftInfo : giftList) {
                if (selectedGift.getVg_id() == giftInfo.getVg_id()) {
                    selectedGift = giftInfo;
                }
            }
        }
        if (selectedGift == null) {
            return;
        }
        ImageLoader.loadImage(getContext(), selectedGift.getImg_url(), new SimpleLoadListener() {
            @Override
            public void onLoadComplete(Object response) {
                if (getContext() != null)
                    onGiftClick(null, selectedGift, new BitmapDrawable(getResources(), (Bitmap) response));
            }
        });
    }

    /**
     * The endpoint depends on source. This is the only loader that selects a default gift.
     */
    private void loadNormalGifts(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath(TextUtils.equals(source, SOURCE_CHAT_ROOM) ? "virgift.ordinary.list.chatroom" : "virgift.ordinary.list");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject response, Object tag) {
                giftList = com.alibaba.fastjson.JSONObject.parseObject(response.getString("list"), new TypeReference<List<SendVgiftsInfo>>() {
                });
                moveVyingGiftToFront();
                if (response.containsKey("beans")) {
                    mBalance.setText(String.valueOf(response.getIntValue("beans")) + getString(R.string.gold));
                }
                if (response.containsKey("annce")) {
                    annceNum = response.getIntValue("annce");
                    cbAncTip.setText(String.format(getString(R.string.send_gifts_dialog_hint), annceNum));
                }
                mViewPager.setCurrentItem(0);
                giftPagerAdapter.setGifts(giftList, (int) currentTabView.getTag());
                updateIndicator(giftPagerAdapter.getCount());
                loadDefaultGiftImage();
                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject response, int errCode, String errMsg) {
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    /**
     * A default is chosen only when nothing is selected. The list is checked again after the image
     * loads, because another tab's loader may have replaced giftList by then.
     */
    private void loadDefaultGiftImage() {
        if (selectedGift == null && giftList != null && giftList.size() > 0) {
            ImageLoader.loadImage(getContext(), giftList.get(0).getImg_url(), new SimpleLoadListener() {
                @Override
                public void onLoadComplete(Object response) {
                    if (getContext() != null && giftList != null && giftList.size() > 0)
                        onGiftClick(null, giftList.get(0), new BitmapDrawable(getResources(), (Bitmap) response));
                }
            });
        }
    }

    /**
     * Same flow as loadNormalGifts, without picking a default gift.
     */
    private void loadLimitGifts(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("virgift.limit.list");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject response, Object tag) {
                giftList = com.alibaba.fastjson.JSONObject.parseObject(response.getString("list"), new TypeReference<List<SendVgiftsInfo>>() {
                });
                moveVyingGiftToFront();
                if (response.containsKey("beans")) {
                    mBalance.setText(String.valueOf(response.getIntValue("beans")) + getString(R.string.gold));
                }
                if (response.containsKey("annce")) {
                    annceNum = response.getIntValue("annce");
                    cbAncTip.setText(String.format(getString(R.string.send_gifts_dialog_hint), annceNum));
                }
                mViewPager.setCurrentItem(0);
                giftPagerAdapter.setGifts(giftList, (int) currentTabView.getTag());
                updateIndicator(giftPagerAdapter.getCount());
                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject response, int errCode, String errMsg) {
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    /**
     * Same flow as loadNormalGifts but without a default pick, and the annce threshold is not
     * updated.
     */
    private void loadSpecialGifts(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("virgift.specialEffects.list");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject response, Object tag) {
                giftList = com.alibaba.fastjson.JSONObject.parseObject(response.getString("list"), new TypeReference<List<SendVgiftsInfo>>() {
                });
                moveVyingGiftToFront();
                if (response.containsKey("beans")) {
                    mBalance.setText(String.valueOf(response.getIntValue("beans")) + getString(R.string.gold));
                }
                mViewPager.setCurrentItem(0);
                giftPagerAdapter.setGifts(giftList, (int) currentTabView.getTag());
                updateIndicator(giftPagerAdapter.getCount());
                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject response, int errCode, String errMsg) {
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    /**
     * 更改indicator
     *
     * @param indicatorCount ViewPager页数
     */
    private void updateIndicator(int indicatorCount) {
        // With 0 or 1 page the dots are hidden. Each dot is 5dp square with 2dp side margins, and
        // the first one starts highlighted.
        mIndicator.setVisibility((1 >= indicatorCount) ? View.GONE : View.VISIBLE);
        int margin = CommonUtils.dpToPx(getContext(), 2.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 5.0F), CommonUtils.dpToPx(getContext(), 5.0F));
        layoutParams.setMargins(margin, 0, margin, 0);
        mIndicator.removeAllViews();
        for (int i = 0; i < indicatorCount; i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setLayoutParams(layoutParams);
            indicator.setBackgroundResource(i == 0 ? R.drawable.indicator_qv : R.drawable.indicator_gray);
            mIndicator.addView(indicator);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the dot at the new position is highlighted.
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            mIndicator.getChildAt(i).setBackgroundResource(i == position ? R.drawable.indicator_qv : R.drawable.indicator_gray);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs for pager taps and for the replays from the image loaders. It sets the scrawl mode,
     * stores the gift, and resets the count and price.
     */
    @Override
    public void onGiftClick(View view, SendVgiftsInfo giftsInfo, Drawable giftImage) {
        // Scrawling is off in seat mode and for 100001 sends. Otherwise it is on only for gifts
        // with is_scrawl 1.
        if (isSystemOrMicroSend()) {//系统赠送或者小气泡赠送无法涂鸦
            mGiftScrawlView.setScrawl(false);
            mGiftScrawlView.setSendVgiftsInfo(null);
        } else {
            if (giftsInfo.getIs_scrawl() == 1) {
                mGiftScrawlView.setScrawl(true);
                mGiftScrawlView.setSendVgiftsInfo(giftsInfo);
            } else {
                mGiftScrawlView.setScrawl(false);
                mGiftScrawlView.setSendVgiftsInfo(null);
            }
        }

        selectedGift = giftsInfo;
        giftDrawable = giftImage;
        // Props are identified by getId and other gifts by vg_id.
        int newGiftId = isRoomGift() ? selectedGift.getId() : selectedGift.getVg_id();
        // Asks the adapter to keep its scrawl state only while strokes exist in a mode that allows
        // scrawls.
        boolean clearScrawlState = !isSystemOrMicroSend() && hasScrawl();
        giftPagerAdapter.updateState(clearScrawlState, newGiftId, selectedGift.getCost_type());
        // The count goes back to 1 only while nothing is drawn, so an ongoing scrawl keeps its
        // state.
        if (mGiftScrawlView.getScrawlCount() == 0) {//重置礼物数量
            onCountSelected(1);
        }
        if (isSpecialGift()) {
            resetGiftCountViews();
        }
        // 计算总价,小气泡计算是根据选中用户数量
        if (mGiftScrawlView.getScrawlCount() == 0) {
            if (hasSelectedMicroUsers()) {
                totalPrice = selectedGift.getPrice() * getSelectedSeatCount();
            } else {
                totalPrice = selectedGift.getPrice();
            }
        }
    }

    /**
     * True in seat mode or for 100001 sends, the cases where onGiftClick turns scrawling off.
     */
    private boolean isSystemOrMicroSend() {
        return isVoiceRoomMicro() || sendGiftFrom == 100001;
    }

    /**
     * This and isRoomGift need a non-null selectedGift.
     */
    private boolean isSpecialGift() {
        return selectedGift.getType() == 2;
    }

    private boolean isRoomGift() {
        return selectedGift.getRoomGiftType() == 1;
    }

    private boolean isVoiceRoomMicro() {
        return sendGiftType == GiftType.voiceRoomMirco.code;
    }

    /**
     * Always false outside seat mode, even if the list still holds seats.
     */
    private boolean hasSelectedMicroUsers() {
        return isVoiceRoomMicro() && selectedMicroUsers != null && !selectedMicroUsers.isEmpty();
    }

    private int getSelectedSeatCount() {
        return selectedMicroUsers.size();
    }

    private boolean hasScrawl() {
        return mGiftScrawlView.getScrawlCount() > 0;
    }

    /**
     * Called by GiftScrawlView with the current scrawl total. An empty drawing with no price
     * restores the normal header. Otherwise the header switches to scrawl mode.
     */
    @Override
    public void onScrawlListener(int totalPrice) {
        this.totalPrice = totalPrice;
        if (!hasScrawl() && (totalPrice <= 0)) {
            mTotalPriceView.setText(getString(R.string.gift_send));
            // The broadcast checkbox is hidden when there is no friend uid.
            cbAncTip.setVisibility(TextUtils.isEmpty(friendUid) ? View.GONE : View.VISIBLE);
            giftPagerAdapter.updateState(false, selectedGift.getVg_id(), selectedGift.getCost_type());
            setupAvatarAndCheckbox();
            onCountSelected(1);
        } else {
            if (totalPrice > 0) {
                mTotalPriceView.setText(String.format(getString(R.string.gift_send_total_price), totalPrice));
            }
            giftPagerAdapter.updateState(true, selectedGift.getVg_id(), selectedGift.getCost_type());
            //背包页面涂鸦变化
            if (mBackpackTab != null && mBackpackTab.isSelected()) {
                // The selected backpack gift, whose amount the scrawl has reduced, is written back
                // into giftList.
                if (selectedGift.getCost_type() == 1 && !mGiftScrawlView.getGiftInfo().isEmpty()) {
                    if (giftList != null && !giftList.isEmpty()) {
                        int count = giftList.size();
                        for (int i = 0; i < count; i++) {
                            if (selectedGift.getVg_id() == giftList.get(i).getVg_id()) {
                                giftList.set(i, selectedGift);
                                break;
                            }
                        }
                    }
                    // The backpack page is redrawn so the selected gift's reduced amount shows.
                    giftPagerAdapter.setGifts(giftList, TAB_BACKPACK);
                }
            }
            mAvatar.setVisibility(View.GONE);
            resetGiftCountViews();
            mClean.setVisibility(View.VISIBLE);
            mClean.setClickable(true);
            mClean.setText(R.string.clear);
            // giftCount stays 1 while scrawling, and the stroke count comes from the view when the
            // send happens.
            giftCount = 1;
            updateAnnceCheckbox();
        }
    }

    /**
     * Hides the count and gives the send button the background it uses without a count.
     */
    private void resetGiftCountViews() {
        mGiftCountView.setVisibility(View.GONE);
        mGiftCountLayout.setBackgroundResource(0);
        mSendView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_main_no_stroke_qv));
    }

    /**
     * A portrait URL shows the friend's avatar. Without one, the clear view becomes a
     * non-clickable "send to all" label.
     */
    private void setupAvatarAndCheckbox() {
        if (!TextUtils.isEmpty(friendPortraitUrl)) {
            mAvatar.setVisibility(View.VISIBLE);
            mClean.setVisibility(View.GONE);
            ImageLoader.displayImageWithScaleType(mAvatar, friendPortraitUrl, R.drawable.transparent);
        } else {
            mClean.setVisibility(View.VISIBLE);
            mClean.setText(R.string.send_gift_all);
            mClean.setClickable(false);
        }
        cbAncTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sets annceFlag to 1. Unchecking asks for confirmation when totalPrice
                // reaches annceNum and the gift's cost_type is not 2, and otherwise sets the flag
                // to 0.
                if (isChecked) {
                    annceFlag = 1;
                } else {
                    if (totalPrice >= annceNum && selectedGift != null && selectedGift.getCost_type() != 2) {
                        showCloseNoticeDialog();
                    } else {
                        annceFlag = 0;
                    }
                }
            }
        });
    }

    /**
     * Special-effect gifts force broadcasting on. Cost_type 2 without a scrawl, or a price below
     * annceNum, forces it off, and otherwise it is enabled and on. Example: annceNum 500 with a
     * price of 499 is off, and with 500 it is on. None of the forced offs meets the listener's
     * confirmation condition, so only annceFlag changes.
     */
    private void updateAnnceCheckbox() {
        if (selectedGift.getSpecial_type() > 0) {
            cbAncTip.setEnabled(false);
            cbAncTip.setChecked(true);
        } else {
            if (selectedGift.getCost_type() == 2 && mGiftScrawlView.getScrawlCount() == 0) {
                cbAncTip.setEnabled(false);
                cbAncTip.setChecked(false);
            } else {
                if (annceNum > totalPrice) {
                    cbAncTip.setEnabled(false);
                    cbAncTip.setChecked(false);
                } else {
                    cbAncTip.setEnabled(true);
                    cbAncTip.setChecked(true);
                }
            }
        }
    }

    /**
     * Built once. The button handlers are set again on every show.
     */
    private void showCloseNoticeDialog() {
        if (closeNoticeDialog == null) {
            closeNoticeDialog = new WeAlertDialog(getContext(), false);
        }
        closeNoticeDialog.hideTitleViews();
        closeNoticeDialog.setContent(getContext().getString(R.string.close_notice_hint));
        closeNoticeDialog.setLeftButton(getContext().getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                closeNoticeDialog.dismiss();
                // Re-checking runs the checkbox listener, which sets annceFlag back to 1.
                cbAncTip.setChecked(true);
            }
        });
        closeNoticeDialog.setRightButton(getContext().getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                closeNoticeDialog.dismiss();
                cbAncTip.setChecked(false);
                annceFlag = 0;
                // Makes later series sends skip broadcasting until the view is destroyed.
                annceDisabled = true;
            }
        });
        closeNoticeDialog.show();
    }

    /**
     * Cancelling the count input dialog dismisses this whole dialog, allowing state loss.
     */
    @Override
    public void cancel() {
        dismissAllowingStateLoss();
    }

    /**
     * Called by the count pop-up and by the input dialog. Example: a count of 4 with three seats
     * gives giftCount 12, and a price of 5 then gives totalPrice 60.
     */
    @Override
    public void onCountSelected(int count) {
        if (giftCountPopWindow != null) {
            giftCountPopWindow.dismiss();
        }
        if (hasSelectedMicroUsers()) {
            giftCount = count * getSelectedSeatCount();
        } else {
            giftCount = count;
        }
        if (selectedGift != null) {
            totalPrice = selectedGift.getPrice() * giftCount;
        }
        // The view shows the per-seat count, not giftCount.
        mGiftCountView.setText(String.valueOf(count));
        mGiftCountView.setVisibility(View.VISIBLE);
        mGiftCountLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_gift_count_layout_qv));
        mSendView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_gift_send_qv));
        updateAnnceCheckbox();
    }

    /**
     * True when sendGiftType equals either GiftType.all.code or GiftType.roomAll.code.
     */
    public boolean isAllGiftMode() {
        return (sendGiftType == GiftType.all.code) || (sendGiftType == GiftType.roomAll.code);
    }

    /**
     * 发送失败码为650时调用, 弹出充值弹窗
     */
    private void showTopupDialog() {
        // Built on first use and reused. Every send failure with code 650 ends up here.
        if (topupDialogHelper == null) {
            topupDialogHelper = new TopupDialogHelper(getContext());
        }
        topupDialogHelper.show();
    }

    /**
     * Clears the scrawl listener again in case the view outlived onDestroyView.
     */
    @Override
    public void onDestroy() {
        if (mGiftScrawlView != null) {
            mGiftScrawlView.setOnScrawlListener(null);
        }
        super.onDestroy();
    }

    /**
     * Unchecks every seat object and empties the selection, so a reopened dialog starts with no
     * seat checked.
     */
    private void clearSelection() {
        if (microUsers != null && !microUsers.isEmpty()) {
            for (VoiceRoomSeat voiceRoomSeat : microUsers) {
                voiceRoomSeat.setChecked(false);
            }
        }
        if (selectedMicroUsers != null && !selectedMicroUsers.isEmpty()) {
            selectedMicroUsers.clear();
        }
    }
}
