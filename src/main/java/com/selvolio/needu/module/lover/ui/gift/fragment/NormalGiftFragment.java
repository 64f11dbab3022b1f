/*
 * Shows the ordinary gift catalogue in a grid and sends a chosen gift to the friend or group named
 * in the fragment arguments. onCreate reads the arguments; the first onCreateView inflates the
 * layout and requests the list. The response fills giftList and the notice fee, and writes the
 * balance to the host activity through TimestampHolder. A grid tap records the tapped image and
 * opens a SendGiftDialog, whose click handler checks the count against stock or balance before
 * sendGift hands a SendVgiftParams to VgiftSender. A successful send is posted as a SendVgiftEvent
 * on the default EventBus, and then the page is finished.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.contract2.TimestampHolder;
import com.selvolio.needu.module.common.model.event.SendVgiftEvent;
import com.selvolio.needu.module.common.widget.SendGiftDialog;
import com.selvolio.needu.module.lover.adapter.gift.NormalGiftAdapter;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.helper.TopupDialogHelper;
import com.selvolio.needu.module.lover.helper.VgiftSender;
import com.selvolio.needu.module.lover.model.SendVgiftDialogParams;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement TimestampHolder, because both the list response and the balance
 * check cast getActivity() to it.
 */
public class NormalGiftFragment extends BaseFragment {
    private NormalGiftAdapter adapter;
    private TopupDialogHelper topupHelper;
    private GridView gridView;

    private SendGiftDialog sendGiftDialog;
    /**
     * Each successful list response replaces this list. Grid taps index into whatever list is
     * current, so it must stay in step with the adapter's data.
     */
    private List<SendVgiftsInfo> giftList = new ArrayList<SendVgiftsInfo>();
    /**
     * beans is the balance from the last list response. sendGiftType comes from the
     * "group_sendgift" argument and is 0 when that key is absent, because Bundle.getInt defaults
     * to 0.
     */
    private int beans, sendGiftType;
    private String friendUid, groupId;

    private String friendNickname;
    private String friendHeadImgUrl;

    /**
     * Each grid tap sets this from the tapped item's image, and sendGift reads it later, so the
     * image sent always belongs to the most recent tap.
     */
    private Drawable giftDrawable;
    private int sendFrom;
    /**
     * Notice fee taken from the "annce" field of the list response; it stays 0 when the response
     * omits that field.
     */
    private int noticeBean;

    /**
     * Runs from onCreate, before any view or dialog exists, so these fields are filled before they
     * are used. With no arguments, every field keeps its default of null or 0.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        friendUid = bundle.getString("friendUid");
        groupId = bundle.getString("group_id");
        sendGiftType = bundle.getInt("group_sendgift");
        friendNickname = bundle.getString("INTENT_FRIEND_NICKNAME");
        friendHeadImgUrl = bundle.getString("INTENT_FRIEND_HEADIMGURL");
        sendFrom = bundle.getInt("INTENT_SENDVGIFT_FROM");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is kept across view re-creation, so the layout is inflated and the list is
        // requested only once per fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_normal_gift, container, false);
            initView(contentView);
            loadGiftList(true);
        }
        // A reused view may still be attached to the container of an earlier view. Detaching it
        // first avoids the IllegalStateException Android throws when a view that already has a
        // parent is added again.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /**
     * This tab requests its list from onCreateView, so nothing is needed here.
     */
    @Override
    protected void loadData() {

    }

