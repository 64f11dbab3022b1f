/*
 * Runs a full-screen gift picker dialog with five tabbed gift lists; the user picks a gift, a
 * count or a scrawl drawing, and recipients, then sends. loadArguments decides the mode: mic-seat
 * selection in a voice room, all-gift mode, or a single target. Each tab fetches its list over
 * RequestManager into giftList and hands it to GiftPagerAdapter, whose clicks return through
 * onGiftClick. sendGift validates the choice and routes it to a confirm dialog, a scrawl upload or
 * dispatchGift, all ending in VgiftSender calls. giftCount, totalPrice, selectedSeats and
 * annceFlag are shared state that the count, seat, scrawl and checkbox listeners recompute.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the pager, the scrawl view, the pager adapter's gift clicks
 * and the count input dialog, so all of those callbacks land on this instance and change its
 * fields directly.
 */
public class GiftDialogFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener,
        GiftScrawlView.OnScrawlListener, GiftPagerAdapter.GiftClickListener, GiftCountInputDialog.CountInputListener {

    @BindView(R.id.vp_git_show_dialog)
    ViewPager mViewPager;
    /**
     * Holds one dot per pager page; updateIndicator rebuilds the dots after each list load and
     * onPageSelected recolours them as the user swipes.
     */
    @BindView(R.id.tv_git_show_dialog_indicator)
    LinearLayout mIndicator;
    // 底部菜单
    @BindView(R.id.tv_git_show_dialog_normal)
    TextView mNormalTab;
    @BindView(R.id.tv_git_show_dialog_limit)
    TextView mLimitTab;
    @BindView(R.id.tv_git_show_dialog_special)
    TextView mSpecialTab;
    @BindView(R.id.tv_git_show_dialog_tools)
    TextView mToolsTab;
    @BindView(R.id.tv_git_show_dialog_backpack)
    TextView mBackpackTab;
    /**
     * Shown when the backpack tab is current and exactly one mic seat is selected; a click on it
     * goes to clickPackageSendAll, which needs that single seat.
     */
    @BindView(R.id.tv_package_send_all)
    TextView mPackageSendAll;

    //顶部窗口
    @BindView(R.id.iv_git_show_dialog_avatar)
    ImageView mAvatar;
    /**
     * The drawing surface for scrawl gifts; its stroke count and getGiftInfo map decide whether
     * sendGift uploads an image, and it reports the running price through onScrawlListener.
     */
    @BindView(R.id.gdv_git_show_dialog_scrawl)
    GiftScrawlView mGiftScrawlView;
    /**
     * Serves two roles: a clickable "clear" button while a scrawl exists, and, when there is no
     * target avatar, a non-clickable "send to all" label set by setupTopBar.
     */
    @BindView(R.id.tv_git_show_dialog_clear)
    TextView mClean;
    /**
     * Shows the plain send label, or the scrawl's total price once onScrawlListener reports a
     * price above zero.
     */
    @BindView(R.id.tv_git_show_dialog_title)
    TextView mTotalPriceView;
    @BindView(R.id.v_git_show_dialog_tip)
    View mTipView;
    @BindView(R.id.ll_git_show_dialog_gift_count_layout)
    LinearLayout mGiftCountLayout;
    /**
     * Its text is the per-recipient count; getGiftCountFromView parses it back, so the seat
     * listeners and sendToMicroUsers read the count from this view rather than from giftCount.
     */
    @BindView(R.id.tv_git_show_dialog_gift_count)
    TextView mGiftCountView;
    /**
     * Created on first use in showAnnceConfirmDialog and reused afterwards, with its buttons reset
     * on every show.
     */
    private WeAlertDialog annceConfirmDialog;
    @BindView(R.id.cb_git_show_dialog_all_user)
    CheckedTextView cbAllUser;
    @BindView(R.id.recyclerview_git_show_dialog_mirco_users)
    RecyclerView recyclerViewMircoUsers;
    /**
     * Created only by initMicroUsers, so it stays null when the dialog is not in mic mode or there
     * are no mic users.
     */
    private GiftDialogMircoUserAdapter microUserAdapter;
    @BindView(R.id.tv_no_data_tips)
    TextView tvTips;
    @BindView(R.id.tv_git_show_dialog_no_mirco_user_tips)
    TextView tvNoMircoUserTips;
    /**
     * 对麦上用户送礼用
     */
    @BindView(R.id.rl_git_show_dialog_mirco_users_top)
    View viewMircoUsersTop;
    /**
     * 全麦用户用
     */
    @BindView(R.id.rl_git_show_dialog_normal_top)
    View viewNormalTop;

    //底部
    @BindView(R.id.tv_git_show_dialog_balance)
    TextView mBalance;
    @BindView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @BindView(R.id.tv_git_show_dialog_send)
    View mSendView;
    @BindView(R.id.tv_git_show_dialog_charge)
    TextView mTvRecharge;
    /**
     * The broadcast opt-in; the listener installed by setupTopBar turns its state into annceFlag,
     * and resetSendButtonState enables, disables and checks it by rule.
     */
    @BindView(R.id.tv_git_show_dialog_tip)
    CheckBox cbAncTip;

    private GiftPagerAdapter pagerAdapter;
    private SendGiftDialog sendDialog;
    private TopupDialogHelper topupHelper;
    /**
     * Replaced whole by every tab load; moveVyingGiftFirst reorders it, the backpack loader lowers
     * amounts for drawn scrawl gifts, and onScrawlListener swaps items back in.
     */
    private List<SendVgiftsInfo> giftList = new ArrayList<>();//标准礼物列表
    /**
     * The drawable passed with the last gift click; it is copied into every SendVgiftParams built
     * for sending.
     */
    private Drawable sendVGiftImage;//当前礼物Drawable
    private TextView currentTab;//当前底部菜单
    /**
     * Null until a gift is clicked or a loader picks one; isSpecialGift, isToolsGift and
     * resetSendButtonState read it directly, so they are reached only after a gift is set.
     */
    private SendVgiftsInfo selectedGift;//当前选中的礼物
    /**
     * Total number of gifts for the send: the per-recipient count times the selected seat count in
     * mic mode, e.g. count 10 with 3 seats gives 30. It is set to allGiftCount when the picker
     * reports the all-mic choice.
     */
    private int giftCount = 1;
    /**
     * Starts at 1 and is replaced by the receive count from the scrawl confirm dialog just before
     * a scrawl upload.
     */
    private int receiveNum = 1;
    /**
     * The gold cost of the current choice, either price times giftCount or the price reported by
     * the scrawl view; it is compared with annceThreshold to decide broadcasting.
     */
    private int totalPrice;
    /**
     * Filled from list responses that carry an "annce" key; until one arrives it is 0, so any
     * price reaches it.
     */
    private int annceThreshold;//喇叭播报阈值(金币)
    /**
     * The 0/1 broadcast value that sendGift passes to direct sends; only the checkbox listener and
     * the confirm dialog change it.
     */
    private int annceFlag;
    private int tabIndex = 0;
    /**
     * Seat index from the caller; sendGiftToRoomSeat replaces it with the seat's own index when
     * exactly one seat is selected, and sendGiftDirectly passes it through unchanged.
     */
    private int voteMicroIndex = -2;
    /**
     * A value of 2 while a PK is running selects the seat-vote send path and hides the tools tab.
     */
    private int pkType = 0;
    /**
     * Replaced by the deserialized argument in loadArguments, so it becomes null when that
     * argument is missing; the seat objects in it have their checked flags changed in place.
     */
    private List<VoiceRoomSeat> microUsers = new ArrayList<>();//麦上用户
    /**
     * Kept in step with the seats' checked flags by the adapter listener and the select-all
     * toggle, without duplicates, and emptied by clearSelection.
     */
    private List<VoiceRoomSeat> selectedSeats = new ArrayList<>();//选中的用户
    /**
     * Set from the arguments; it gates the one-time tip and, in sendGiftToTarget, whether the
     * series send path can be taken.
     */
    private boolean showContinueTip;
    /**
     * Set when the user confirms turning broadcasting off; the series send uses it instead of the
     * passed broadcast value, and onDestroyView resets it.
     */
    private boolean annceDisabled = false;
    /**
     * The count popup and the input dialog are built on first use and reused; onDestroyView
     * dismisses them if still showing.
     */
    private GiftCountPopWindow countPopWindow;
    private GiftCountInputDialog countInputDialog;
    /**
     * 外部参数
     */
    private String friendUid;//目标用户ID
    private String friendName;//目标用户昵称
    private String groupId;//群组ID
    private String portraitUrl;//目标用户头像
    private int sendGiftType;//礼物发送类型
    private int sendGiftFrom;//礼物发送来源：礼物墙，送礼
    /**
     * The "normal" value switches to the light restyling in onViewCreated and to the non-chatroom
     * ordinary list endpoint.
     */
    private String source = "chatRoom";//dialog来源
    public static final String sourceKey = "source";
    /**
     * Compared against three fixed analytics tags in every success callback to report the matching
     * success event; any other value reports nothing.
     */
    private String tag = null;
    public static final String tagKey = "tag";

    public static final String normalSource = "normal";
    public static final String chatRoomSource = "chatRoom";

    /**
     * 以下为外部参数key
     */
    public static final String showIndexKey = "showIndex"; //显示哪个tab(0:普通小气球;1:限定;2:特殊;3:背包;4:道具;)
    public static final String voteMicroIndexKey = "INTENT_VOTE_MICRO_INDEX";//投票麦序
    public static final String pkTypeKey = "pkType";//投票模式
    public static final String microUserListKey = "INTENT_MICRO_USER_LIST";//麦上用户列表
    public static final String showGiftContinueTipKey = "show_gift_continue_tip";//显示连续送礼提示
    public static final String friendNameKey = "INTENT_FRIEND_NAME";
    public static final int tabNormal = 0; //普通气泡礼物
    public static final int tabLimit = 1;// 限定
    public static final int tabSpecial = 2; //特殊礼物
    public static final int tabBackpack = 3; //背包
    public static final int tabTools = 4; //道具


    /**
     * A marker count set by the all-mic pick; sendGift skips the backpack amount check when
     * giftCount equals it.
     */
    private static final int allGiftCount = 20120; //全麦禮物數量



    /**
     * Bound to the v_dialog_gift_form view and also called by send callbacks to close the dialog
     * after a send.
     */
    @OnClick(R.id.v_dialog_gift_form)
    public void dismissDialog() {
        dismiss();
    }


    @OnClick(R.id.tv_git_show_dialog_normal)
    public void clickNormalTab() {
        selectTab(tabNormal);
    }

    @OnClick(R.id.tv_git_show_dialog_limit)
    public void clickLimitTab() {
        selectTab(tabLimit);
    }

    @OnClick(R.id.tv_git_show_dialog_special)
    public void clickSpecialTab() {
        selectTab(tabSpecial);
    }

    @OnClick(R.id.tv_git_show_dialog_backpack)
    public void clickBackpackTab() {
        selectTab(tabBackpack);
    }

    /**
     * Acts only with exactly one selected seat: it passes that seat's uid and groupId to
     * VgiftSender.sendLuckDrawToAll and closes the dialog whether the call succeeds or fails.
     */
    @OnClick(R.id.tv_package_send_all)
    public void clickPackageSendAll() {
        if (selectedSeats != null && selectedSeats.size() == 1) {
            VgiftSender.sendLuckDrawToAll(GiftDialogFragment.this, selectedSeats.get(0).getUid(), groupId, new VgiftSender.SendCallback() {
                @Override
                public void onSuccess(long uniqueId, SendVgiftParams params) {
                    dismissDialog();
                }

                @Override
                public void onFailure(int code, String message) {
                    dismissDialog();
                }
            });
        }
    }

    @OnClick(R.id.tv_git_show_dialog_tools)
    public void clickToolsTab() {
        selectTab(tabTools);
    }

    @OnClick(R.id.tv_git_show_dialog_charge)
    void clickTopUp() {
        AnalyticsUtil.reportEvent("ROOM_RECHARGE_BTN_2036");//点击充值按钮
        startActivity(new Intent(getActivity(), VoucherCenter.class));
    }

    @OnClick(R.id.tv_git_show_dialog_send)
    void clickSend() {
        AnalyticsUtil.reportEvent("ROOM_GIFT_SEND_BTN_2034");//点击第一次送礼发送
        sendGift();
    }


    /**
     * setStyle has to run here, before the dialog is created, for the slide-from-bottom window
     * animation style to apply.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.window_anim_translate_bottom);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The dialog window exists by this point, so its background is made transparent and its size
     * stretched to the full screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_gitf_show;
    }

    /**
     * Binding must come before loadArguments and the mode setup because both touch bound views.
     * selectTab runs last because it starts the network load whose callbacks use pagerAdapter and
     * the indicator, which initViewPager creates just before.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        loadArguments();
        // In mic mode the normal top bar is hidden; with no mic users the seat row is hidden, a
        // tip shown, and initMicroUsers is skipped so microUserAdapter stays null.
        if (isVoiceRoomMicro()) {
            viewNormalTop.setVisibility(View.GONE);
            if (microUsers == null || microUsers.isEmpty()) {
                tvNoMircoUserTips.setVisibility(View.VISIBLE);
                viewMircoUsersTop.setVisibility(View.GONE);
            } else {
                tvNoMircoUserTips.setVisibility(View.GONE);
                if(TextUtils.equals(source, normalSource)){
                    viewMircoUsersTop.setVisibility(View.GONE);
                }else{
                    viewMircoUsersTop.setVisibility(View.VISIBLE);
                }
                // 打开麦序礼物界面
                initMicroUsers();
            }
        } else {
            viewNormalTop.setVisibility(View.VISIBLE);
            viewMircoUsersTop.setVisibility(View.GONE);
            // The stored flag is cleared before the tip appears, so later openings skip it even if
            // the user never taps it away.
            if (GiftType.roomOne.code == sendGiftType && showContinueTip && MmkvUtils.getBoolean(showGiftContinueTipKey, true)) {
                MmkvUtils.putBoolean(showGiftContinueTipKey, false);
                mTipView.setVisibility(View.VISIBLE);
                mTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
            }

            // All-gift mode hides the special tab and the broadcast checkbox.
            if (isAllGiftMode()) {
                mSpecialTab.setVisibility(View.GONE);
                cbAncTip.setVisibility(View.GONE);
            }
            setupTopBar();
        }
        mGiftScrawlView.setOnScrawlListener(this);
        if (isVoiceRoomActivity()){
            if (pkType == 2) {
                mToolsTab.setVisibility(View.GONE);
            }
        }

        initViewPager();
        // currentTab starts as the normal tab with tag -1, so the same-tab guard in selectTab lets
        // the first call through for any start index, including tabNormal itself.
        currentTab = mNormalTab;
        mNormalTab.setTag(-1);
        // For the "normal" source the views are looked up again into locals, which hide the bound
        // fields of the same names, and given the light text colours, a white rounded background
        // and a grey close icon.
        if(TextUtils.equals(source, normalSource)){
            RelativeLayout relativeLayout = getView().findViewById(R.id.rl_git_show_dialog_layout);
            TextView mTotalPriceView = getView().findViewById(R.id.tv_git_show_dialog_title);
            CheckBox cbAncTip = getView().findViewById(R.id.tv_git_show_dialog_tip);
            LinearLayout rl = getView().findViewById(R.id.rl_git_show_dialog_mirco_users_top);

            TextView mNormalTab = getView().findViewById(R.id.tv_git_show_dialog_normal);
            TextView mLimitTab = getView().findViewById(R.id.tv_git_show_dialog_limit);
            TextView mSpecialTab = getView().findViewById(R.id.tv_git_show_dialog_special);
            TextView mToolsTab = getView().findViewById(R.id.tv_git_show_dialog_tools);
            TextView mBackpackTab = getView().findViewById(R.id.tv_git_show_dialog_backpack);
            TextView mGiftCountView = getView().findViewById(R.id.tv_git_show_dialog_gift_count);
            ImageView btnClose = getView().findViewById(R.id.iv_git_show_dialog_dismiss);

            mNormalTab.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.selector_gift_show_text_qv1));
            mLimitTab.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.selector_gift_show_text_qv1));
            mSpecialTab.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.selector_gift_show_text_qv1));
            mToolsTab.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.selector_gift_show_text_qv1));
            mBackpackTab.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.selector_gift_show_text_qv1));
            btnClose.setImageResource(R.drawable.ic_gray_next);


            mGiftCountView.setTextColor(getResources().getColor(R.color.black));
            mTotalPriceView.setTextColor(getResources().getColor(R.color.black));
            cbAncTip.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            mAvatar.setVisibility(View.GONE);
            relativeLayout.setBackground(getResources().getDrawable(R.drawable.shape_white_up_c_10));
        }
        // Opens the tab requested by the arguments, which starts that tab's gift list request.
        selectTab(tabIndex);
    }

    /**
     * Popups owned by this fragment are dismissed first so they do not outlive the view.
     * clearSelection runs after unbind, which is why it null-checks mPackageSendAll, and it
     * unchecks the seat objects and empties the selection.
     */
    @Override
    public void onDestroyView() {
        if (sendDialog != null) {
            if (sendDialog.isShowing()) {
                sendDialog.dismiss();
            }
        }
        mGiftScrawlView.setOnScrawlListener(null);
        mGiftScrawlView.clearDraw();
        if (countInputDialog != null) {
            if (countInputDialog.isShowing()) {
                countInputDialog.dismiss();
            }
        }
        pagerAdapter.clearPages();
        if (countPopWindow != null) {
            if (countPopWindow.isShowing()) {
                countPopWindow.dismiss();
            }
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        clearSelection();
        friendUid = "";
        friendName = "";
        annceDisabled = false;
        super.onDestroyView();
    }

    /**
     * Missing keys fall back to their defaults: tabNormal, seat index -2, pkType 0 and the
     * chatRoom source; the int reads give 0 for absent send type and source code, and the
     * microUsers read gives null.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            friendUid = bundle.getString("friendUid");
            friendName = bundle.getString(friendNameKey);
            groupId = bundle.getString("group_id");
            portraitUrl = bundle.getString("portraitUrl");
            sendGiftType = bundle.getInt("group_sendgift");
            sendGiftFrom = bundle.getInt("INTENT_SENDVGIFT_FROM");
            tabIndex = bundle.getInt(showIndexKey, tabNormal);
            voteMicroIndex = bundle.getInt(voteMicroIndexKey, -2);
            showContinueTip = bundle.getBoolean(showGiftContinueTipKey, false);
            pkType = bundle.getInt(pkTypeKey, 0);
            microUsers = (List<VoiceRoomSeat>) bundle.getSerializable(microUserListKey);
            source = bundle.getString(sourceKey,chatRoomSource);
            tag = bundle.getString(tagKey,null);
        }
    }




    /**
     * True only when the host is BigRoomForVoiceActivity and its isPkRunning returns true; any
     * other host gives false.
     */
    private boolean isVoiceRoomActivity() {
        if (getActivity() instanceof BigRoomForVoiceActivity) {
            return ((BigRoomForVoiceActivity) getActivity()).isPkRunning();
        }
        return false;
    }

    /**
     * 发送特殊礼物
     */
    private void sendSpecialGift() {
        // Builds the confirm dialog for a special gift, showing the broadcast option when
        // special_type equals BroadcastType.one.code. On confirm it sends the dialog's count and
        // receive number with the roomOne buy type and no scrawl, or shows a toast when the count
        // is 0 or less.
        sendDialog = new SendGiftDialog(getActivity());
        SendVgiftDialogParams params = new SendVgiftDialogParams();
        params.setShowAnnce(selectedGift.getSpecial_type() == BroadcastType.one.code);
        params.setVgiftType(selectedGift.getSpecial_type());
        params.setSendVgiftType(sendGiftType);
        params.setImgUrl(selectedGift.getImg_url());
        params.setTitle(selectedGift.getVg_name());
        params.setCostType(selectedGift.getCost_type());
        params.setPrice(selectedGift.getPrice());
        params.setSysGiftAmount(selectedGift.getAmount());
        sendDialog.setData(params);
        sendDialog.setRightButton(getActivity().getString(R.string.confession), new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int count, int annce, String message, int receiveNum) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
                if (count > 0) {
                    dispatchGift(selectedGift, message, annce, count, receiveNum, GiftType.roomOne.code, "", null);
                } else {
                    CommonUtils.showToastRes(R.string.sendvgift_dialog_nonum);
                }
            }
        });
        sendDialog.show();
    }

    /**
     * 送涂鸦礼物
     */
    private void sendScrawlGift() {
        // Confirm dialog used in all-gift mode. It shows the scrawl stroke count when a scrawl
        // exists, otherwise giftCount, and it enables broadcasting for any scrawl or for any gift
        // whose cost type is not 2.
        sendDialog = new SendGiftDialog(getActivity());
        SendVgiftDialogParams params = new SendVgiftDialogParams();
        params.setNoticeBean(annceThreshold);
        params.setShowGiftCount(false);
        params.setShowAnnce(true);
        params.setVgiftType(selectedGift.getSpecial_type());
        params.setSendVgiftType(sendGiftType);
        params.setTotalPrice(totalPrice);
        params.setGiftCount(hasScrawl() ? mGiftScrawlView.getScrawlCount() : giftCount);
        params.setAnnceEnabled(hasScrawl() ? true : selectedGift.getCost_type() != 2);
        params.setImgUrl(isToolsGift() ? selectedGift.getImg() : selectedGift.getImg_url());
        params.setTitle(isToolsGift() ? selectedGift.getName() : selectedGift.getVg_name());
        sendDialog.setData(params);
        sendDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int count, int annce, String message, int receiveNum) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
                // The scrawl view is null after unbind, so a confirm that arrives after the view
                // is gone returns here.
                if (null == mGiftScrawlView) return;

                AnalyticsUtil.reportEvent("ROOM_GIFT_SECOND_SEND_BTN_2035");//点击第二次送礼发送
                // With 10 or more strokes the scrawl is saved to an image and uploaded; otherwise
                // giftCount is sent, not the count from the dialog.
                if (10 <= mGiftScrawlView.getScrawlCount()) {
                    GiftDialogFragment.this.receiveNum = receiveNum;
                    String scrawlPath = mGiftScrawlView.viewSaveToImage();
                    uploadScrawlAndSend(scrawlPath, annce);
                } else {
                    // The buy type is the larger of sendGiftType and GiftType.aidou.code, so any
                    // type at or below aidou is sent as aidou.
                    dispatchGift(selectedGift, message, annce, giftCount, receiveNum, sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code, "", null);
                }
            }
        });
        sendDialog.show();
    }


    /**
     * 送普通（气泡）礼物给每个用户
     */
    private void sendGiftToEachMicroUser() {
        // Confirm dialog for a send to more than one mic seat; it receives the seat count, and its
        // confirm passes the chosen broadcast value and message to sendToMicroUsers.
        sendDialog = new SendGiftDialog(getActivity());
        SendVgiftDialogParams params = new SendVgiftDialogParams();
        params.setNoticeBean(annceThreshold);
        params.setShowGiftCount(false);
        params.setShowAnnce(true);
        params.setVgiftType(selectedGift.getSpecial_type());
        params.setSendVgiftType(sendGiftType);
        params.setTotalPrice(totalPrice);
        params.setGiftCount(giftCount);
        params.setVoiceMicroUserCount(getSelectedSeatCount());
        params.setAnnceEnabled(selectedGift.getCost_type() != 2);
        params.setImgUrl(isToolsGift() ? selectedGift.getImg() : selectedGift.getImg_url());
        params.setTitle(isToolsGift() ? selectedGift.getName() : selectedGift.getVg_name());
        sendDialog.setData(params);
        sendDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int count, int annce, String message, int receiveNum) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
                AnalyticsUtil.reportEvent("ROOM_GIFT_SECOND_SEND_BTN_2035");//点击第二次送礼发送
                sendToMicroUsers(annce, message);
            }
        });
        sendDialog.show();
    }

    /**
     * 发送礼物
     */
    private void sendGift() {
        // Checks run in this order: a gift must be chosen, the 100001 source takes its own route,
        // mic mode needs valid seats, stock or scrawl size is checked, and only then is the send
        // routed.
        if (selectedGift == null) {
            CommonUtils.showToastRes(R.string.gift_send_no_choice_tips);
            return;
        }
        // 来自礼物墙
        if (sendGiftFrom == 100001) {
            if (isSpecialGift()) {
                sendSpecialGift();
            } else if (selectedGift.getAmount() > 0 && selectedGift.getCost_type() == 2) {
                if (selectedGift.getAmount() - giftCount < 0) {
                    CommonUtils.showToast(getString(R.string.system_gift_less_count));
                } else {
                    sendGiftToTarget(selectedGift, "", annceFlag, giftCount, receiveNum, GiftType.system.code, "");
                }
            } else {
                sendGiftToTarget(selectedGift, "", annceFlag, giftCount, receiveNum, GiftType.aidou.code, "");
            }
            return;
        }
        if (isVoiceRoomMicro()) {
            if (selectedSeats == null || selectedSeats.isEmpty()) {
                CommonUtils.showToastRes(R.string.gift_send_no_choice_micro_user_tips);
                return;
            }
            // 特殊礼物不能同时送给多个用户
            if (isSpecialGift() && selectedSeats != null && selectedSeats.size() > 1) {
                CommonUtils.showToastRes(R.string.send_more_user_specialgift_tips);
                return;
            }
            // 道具不能同时送给多个用户
            if (isToolsGift() && selectedSeats != null && selectedSeats.size() > 1) {
                CommonUtils.showToastRes(R.string.send_more_user_tools_tips);
                return;
            }
        }
        // With no scrawl content the check depends on cost type. Type 1 needs enough stock unless
        // the all-mic marker is set, e.g. amount 5 with giftCount 6 is refused, and refuses a
        // special gift in all-gift mode; type 2 needs enough stock; any other type returns
        // silently when totalPrice is 0.
        if (mGiftScrawlView.getGiftInfo().isEmpty()) {
            if (selectedGift.getCost_type() == 1) {
                if (giftCount != allGiftCount && selectedGift.getAmount() < giftCount) {//背包礼物不足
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
                if (totalPrice == 0) return;
            }
        } else {
            // A scrawl of 1 to 9 strokes is refused; 10 or more goes on to be uploaded.
            if (hasScrawl()) {
                if (mGiftScrawlView.getScrawlCount() < 10) {
                    CommonUtils.showToastRes(R.string.gift_send_scrawl_too_few);
                    return;
                }
            }
        }
        // Routes are tried in order: all-gift mode, more than one seat, special gift, a scrawl of
        // 10 or more strokes uploaded with annceFlag, and finally a direct send of giftCount.
        if (isAllGiftMode()) {
            sendScrawlGift();
        } else if (isVoiceRoomMicro() && selectedSeats.size() > 1) {
            // 送普通（气泡）礼物给每个用户
            sendGiftToEachMicroUser();
        } else if (isSpecialGift()) {
            // 特殊礼物
            sendSpecialGift();
        } else if (10 <= mGiftScrawlView.getScrawlCount()) {
            uploadScrawlAndSend(mGiftScrawlView.viewSaveToImage(), annceFlag);
        } else {
            dispatchGift(selectedGift, "", annceFlag, giftCount, receiveNum, sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code, "", null);
        }
    }

    /**
     * 选择礼物数量
     */
    @OnClick(R.id.tv_git_show_dialog_gift_count)
    public void showCountChooseDialog() {
        // The picker reports a positive count to apply, a value below -10 for the all-mic choice
        // that sends at once with the marker count, and anything from -10 to 0 to open the custom
        // input, e.g. -11 sends to all and -1 opens the input.
        if (selectedGift == null) return;
        if (countPopWindow == null) {
            countPopWindow = new GiftCountPopWindow(getContext(), new GiftCountPopWindow.CountPickListener() {
                @Override
                public void onCountSelected(int count) {
                    if (count > 0) {
                        GiftDialogFragment.this.onCountSelected(count);
                    } else if (-10 > count) {
                        if (countPopWindow != null) {
                            countPopWindow.dismiss();
                        }
                        // 选择全麦数量
                        giftCount = allGiftCount;
                        sendGift();
                    } else {
                        showCountInputDialog();
                        if (countPopWindow != null) {
                            countPopWindow.dismiss();
                        }
                    }
                }
            });
        }
        if (!countPopWindow.isShowing()) {
            // On the backpack tab the "all" choice is offered for exactly one selected seat in mic
            // mode, or for a target with an avatar URL otherwise; on other tabs its visibility is
            // left as last set.
            if (currentTab == mBackpackTab) {
                if (isVoiceRoomMicro()) {
                    if (selectedSeats != null && selectedSeats.size() == 1) {
                        countPopWindow.setCountAllVisible(true);
                    } else {
                        countPopWindow.setCountAllVisible(false);
                    }
                } else {
                    if (!TextUtils.isEmpty(portraitUrl)) {
                        countPopWindow.setCountAllVisible(true);
                    } else {
                        countPopWindow.setCountAllVisible(false);
                    }
                }
            }
            countPopWindow.showAtAnchor(mSendView);
        }
    }

    /**
     * 重画/清空涂鸦
     */
    @OnClick(R.id.tv_git_show_dialog_clear)
    public void clearGiftScrawl() {
        // Needs a selected gift. After clearing, the adapter leaves scrawl state, and the backpack
        // is reloaded so its amounts are no longer lowered by the drawn gifts.
        mGiftScrawlView.clearDraw();
        pagerAdapter.updateState(false, selectedGift.getVg_id(), selectedGift.getCost_type());
        if (mBackpackTab != null && mBackpackTab.isSelected()) {
            loadBackpackGifts(false);//去除涂鸦后需要刷新背包
        }
    }

    /**
     * 上传涂鸦并发送
     */
    private void uploadScrawlAndSend(String filePath, final int annce) {
        // The file must exist before the loading dialog is shown. On failure the loading is
        // hidden, a toast shown and the error reported, unless the activity is finishing. On
        // success the first returned URL is sent with the scrawl's gift map; the loading dialog is
        // then hidden by the send path that follows.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            CommonUtils.showToast("涂鸦图片获取失败");
            return;
        }
        mActivity.showLoadingDialog();
        QiNiuManager.getInstance().upload(new String[]{filePath}, new MainThreadUploadListener() {
            @Override
            public void uiThreadFailure(int code, String msg) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
                mActivity.hideLoadingDialog();
                CommonUtils.showToast("涂鸦图片上传失败");
                String info = "code=" + code;
                AnalyticsUtil.reportEventValue(" IMAGE_UPLOAD", " IMAGE_UPLOAD", "edit:" + info + ",msg=" + msg);
            }

            @Override
            public void uiThreadSuccess(QiNiuResponse responseInfo) {
                if (null != mGiftScrawlView && null != mGiftScrawlView.getGiftInfo()) {
                    String scrawlUrl = responseInfo.getSrcUrls()[0];
                    // getGiftInfo is read again here, after the upload, so it reflects the drawing
                    // at the time the upload finishes.
                    dispatchGiftToUser(selectedGift, "", annce, giftCount, receiveNum, sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code, scrawlUrl, mGiftScrawlView.getGiftInfo());
                } else if (mActivity != null) {
                    mActivity.hideLoadingDialog();
                }
            }

            @Override
            public void uiThreadProgress(String key, double percent) {

            }
        });
    }


    /**
     * Goes to the seat-vote path only while a PK runs with pkType 2; otherwise it is an ordinary
     * targeted send, and the scrawl map is not passed on.
     */
    private void dispatchGift(SendVgiftsInfo sendVgiftsInfo, String message, int annce, int count, int receiveNum, int buyType, String scrawlUrl, Map<String, GiftScrawlInfo> map) {
        if(isVoiceRoomActivity() && pkType == 2){
            sendGiftToRoomSeat(sendVgiftsInfo, message, annce, count, receiveNum, buyType, scrawlUrl, map);
        }else{
            sendGiftToTarget(sendVgiftsInfo, message, annce, count, receiveNum, buyType, scrawlUrl);
        }
    }

    /**
     * Used after a scrawl upload. The PK path hides the loading dialog itself because
     * sendGiftToRoomSeat does not, while sendGiftDirectly hides it in both of its callbacks.
     */
    private void dispatchGiftToUser(SendVgiftsInfo sendVgiftsInfo, String message, int annce, int count, int receiveNum, int buyType, String scrawlUrl, Map<String, GiftScrawlInfo> map) {
        if(isVoiceRoomActivity() && pkType == 2){
            mActivity.hideLoadingDialog();
            sendGiftToRoomSeat(sendVgiftsInfo, message, annce, count, receiveNum, buyType, scrawlUrl, map);
        }else{
            sendGiftDirectly(sendVgiftsInfo, message, annce, count, receiveNum, buyType, scrawlUrl, map);
        }
    }
    /**
     * With exactly one selected seat, that seat's uid and index replace the defaults, and
     * broadcasting is 1 when totalPrice reaches annceThreshold or special_type is above 0, e.g.
     * threshold 1000 and total 1200 gives 1. When the seat check fails the gift goes to
     * sendGiftToTarget and the scrawl map is dropped.
     */
    private void sendGiftToRoomSeat(SendVgiftsInfo sendVgiftsInfo, String message, int annce, int count, int receiveNum, int buyType, String scrawlUrl, Map<String, GiftScrawlInfo> map) {
        int micoPos = voteMicroIndex;
        String uid = friendUid;
        if (hasSelectedSeats()) {
            if (selectedSeats.size() == 1) {
                VoiceRoomSeat seat = selectedSeats.get(0);
                uid = String.valueOf(seat.getUid());
                micoPos = seat.getIndex();
                annce = (totalPrice >= annceThreshold || sendVgiftsInfo.getSpecial_type() > 0) ? 1 : 0;
            }
        }
        // -2 is the default when no vote seat was passed, so a PK send needs a real seat index
        // whose seat is a PK seat. Otherwise it falls back to an ordinary targeted send.
        if (micoPos > -2 && isPkSeat(micoPos)) {
            SendVgiftParams params = new SendVgiftParams();
            params.setSendVgiftsInfo(sendVgiftsInfo);
            params.setAnnce(annce);
            params.setBuyType(buyType);
            params.setCount(count);
            params.setFriendUid(uid);
            params.setSendGiftType(sendGiftType);
            params.setGroupId(groupId);
            params.setScrawlUrl(scrawlUrl);
            params.setMessage(message);
            params.setReceiveNum(receiveNum);
            params.setSendGiftFrom(sendGiftFrom);
            params.setSendVGiftImage(sendVGiftImage);
            params.setPkMicroPos(micoPos);
            params.setPkType(2);
            // The params are built first, but an empty uid stops the send before any request is
            // made.
            if (TextUtils.isEmpty(uid)) {
                CommonUtils.showToast("用户已不在");
                return;
            }
            // With no map an empty string is sent as the gift JSON; a failure with code 650 opens
            // the top-up dialog and any other code shows the server message.
            VgiftSender.sendChatroomVote(GiftDialogFragment.this, params, map == null ? "" : buildGiftJson(map), new VgiftSender.SendCallback() {
                @Override
                public void onSuccess(long uniqueId, SendVgiftParams params) {
                    dismissDialog();
                    if(TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")){
                        AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");//在用户详情里点击送礼成功
                    }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_BTN_2030")){
                        AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");//送礼点击送礼按钮成功
                    }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_ALL_2032")){
                        AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");//送礼点击全麦送礼成功
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (code == 650) {
                        showTopupDialog();
                    } else {
                        CommonUtils.showToast(message);
                    }
                }
            });
        } else {
            sendGiftToTarget(sendVgiftsInfo, message, annce, count, receiveNum, buyType, scrawlUrl);
        }
    }

    /**
     * 直接发送
     */
    private void sendGiftDirectly(final SendVgiftsInfo sendVgiftsInfo, String message, int annce, int count, int receiveNum, int buyType, String scrawlUrl, Map<String, GiftScrawlInfo> giftJson) {
        // Sends an uploaded scrawl to friendUid with voteMicroIndex; the selected seats are not
        // consulted. The map is non-null here because the upload callback checked it before
        // calling in.
        SendVgiftParams sendVgiftParams = new SendVgiftParams();
        sendVgiftParams.setSendVgiftsInfo(sendVgiftsInfo);
        sendVgiftParams.setAnnce(annce);
        sendVgiftParams.setBuyType(buyType);
        sendVgiftParams.setCount(count);
        sendVgiftParams.setFriendUid(friendUid);
        sendVgiftParams.setSendGiftType(sendGiftType);
        sendVgiftParams.setGroupId(groupId);
        sendVgiftParams.setScrawlUrl(scrawlUrl);
        sendVgiftParams.setMessage(message);
        sendVgiftParams.setReceiveNum(receiveNum);
        sendVgiftParams.setSendGiftFrom(sendGiftFrom);
        sendVgiftParams.setSendVGiftImage(sendVGiftImage);
        sendVgiftParams.setPkMicroPos(voteMicroIndex);
        VgiftSender.sendScrawlVgift(GiftDialogFragment.this, sendVgiftParams, buildGiftJson(giftJson), new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long uniqueId, SendVgiftParams params) {
                if(TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")){
                    AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");//在用户详情里点击送礼成功
                }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_BTN_2030")){
                    AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");//送礼点击送礼按钮成功
                }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_ALL_2032")){
                    AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");//送礼点击全麦送礼成功
                }
                mActivity.hideLoadingDialog();
                dismissDialog();
            }

            @Override
            public void onFailure(int code, String message) {
                mActivity.hideLoadingDialog();
                if (code == 650) {
                    showTopupDialog();
                } else {
                    CommonUtils.showToast(message);
                }
            }
        });
    }

    /**
     * With exactly one selected seat its uid replaces friendUid and broadcasting is recomputed as
     * in sendGiftToRoomSeat. Tools gifts go through sendProp with their id; other gifts take the
     * single or the series send below.
     */
    private void sendGiftToTarget(final SendVgiftsInfo sendVgiftsInfo, String message, int annce, int count, int receiveNum, int buyType, String scrawlUrl) {
        String uid = friendUid;
        if (hasSelectedSeats()) {
            if (selectedSeats.size() == 1) {
                VoiceRoomSeat seat = selectedSeats.get(0);
                uid = String.valueOf(seat.getUid());
                annce = (totalPrice >= annceThreshold || sendVgiftsInfo.getSpecial_type() > 0) ? 1 : 0;
            }
        }
        SendVgiftParams sendVgiftParams = new SendVgiftParams();
        sendVgiftParams.setSendVgiftsInfo(sendVgiftsInfo);
        sendVgiftParams.setAnnce(annce);
        sendVgiftParams.setBuyType(buyType);
        sendVgiftParams.setCount(count);
        sendVgiftParams.setFriendUid(uid);
        sendVgiftParams.setSendGiftType(sendGiftType);
        sendVgiftParams.setGroupId(groupId);
        sendVgiftParams.setScrawlUrl(scrawlUrl);
        sendVgiftParams.setMessage(message);
        sendVgiftParams.setReceiveNum(receiveNum);
        sendVgiftParams.setSendGiftFrom(sendGiftFrom);
        sendVgiftParams.setSendVGiftImage(sendVGiftImage);
        if (isToolsGift()) {
            sendVgiftParams.setPropId(sendVgiftsInfo.getId());
            VgiftSender.sendProp(GiftDialogFragment.this, sendVgiftParams, new VgiftSender.SendCallback() {
                @Override
                public void onSuccess(long uniqueId, SendVgiftParams params) {
                    dismissDialog();
                    if(TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")){
                        AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");//在用户详情里点击送礼成功
                    }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_BTN_2030")){
                        AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");//送礼点击送礼按钮成功
                    }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_ALL_2032")){
                        AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");//送礼点击全麦送礼成功
                    }
                    // For the 100001 source the gift object itself is stamped with count and
                    // sender, then sent as an IM prop message to friendUid, not to the overridden
                    // uid.
                    if (sendGiftFrom == 100001) {
                        // 构造消息实体
                        sendVgiftsInfo.setNum(count);
                        sendVgiftsInfo.setFromNickname(UserSession.getNickname());
                        sendVgiftsInfo.setFromUid(UserSession.getUid());
                        IMTO imto = new IMTO(friendUid, friendName, portraitUrl);
                        IMMessageSender.sendPropSingle(new MessageSender(friendUid, 1), sendVgiftsInfo, new MessageSendCallback(), imto);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (code == 650) {
                        showTopupDialog();
                    } else {
                        CommonUtils.showToast(message);
                    }
                }
            });
        } else {
            // Because && binds tighter than ||, a single send happens when: a non-roomOne type is
            // not a one-seat mic send, or the tip flag is off, or special_type is 1, 2 or 3. E.g.
            // roomOne with the tip flag on and special_type 0 takes the series path.
            if (GiftType.roomOne.code != sendGiftType
                    && (!isVoiceRoomMicro() || selectedSeats == null || selectedSeats.size() != 1) ||
                    !showContinueTip ||
                    sendVgiftParams.getSendVgiftsInfo().getSpecial_type() == 1 ||
                    sendVgiftParams.getSendVgiftsInfo().getSpecial_type() == 2 ||
                    sendVgiftParams.getSendVgiftsInfo().getSpecial_type() == 3 ||
                    isToolsGift()) {
                VgiftSender.sendVgift(GiftDialogFragment.this, sendVgiftParams, new VgiftSender.SendCallback() {
                    @Override
                    public void onSuccess(long uniqueId, SendVgiftParams params) {
                        dismissDialog();
                        if(TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")){
                            AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");//在用户详情里点击送礼成功
                        }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_BTN_2030")){
                            AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");//送礼点击送礼按钮成功
                        }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_ALL_2032")){
                            AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");//送礼点击全麦送礼成功
                        }
                        // 礼物墙
                        if (sendGiftFrom == 100001) {
                            SendVgiftEvent evt = new SendVgiftEvent();
                            evt.setUniqueId(uniqueId);
                            evt.setParams(params);
                            EventBus.getDefault().post(evt);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (code == 650) {
                            showTopupDialog();
                        } else {
                            CommonUtils.showToast(message);
                        }
                    }
                });
            } else {
                // The series path ignores the passed broadcast value and broadcasts unless the
                // user confirmed turning it off; its success posts a SendVgiftEvent without a
                // unique id.
                sendVgiftParams.setAnnce(!annceDisabled ? 1 : 0);
                VgiftSender.sendSeriesVgift(GiftDialogFragment.this, sendVgiftParams, count, new VgiftSender.SendCallback() {
                    @Override
                    public void onSuccess(long uniqueId, SendVgiftParams params) {
                        dismissDialog();
                        if(TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")){
                            AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");//在用户详情里点击送礼成功
                        }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_BTN_2030")){
                            AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");//送礼点击送礼按钮成功
                        }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_ALL_2032")){
                            AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");//送礼点击全麦送礼成功
                        }
                        SendVgiftEvent evt = new SendVgiftEvent();
                        evt.setParams(params);
                        EventBus.getDefault().post(evt);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (code == 650) {
                            showTopupDialog();
                        } else {
                            CommonUtils.showToast(message);
                        }
                    }
                });
            }
        }
    }


    /**
     * 送气泡礼物
     */
    private void sendToMicroUsers(int annce, String message) {
        // Builds two comma lists from the selected seats and strips the trailing comma; with
        // nothing collected a list stays "". The count sent is the per-recipient number from the
        // view, not giftCount.
        StringBuffer micoUids = new StringBuffer();
        StringBuffer Uids = new StringBuffer();
        int selectedCount = selectedSeats.size();
        for (int i = 0; i < selectedCount; i++) {
            VoiceRoomSeat seat = selectedSeats.get(i);
            if (isVoiceRoomActivity()){
                if(pkType == 2){
                    // Seat-qualified uids are only collected in a PK-mode room with pkType 2 and
                    // for PK seats. Plain uids are collected for every selected seat.
                    if(isPkSeat(seat.getIndex())) {
                        // Entries have the form index_uid, e.g. seats (1, 101) and (3, 303) give
                        // "1_101,3_303" while the uid list is "101,303".
                        micoUids.append(seat.getIndex());
                        micoUids.append("_");
                        micoUids.append(seat.getUid());
                        micoUids.append(",");
                    }
                }
            }
            Uids.append(seat.getUid());
            Uids.append(",");
        }
        SendVgiftParams params = new SendVgiftParams();
        params.setSendVgiftsInfo(selectedGift);
        params.setAnnce(annce);
        params.setCount(getGiftCountFromView());
        params.setGroupId(groupId);
        params.setMessage(message);
        params.setSendGiftFrom(sendGiftFrom);
        params.setSendVGiftImage(sendVGiftImage);
        params.setMircoUids(micoUids.length() > 0 ? micoUids.toString().substring(0, micoUids.toString().length() - 1) : "");
        params.setToUids(Uids.length() > 0 ? Uids.toString().substring(0, Uids.toString().length() - 1) : "");
        VgiftSender.sendMicroVgift(GiftDialogFragment.this, params, new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long uniqueId, SendVgiftParams params) {
                dismissDialog();
                if(TextUtils.equals(tag, "ROOM_USER_INFO_SEND_GIFT_2039")){
                    AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_SUCC_2040");//在用户详情里点击送礼成功
                }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_BTN_2030")){
                    AnalyticsUtil.reportEvent("ROOM_SEND_SUCC_FROM_GIFT_BTN_2031");//送礼点击送礼按钮成功
                }else if(TextUtils.equals(tag,"ROOM_SEND_GIFT_ALL_2032")){
                    AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_SUCC_2033");//送礼点击全麦送礼成功
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (code == 650) {
                    showTopupDialog();
                } else {
                    CommonUtils.showToast(message);
                }
            }
        });
    }

    /**
     * Casts the host to BigRoomForVoiceActivity without checking, so callers must already know the
     * host is that activity; a PK seat here is one that isSeatLocked reports as locked.
     */
    private boolean isPkSeat(int pos) {
        return ((BigRoomForVoiceActivity)getActivity()).isSeatLocked(pos);
    }


    /**
     * Produces {"data":[{"vg_id":..,"vg_count":..,"cost_type":..},...]} in the map's iteration
     * order, and {"data":[]} for an empty map. A JSONException is printed and the object built so
     * far is returned. The map must not be null.
     */
    private String buildGiftJson(Map<String, GiftScrawlInfo> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator<Map.Entry<String, GiftScrawlInfo>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                JSONObject item = new JSONObject();
                Map.Entry<String, GiftScrawlInfo> entry = iterator.next();
                item.put("vg_id", entry.getValue().getVgId());
                item.put("vg_count", entry.getValue().getVgCount());
                item.put("cost_type", entry.getValue().getCostType());
                jsonArray.put(item);
            }
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 显示自定义数量弹窗
     */
    private void showCountInputDialog() {
        // The dialog is built once with this fragment as listener, so the typed count comes back
        // through onCountSelected.
        if (countInputDialog == null) {
            countInputDialog = new GiftCountInputDialog(getContext(), this);
        }
        countInputDialog.show();
    }

    /**
     * 初始化麦上用户
     */
    private void initMicroUsers() {
        // The listener keeps selectedSeats matching each seat's checked flag without duplicates,
        // ticks select-all when every mic user is chosen, and recomputes giftCount and totalPrice,
        // e.g. view count 5 with 2 seats gives 10, and price 20 gives 200.
        microUserAdapter = new GiftDialogMircoUserAdapter(getActivity());
        microUserAdapter.setOnSeatSelectedListener(new GiftDialogMircoUserAdapter.OnSeatSelectedListener() {
            @Override
            public void onSeatSelected(VoiceRoomSeat seat) {
                if (seat.isChecked() && !selectedSeats.contains(seat)) {
                    selectedSeats.add(seat);
                } else if (!seat.isChecked()) {
                    selectedSeats.remove(seat);
                }
                if (selectedSeats != null && selectedSeats.size() == 1 && (currentTab == mBackpackTab)) {
                    mPackageSendAll.setVisibility(View.VISIBLE);
                } else {
                    mPackageSendAll.setVisibility(View.GONE);
                }
                cbAllUser.setChecked(selectedSeats.size() == microUsers.size());
                if (hasSelectedSeats()) {
                    giftCount = getGiftCountFromView() * getSelectedSeatCount();
                } else {
                    giftCount = getGiftCountFromView();
                }
                if (selectedGift != null) {
                    totalPrice = selectedGift.getPrice() * giftCount;
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutCatchManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewMircoUsers.setLayoutManager(linearLayoutManager);
        // 设置分割线
        WeDividerItemDecoration itemDecoration = new WeDividerItemDecoration(getContext().getResources(),
                R.color.transparent, R.dimen.margin_big1, 0);
        recyclerViewMircoUsers.addItemDecoration(itemDecoration);
        recyclerViewMircoUsers.setAdapter(microUserAdapter);
        microUserAdapter.setSeats(microUsers);
        // 全选
        cbAllUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAllUser.toggle();
                if (cbAllUser.isChecked()) {
                    for (VoiceRoomSeat seat : microUsers) {
                        if (!seat.isChecked()) {
                            seat.setChecked(true);
                            if (!selectedSeats.contains(seat)) {
                                selectedSeats.add(seat);
                                // Checked after each addition, so the send-all button ends visible
                                // only when the result is one selected seat on the backpack tab.
                                if (selectedSeats != null && selectedSeats.size() == 1 && (currentTab == mBackpackTab)) {
                                    mPackageSendAll.setVisibility(View.VISIBLE);
                                } else {
                                    mPackageSendAll.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    giftCount = getGiftCountFromView() * getSelectedSeatCount();
                    microUserAdapter.notifyDataSetChanged();
                } else {

                    selectedSeats.clear();
                    mPackageSendAll.setVisibility(View.GONE);
                    for (VoiceRoomSeat seat : microUsers) {
                        seat.setChecked(false);
                    }
                    giftCount = getGiftCountFromView();
                    microUserAdapter.notifyDataSetChanged();
                }
                if (selectedGift != null) {
                    totalPrice = selectedGift.getPrice() * giftCount;
                }

            }
        });
    }

    /**
     * 获取礼物数量
     */
    private int getGiftCountFromView() {
        // Returns 0 when the view is unbound; otherwise whatever NumberParser makes of the
        // displayed text.
        return mGiftCountView != null ? NumberParser.getInstance().parseInt(mGiftCountView.getText().toString()) : 0;
    }


    /**
     * The adapter receives the source and this fragment as its click listener, and the fragment
     * also follows page changes to move the indicator dot.
     */
    private void initViewPager() {
        pagerAdapter = new GiftPagerAdapter(getContext(), source, this);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 选中底部菜单tab
     */
    private void selectTab(int index) {
        // 选中相同Tab
        if ((int) currentTab.getTag() == index) return;
        tabIndex = index;
        currentTab.setSelected(false);
        switch (index) {
            case tabNormal:
                mNormalTab.setSelected(true);
                mNormalTab.setTag(tabNormal);
                currentTab = mNormalTab;
                mPackageSendAll.setVisibility(View.GONE);
                mTvTotalPrice.setVisibility(View.GONE);
                mBalance.setVisibility(View.VISIBLE);
                mTvRecharge.setVisibility(View.VISIBLE);
                selectedGift = null;
                loadOrdinaryGifts(false);
                break;
            case tabLimit:
                mLimitTab.setSelected(true);
                mLimitTab.setTag(tabLimit);
                currentTab = mLimitTab;
                loadLimitGifts(false);
                break;
            case tabSpecial:
                mSpecialTab.setSelected(true);
                mSpecialTab.setTag(tabSpecial);
                currentTab = mSpecialTab;
                loadSpecialGifts(false);
                break;
            case tabBackpack:
                mBackpackTab.setSelected(true);
                mBackpackTab.setTag(tabBackpack);
                currentTab = mBackpackTab;
                if (isVoiceRoomMicro()) {
                    if (selectedSeats != null && selectedSeats.size() == 1) {
                        mPackageSendAll.setVisibility(View.VISIBLE);
                    } else {
                        mPackageSendAll.setVisibility(View.GONE);
                    }
                }
                mTvTotalPrice.setVisibility(View.VISIBLE);
                mBalance.setVisibility(View.GONE);
                mTvRecharge.setVisibility(View.GONE);
                loadBackpackGifts(false);
                break;
            case tabTools:
                mToolsTab.setSelected(true);
                mToolsTab.setTag(tabTools);
                currentTab = mToolsTab;
                loadPropsGifts(false);
                break;
        }
    }

    /**
     * Reads the list, balance, broadcast threshold and total from the "data" object, lowers each
     * item's amount by the count already drawn for its "vgId-costType" key with a floor of 0, e.g.
     * 5 minus 3 drawn gives 2 and 2 minus 3 gives 0, then selects the first gift.
     */
    private void loadBackpackGifts(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("virgift.luckdraw.list");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject responseJson, Object tag1) {
                com.alibaba.fastjson.JSONObject dataJson = responseJson.getJSONObject("data");
                giftList = com.alibaba.fastjson.JSONObject.parseArray(dataJson.getString("virgift_list"), SendVgiftsInfo.class);
                moveVyingGiftFirst();
                if (dataJson.containsKey("beans")) {
                    mBalance.setText(String.valueOf(dataJson.getIntValue("beans")) + getString(R.string.gold));
                }
                if (dataJson.containsKey("annce")) {
                    annceThreshold = dataJson.getIntValue("annce");
                    cbAncTip.setText(String.format(getString(R.string.send_gifts_dialog_hint), annceThreshold));
                }
                if (dataJson.containsKey("virgfit_amount")) {//视图总金额
                    // This local hides the field, so the shown total does not change totalPrice.
                    int totalPrice = dataJson.getIntValue("virgfit_amount");
                    mTvTotalPrice.setText(String.format(getString(R.string.total_price_gold), totalPrice));
                }
                //同步涂鸦礼物数量
                Map<String, GiftScrawlInfo> map = mGiftScrawlView.getGiftInfo();
                if (giftList != null && !giftList.isEmpty()
                        && map != null && !map.isEmpty()) {
                    for (SendVgiftsInfo item : giftList) {
                        String key = item.getVg_id() + "-" + item.getCost_type();
                        if (map.containsKey(key)) {
                            int amount = item.getAmount() - map.get(key).getVgCount();
                            if (amount < 0) {
                                amount = 0;
                            }
                            item.setAmount(amount);
                        }
                    }
                }

                // Every loader resets to page 0 before setGifts so the rebuilt indicator, whose
                // first dot is highlighted, matches the visible page.
                mViewPager.setCurrentItem(0);
                pagerAdapter.setGifts(giftList, (int) currentTab.getTag());
                updateIndicator(pagerAdapter.getCount());
                if (giftList != null && giftList.size() > 0) {
                    selectedGift = giftList.get(0);
                }
                // For a cost-type-1 gift the image is loaded and the gift applied as if clicked,
                // which sets sendVGiftImage and the count state.
                if (selectedGift != null && selectedGift.getCost_type() == 1) {
                    //替换绘制需要的图片
                    loadCurrentGiftImage();
                }
                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
                tvTips.setText(mActivity.getString(R.string.tips_no_backpack_gift));
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject responseJson, int errCode, String msg) {

                CommonUtils.showToast(msg);
            }
        }.useLoading(showLoading).useDependContext(true, this));

    }

    /**
     * 当前房间投神礼物ID，没有则为0
     */
    private int getVyingGiftId() {
        int giftId = 0;
        if((AppInitializer.getInstance().roomState.getRoomInfo() != null) && (AppInitializer.getInstance().roomState.getRoomInfo().getVying() != null)){
            giftId = AppInitializer.getInstance().roomState.getRoomInfo().getVying().getGiftId();
        }
        if(giftId != 0){
            return giftId;
        }else if(AppInitializer.getInstance().roomState.getRoom()!=null&&AppInitializer.getInstance().roomState.getRoom().getVying()!=null){
            giftId = AppInitializer.getInstance().roomState.getRoom().getVying().getGiftId();
        }
        return giftId;
    }

    /**
     * 如果投神在送礼列表中，将其移至最前方
     */
    private void moveVyingGiftFirst() {
        if (getVyingGiftId() == 0 || giftList == null || giftList.isEmpty()) return;
        int index = -1;
        for (int i = 0; i < giftList.size(); i++) {
            if (giftList.get(i).getVg_id() == getVyingGiftId()) {
                index = i;
                break;
            }
        }
        if (index == -1) return; // 当前送礼列表中不存在投神
        SendVgiftsInfo item = giftList.remove(index);
        giftList.add(0, item);
    }


    /**
     * The list comes from data.onProps, but balance and threshold are read from the top level of
     * the response. Each item is marked with roomGiftType 1, which is what isToolsGift checks, and
     * selectedGift is left unchanged.
     */
    private void loadPropsGifts(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("virprop.list").setGroup(((AppConstants.ApiConfig) null).CUSTOM_HOST_I);
        params.putParam("listType", "all");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject responseJson, Object tag) {
                com.alibaba.fastjson.JSONObject dataJson = responseJson.getJSONObject("data");
                giftList = com.alibaba.fastjson.JSONObject.parseObject(dataJson.getString("onProps"), new TypeReference<List<SendVgiftsInfo>>() {
                });
                moveVyingGiftFirst();
                if (responseJson.containsKey("beans")) {
                    mBalance.setText(String.valueOf(responseJson.getIntValue("beans")) + getString(R.string.gold));
                }
                if (responseJson.containsKey("annce")) {
                    annceThreshold = responseJson.getIntValue("annce");
                    cbAncTip.setText(String.format(getString(R.string.send_gifts_dialog_hint), annceThreshold));
                }
                if (giftList != null) {
                    for (SendVgiftsInfo item : giftList) {
                        item.setRoomGiftType(1);
                    }
                }
                mViewPager.setCurrentItem(0);
                pagerAdapter.setGifts(giftList, (int) currentTab.getTag());
                updateIndicator(pagerAdapter.getCount());
                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject responseJson, int errCode, String msg) {

                CommonUtils.showToast(msg);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    /**
     * Rebinds selectedGift to the fresh list object with the same vg_id (the last match wins),
     * loads its image, and replays onGiftClick with a null view once the bitmap arrives, unless
     * the fragment has lost its context.
     */
    private void loadCurrentGiftImage() {

        for (SendVgiftsInfo item : giftList) {
            if (selectedGift.getVg_id() == item.getVg_id()) {
                selectedGift = item;
            }
        }
        if (selectedGift == null) {
            return;
        }
        ImageLoader.loadImage(getContext(), selectedGift.getImg_url(), new SimpleLoadListener() {
            @Override
            public void onLoadComplete(Object imageUri) {
                applyBitmap((Bitmap) imageUri);
            }

            void applyBitmap(Bitmap bitmap) {
                if (null == getContext()) return;
                onGiftClick(null, selectedGift, new BitmapDrawable(getResources(), bitmap));
            }
        });
    }


    /**
     * 加载普通礼物列表
     */
    private void loadOrdinaryGifts(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath(TextUtils.equals(source ,GiftDialogFragment.chatRoomSource)? "virgift.ordinary.list.chatroom" : "virgift.ordinary.list");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject responseJson, Object tag) {
                giftList = com.alibaba.fastjson.JSONObject.parseObject(responseJson.getString("list"), new TypeReference<List<SendVgiftsInfo>>() {
                });
                moveVyingGiftFirst();
                if (responseJson.containsKey("beans")) {
                    mBalance.setText(String.valueOf(responseJson.getIntValue("beans")) + getString(R.string.gold));
                }
                if (responseJson.containsKey("annce")) {
                    annceThreshold = responseJson.getIntValue("annce");
                    cbAncTip.setText(String.format(getString(R.string.send_gifts_dialog_hint), annceThreshold));
                }
                mViewPager.setCurrentItem(0);
                pagerAdapter.setGifts(giftList, (int) currentTab.getTag());
                updateIndicator(pagerAdapter.getCount());
                loadDefaultGiftImage();

                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject responseJson, int errCode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    /**
     * Does nothing when a gift is already chosen or the list is empty; otherwise it applies the
     * first gift with its bitmap as if clicked.
     */
    private void loadDefaultGiftImage() {
        if (selectedGift != null || giftList == null || giftList.size() <= 0) {
            return;
        }
        ImageLoader.loadImage(getContext(), giftList.get(0).getImg_url(), new SimpleLoadListener() {
            @Override
            public void onLoadComplete(Object imageUri) {
                applyBitmap((Bitmap) imageUri);
            }

            void applyBitmap(Bitmap bitmap) {
                if (null == getContext() || giftList == null || giftList.size() <= 0) return;
                onGiftClick(null, giftList.get(0), new BitmapDrawable(getResources(), bitmap));
            }
        });
    }


    /**
     * 加载限定礼物列表
     */
    private void loadLimitGifts(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("virgift.limit.list");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject responseJson, Object tag) {
                giftList = com.alibaba.fastjson.JSONObject.parseObject(responseJson.getString("list"), new TypeReference<List<SendVgiftsInfo>>() {
                });
                moveVyingGiftFirst();
                if (responseJson.containsKey("beans")) {
                    mBalance.setText(String.valueOf(responseJson.getIntValue("beans")) + getString(R.string.gold));
                }
                if (responseJson.containsKey("annce")) {
                    annceThreshold = responseJson.getIntValue("annce");
                    cbAncTip.setText(String.format(getString(R.string.send_gifts_dialog_hint), annceThreshold));
                }
                mViewPager.setCurrentItem(0);
                pagerAdapter.setGifts(giftList, (int) currentTab.getTag());
                updateIndicator(pagerAdapter.getCount());
                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject responseJson, int errCode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }


    /**
     * 加载特殊礼物列表
     */
    private void loadSpecialGifts(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("virgift.specialEffects.list");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject responseJson, Object tag) {
                giftList = com.alibaba.fastjson.JSONObject.parseObject(responseJson.getString("list"), new TypeReference<List<SendVgiftsInfo>>() {
                });
                moveVyingGiftFirst();
                if (responseJson.containsKey("beans")) {
                    mBalance.setText(String.valueOf(responseJson.getIntValue("beans")) + getString(R.string.gold));
                }
                mViewPager.setCurrentItem(0);
                pagerAdapter.setGifts(giftList, (int) currentTab.getTag());
                updateIndicator(pagerAdapter.getCount());
                tvTips.setVisibility(giftList == null || giftList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(com.alibaba.fastjson.JSONObject responseJson, int errCode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }


    /**
     * 重置指示器
     */
    private void updateIndicator(int count) {
        mIndicator.setVisibility(1 < count ? View.VISIBLE : View.GONE);
        int dp2 = CommonUtils.dpToPx(getContext(), 2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                CommonUtils.dpToPx(getContext(), 5),
                CommonUtils.dpToPx(getContext(), 5));
        layoutParams.setMargins(dp2, 0, dp2, 0);
        mIndicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(i == 0 ? R.drawable.shape_circle_white_size4 : R.drawable.shape_circle_494949_size4);
            mIndicator.addView(imageView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Highlights the dot whose index equals the page and dims every other dot.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            mIndicator.getChildAt(i).setBackgroundResource(i == position ? R.drawable.shape_circle_white_size4 : R.drawable.shape_circle_494949_size4);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Scrawling is turned off in mic mode and for the 100001 source, and otherwise follows the
     * gift's is_scrawl flag. Tools gifts are keyed by id, others by vg_id. With no strokes the
     * count resets to 1 and totalPrice becomes price times seat count, or just price, e.g. 50 with
     * 3 seats gives 150.
     */
    @Override
    public void onGiftClick(View view, SendVgiftsInfo info, Drawable drawable) {
        if (isSpecialSendMode()) {
            mGiftScrawlView.setScrawl(false);
            mGiftScrawlView.setSendVgiftsInfo(null);
        } else {
            if (info.getIs_scrawl() == 1) {
                mGiftScrawlView.setScrawl(true);
                mGiftScrawlView.setSendVgiftsInfo(info);
            } else {
                mGiftScrawlView.setScrawl(false);
                mGiftScrawlView.setSendVgiftsInfo(null);
            }
        }
        selectedGift = info;
        sendVGiftImage = drawable;
        int vgId = isToolsGift() ? selectedGift.getId() : selectedGift.getVg_id();
        // 是否处于涂鸦状态
        boolean scrawl = !isSpecialSendMode() && hasScrawl();
        pagerAdapter.updateState(scrawl, vgId, selectedGift.getCost_type());
        if (0 == mGiftScrawlView.getScrawlCount()) onCountSelected(1);
        if (isSpecialGift()) resetSendButton();
        if (0 == mGiftScrawlView.getScrawlCount()) {
            if (hasSelectedSeats()) {
                totalPrice = selectedGift.getPrice() * getSelectedSeatCount();
            } else {
                totalPrice = selectedGift.getPrice();
            }
        }
    }

    /**
     * True in mic mode or for the 100001 source, the two cases where scrawling is disabled.
     */
    private boolean isSpecialSendMode() {
        return isVoiceRoomMicro() || sendGiftFrom == 100001;
    }

    /**
     * A type value of 2 marks a special gift, which is limited to one recipient and sent through
     * its own confirm dialog.
     */
    private boolean isSpecialGift() {
        return selectedGift.getType() == 2;
    }

    private boolean isToolsGift() {
        return selectedGift.getRoomGiftType() == 1;
    }

    private boolean isVoiceRoomMicro() {
        return sendGiftType == GiftType.voiceRoomMirco.code;
    }

    /**
     * False outside mic mode even if selectedSeats holds seats, so seat-based counts and uid
     * overrides apply only in mic mode.
     */
    private boolean hasSelectedSeats() {
        return isVoiceRoomMicro() && selectedSeats != null && !selectedSeats.isEmpty();
    }

    private int getSelectedSeatCount() {
        return selectedSeats.size();
    }

    private boolean hasScrawl() {
        return 0 < mGiftScrawlView.getScrawlCount();
    }

    /**
     * With no strokes and no price the dialog returns to the plain send state with a count of 1.
     * Otherwise the price is shown, the adapter enters scrawl state, the backpack list takes back
     * the selected gift's object, the clear button appears and giftCount resets to 1.
     */
    @Override
    public void onScrawlListener(int price) {
        totalPrice = price;
        if (!hasScrawl() && price <= 0) {
            mTotalPriceView.setText(getString(R.string.gift_send));
            cbAncTip.setVisibility(!TextUtils.isEmpty(friendUid) ? View.VISIBLE : View.GONE);
            pagerAdapter.updateState(false, selectedGift.getVg_id(), selectedGift.getCost_type());
            setupTopBar();
            onCountSelected(1);
        } else {
            if (price > 0) {
                // A price of 0 while strokes exist leaves the previous label in place.
                mTotalPriceView.setText(String.format(getString(R.string.gift_send_total_price), price));
            }
            pagerAdapter.updateState(true, selectedGift.getVg_id(), selectedGift.getCost_type());
            if (mBackpackTab != null && mBackpackTab.isSelected() && selectedGift.getCost_type() == 1 && !mGiftScrawlView.getGiftInfo().isEmpty()) {
                if (giftList != null && !giftList.isEmpty()) {
                    for (int i = 0, len = giftList.size(); i < len; i++) {
                        SendVgiftsInfo item = giftList.get(i);
                        if (selectedGift.getVg_id() == item.getVg_id()) {
                            giftList.set(i, selectedGift);
                            break;
                        }
                    }
                }
                pagerAdapter.setGifts(giftList, tabBackpack);//刷新背包列表数量
            }
            mAvatar.setVisibility(View.GONE);
            resetSendButton();
            mClean.setVisibility(View.VISIBLE);
            mClean.setClickable(true);
            mClean.setText(R.string.clear);
            giftCount = 1;
            resetSendButtonState();
        }
    }

    /**
     * Hides the count pill so only the send button shows; used for special gifts and while
     * scrawling.
     */
    private void resetSendButton() {
        mGiftCountView.setVisibility(View.GONE);
        mGiftCountLayout.setBackgroundResource(0);
        mSendView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_main_no_stroke_qv));
    }

    /**
     * An avatar URL shows the avatar, otherwise the "send to all" label. The checkbox listener is
     * replaced on each call: checking sets annceFlag 1, and unchecking asks for confirmation when
     * totalPrice reaches the threshold for a gift whose cost type is not 2, otherwise sets 0.
     */
    private void setupTopBar() {
        if (!TextUtils.isEmpty(portraitUrl)) {
            mAvatar.setVisibility(View.VISIBLE);
            mClean.setVisibility(View.GONE);
            ImageLoader.displayImageWithScaleType(mAvatar, portraitUrl, R.drawable.transparent);
        } else {
            mClean.setVisibility(View.VISIBLE);
            mClean.setText(R.string.send_gift_all);
            mClean.setClickable(false);
        }
        cbAncTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    annceFlag = 1;
                } else {
                    if (totalPrice >= annceThreshold && selectedGift != null && selectedGift.getCost_type() != 2) {
                        showAnnceConfirmDialog();
                    } else {
                        annceFlag = 0;
                    }
                }
            }
        });
    }

    /**
     * 重置发送按按钮状态（用于送出多个礼物时）
     * 特殊礼物一定播报，不能取消
     * 涂鸦且系统礼物一定不播报，不能选择
     * 金币未到喇叭阈值禁用
     * 都满足满足条件后给出系统推荐
     */
    private void resetSendButtonState() {
        // setChecked here fires the listener from setupTopBar when it is installed, so annceFlag
        // follows. The two disabling branches uncheck only a cost-type-2 gift or a price below the
        // threshold, so they never open the confirm dialog. E.g. threshold 1000 and total 800
        // disables the box and leaves it unchecked.
        if (selectedGift.getSpecial_type() > 0) {
            cbAncTip.setEnabled(false);
            cbAncTip.setChecked(true);
        } else if (selectedGift.getCost_type() == 2 && 0 == mGiftScrawlView.getScrawlCount()) {
            cbAncTip.setEnabled(false);
            cbAncTip.setChecked(false);
        } else if (annceThreshold > totalPrice) {
            cbAncTip.setEnabled(false);
            cbAncTip.setChecked(false);
        } else {
            cbAncTip.setEnabled(true);
            cbAncTip.setChecked(true);
        }
    }

    /**
     * Cancel re-checks the box, which sets annceFlag to 1 through the listener. Confirm calls
     * setChecked(false) on an already unchecked box, which fires no listener, so the flags are set
     * by hand.
     */
    private void showAnnceConfirmDialog() {
        if (annceConfirmDialog == null) {
            annceConfirmDialog = new WeAlertDialog(getContext(), false);
        }
        annceConfirmDialog.hideTitleViews();
        annceConfirmDialog.setContent(getContext().getString(R.string.close_notice_hint));
        annceConfirmDialog.setLeftButton(getContext().getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                annceConfirmDialog.dismiss();
                cbAncTip.setChecked(true);
            }
        });
        annceConfirmDialog.setRightButton(getContext().getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                annceConfirmDialog.dismiss();
                cbAncTip.setChecked(false);
                annceFlag = 0;
                annceDisabled = true;
            }
        });
        annceConfirmDialog.show();
    }

    /**
     * Detaches the scrawl listener again in case the view outlived onDestroyView's cleanup.
     */
    @Override
    public void onDestroy() {
        if (mGiftScrawlView != null) {
            mGiftScrawlView.setOnScrawlListener(null);
        }
        super.onDestroy();
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the host's state has been saved.
     */
    @Override
    public void cancel() {
        dismissAllowingStateLoss();
    }

    /**
     * The view keeps the per-recipient count, while giftCount and totalPrice use the total, e.g.
     * count 10 with 3 seats gives giftCount 30 and, at price 20, a total of 600. Shows the count
     * pill and recomputes the broadcast state, which needs a selected gift.
     */
    @Override
    public void onCountSelected(int count) {
        if (countPopWindow != null) {
            countPopWindow.dismiss();

        }
        if (hasSelectedSeats()) {
            giftCount = getSelectedSeatCount() * count;
        } else {
            giftCount = count;
        }
        if (selectedGift != null) {
            totalPrice = selectedGift.getPrice() * giftCount;
        }
        mGiftCountView.setText(String.valueOf(count));
        mGiftCountView.setVisibility(View.VISIBLE);
        mGiftCountLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_gift_count_layout_qv));
        mSendView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_gift_send_qv));
        resetSendButtonState();
    }

    /**
     * True for either all-gift send type, which hides the special tab and routes every send
     * through sendScrawlGift.
     */
    public boolean isAllGiftMode() {
        return sendGiftType == GiftType.all.code || sendGiftType == GiftType.roomAll.code;
    }

    /**
     * The helper is built once and reused for every failure with code 650.
     */
    private void showTopupDialog() {
        if (topupHelper == null) {
            topupHelper = new TopupDialogHelper(getContext());
        }
        topupHelper.show();
    }

    /**
     * Unchecks every mic user and empties the selection so the seat flags and the list agree; the
     * send-all button is hidden only when there was a selection to clear.
     */
    private void clearSelection() {
        if (microUsers != null && !microUsers.isEmpty()) {
            for (VoiceRoomSeat seat : microUsers) {
                seat.setChecked(false);
            }
        }
        if (selectedSeats != null && !selectedSeats.isEmpty()) {
            selectedSeats.clear();
            if (mPackageSendAll != null) {
                mPackageSendAll.setVisibility(View.GONE);
            }
        }
    }
}