    private void initView(View contentView) {
        topupHelper = new TopupDialogHelper(mActivity);

        adapter = new NormalGiftAdapter(mActivity);

        gridView = (GridView) contentView.findViewById(R.id.gd_normal_gift);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps whose adapter id is negative are ignored. Otherwise the id, not the
                // position, selects the gift, so the adapter's ids must equal indexes into
                // giftList.
                if (id < 0) {
                    return;
                }

                // The item layout must hold an ImageView with this id; its drawable is later
                // attached to the send parameters.
                giftDrawable = ((ImageView) view.findViewById(R.id.item_sendgifts_img)).getDrawable();
                SendVgiftsInfo gift = giftList.get((int) id);
                showSendDialog(gift);
            }
        });
    }

    private void loadGiftList(boolean isShowDialog) {
        RequestParams params = new RequestParams();
        params.setPath("virgift.ordinary.list");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {

                // fastjson parses the "list" array into gift models, and the TypeReference keeps
                // the generic element type.
                giftList = JSONObject.parseObject(response.getString("list"), new TypeReference<List<SendVgiftsInfo>>() {
                });

                // The balance is stored both here and on the host activity, and the send check
                // later reads the activity's copy.
                if (response.containsKey("beans")) {
                    beans = response.getIntValue("beans");
                    ((TimestampHolder) getActivity()).setTimestamp(beans);
                }
                if (response.containsKey("annce")) {
                    noticeBean = response.getIntValue("annce");
                }

                adapter.setGifts(giftList);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMsg) throws Exception {
                // On failure only the server message is shown; giftList and the grid keep their
                // previous content.
                CommonUtils.showToast(errorMsg);
            }

        }.useLoading(isShowDialog).useDependContext(true, NormalGiftFragment.this));

    }

    private void showSendDialog(final SendVgiftsInfo info) {
        // A new dialog is created for each tap. The field points at the latest one, which is the
        // one onDestroy dismisses.
        sendGiftDialog = new SendGiftDialog(mActivity);
        SendVgiftDialogParams param = new SendVgiftDialogParams();
        param.setNoticeBean(noticeBean);
        param.setSendVgiftType(sendGiftType);
        // The notice option is switched off for cost type 2, the same type the click handler
        // treats as stock when amount is positive.
        param.setAnnceEnabled(info.getCost_type() != 2);
        param.setImgUrl(info.getImg_url());
        param.setTitle(info.getVg_name());
        param.setCostType(info.getCost_type());
        param.setPrice(info.getPrice());
        param.setSysGiftAmount(info.getAmount());
        sendGiftDialog.setData(param);
        sendGiftDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int gitNum, int annce, String message, int receiveUserNum) {
                // The dialog is dismissed first, so every outcome below, including a rejected
                // count, happens after it has closed.
                if (sendGiftDialog != null) {
                    sendGiftDialog.dismiss();
                }

                if (gitNum > 0) {
                    // Cost type 2 with a positive amount draws the gift from stock and skips the
                    // balance check. For example, amount 3 and a count of 5 gives 3 - 5 = -2 and
                    // shows the shortage toast, while a count of 3 gives 0 and is sent.
                    if ((info.getAmount() > 0 && info.getCost_type() == 2)) {

                        if ((info.getAmount() - gitNum) < 0) {
                            CommonUtils.showToast(getString(R.string.system_gift_less_count));
                        } else {
                            // A sendGiftType argument greater than aidou's code is passed through
                            // as the buy type; otherwise stock gifts use system's code.
                            sendGift(info, gitNum, annce, receiveUserNum, (sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.system.code));
                        }
                    } else {
                        // Cost is price times count; for example, price 10 and count 3 gives 30.
                        // If that exceeds the activity's balance, the top-up dialog opens instead.
                        // A cost of 0 or less sends nothing and shows no message.
                        int needKB = info.getPrice() * gitNum;
                        if (needKB > 0) {
                            if (needKB > ((TimestampHolder) getActivity()).getTimestamp()) {
                                topupHelper.show();
                            } else {
                                // For paid gifts, aidou's code is the buy type unless sendGiftType
                                // is above it.
                                sendGift(info, gitNum, annce, receiveUserNum, (sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code));
                            }
                        }
                    }
                } else {
                    CommonUtils.showToastRes(R.string.sendvgift_dialog_nonum);
                }
            }
        });
        sendGiftDialog.show();
    }

    /**
     * 发送礼物
     */
    private void sendGift(final SendVgiftsInfo info, final int count, final int annce, final int num, final int sendGiftType) {
        // The sendGiftType parameter shadows the field. The parameter becomes the buy type, while
        // this.sendGiftType, taken from the arguments, is sent as the send-gift type.
        SendVgiftParams params = new SendVgiftParams();
        params.setSendVgiftsInfo(info);
        params.setAnnce(annce);
        params.setBuyType(sendGiftType);
        params.setCount(count);
        params.setFriendUid(friendUid);
        params.setSendGiftType(this.sendGiftType);
        params.setGroupId(groupId);
        params.setReceiveNum(num);
        params.setSendVGiftImage(giftDrawable);
        params.setNickName(friendNickname);
        params.setHeadImgUrl(friendHeadImgUrl);
        params.setSendGiftFrom(sendFrom);
        VgiftSender.sendVgift(this, params, new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long uniqueId, SendVgiftParams params) {
                // The event carries the id returned by VgiftSender together with the parameters,
                // and the page is finished only after the event is posted.
                SendVgiftEvent event = new SendVgiftEvent();
                event.setUniqueId(uniqueId);
                event.setParams(params);
                EventBus.getDefault().post(event);
                PageStack.finishPage(mActivity);
            }

            @Override
            public void onFailure(int code, String message) {
                // Code 650 opens the top-up dialog. Any other failure shows the server message and
                // leaves the page open.
                if (code == 650) {
                    topupHelper.show();
                } else {
                    CommonUtils.showToast(message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses the latest dialog so that an open one closes with the fragment, then
        // VgiftSender.init() runs before the superclass teardown.
        if (sendGiftDialog != null) {
            sendGiftDialog.dismiss();
            sendGiftDialog = null;
        }
        VgiftSender.init();
        super.onDestroy();
    }

}
