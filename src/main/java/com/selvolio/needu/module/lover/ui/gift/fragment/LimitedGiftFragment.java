/*
 * Shows a list of limited gifts and lets the user send one to a friend or group. Arguments read in
 * onCreate set the recipient and send mode. loadData fetches the list and a beans balance from the
 * server, and the balance is stored on the hosting activity through TimestampHolder. Tapping a
 * gift opens a SendGiftDialog. The total for the chosen count is checked against that balance, and
 * then either the top-up dialog opens or VgiftSender sends the gift; a successful send posts a
 * SendVgiftEvent and finishes the activity. The hosting activity must implement TimestampHolder,
 * or reading or writing the balance throws ClassCastException.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.model.event.SendVgiftEvent;
import com.selvolio.needu.module.common.widget.SendGiftDialog;
import com.selvolio.needu.module.lover.adapter.gift.LimitedGiftAdapter;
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
 * 限量送礼栏目Fragment
 */
public class LimitedGiftFragment extends BaseFragment {
    /**
     * Each successful load replaces this list. Click positions index into it, so it must be the
     * same list that was last handed to the adapter.
     */
    private List<SendVgiftsInfo> giftList = new ArrayList<>();
    private LimitedGiftAdapter adapter;

    private ListView listView;
    private String friendUid;
    private String groupId;
    private int sendGiftType;
    private String nickName;
    private String headImgUrl;
    private int beans;
    /**
     * Kept in a field so the dialog's own click callback can dismiss it; each gift tap creates a
     * new dialog.
     */
    private SendGiftDialog sendGiftDialog;
    private Drawable sendVGiftImage;// 发送预览图片
    /**
     * Notice value from the last list response, passed to each send dialog; it stays 0 when no
     * response has carried annce.
     */
    private int annce;
    private int sendGiftFrom;
    private TopupDialogHelper topupDialogHelper;

    /**
     * With no Bundle every field keeps its default. A missing key gives null from getString and 0
     * from getInt, so the recipient ids can be null and sendGiftType can be 0.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        friendUid = arguments.getString("friendUid");
        groupId = arguments.getString("group_id");
        sendGiftType = arguments.getInt("group_sendgift");
        nickName = arguments.getString("INTENT_FRIEND_NICKNAME");
        headImgUrl = arguments.getString("INTENT_FRIEND_HEADIMGURL");
        sendGiftFrom = arguments.getInt("INTENT_SENDVGIFT_FROM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, so initViews, and with it the
        // adapter and listener setup, runs only once per fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_special_gift, container, false);
            initViews();
        }

        // A cached view may still be attached to the previous container, and an Android view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (null != parent) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void initViews() {
        topupDialogHelper = new TopupDialogHelper(mActivity);
        listView = (ListView) contentView.findViewById(R.id.lv_special_gift);

        adapter = new LimitedGiftAdapter(mActivity);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View v, int position) {
                if (position < 0)
                    return;
                // The clicked view must be an ImageView. Its current drawable is saved as the
                // preview image that sendGift later passes to VgiftSender.
                ImageView gifImageView = (ImageView) v;
                sendVGiftImage = gifImageView.getDrawable();
                // position indexes giftList, which lines up with the adapter because loadGifts
                // sets both from the same list.
                SendVgiftsInfo info = giftList.get(position);
                showSendDialog(info);
            }
        });
        listView.setAdapter(adapter);
    }

    private void loadGifts(boolean useLoading) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("virgift.limit.list");

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jObj, Object obj) throws Exception {
                String str = jObj.getString("list");
                // The list field is parsed from its JSON string into new SendVgiftsInfo objects,
                // replacing the previous list rather than appending to it.
                giftList = JSONObject.parseObject(str, new TypeReference<List<SendVgiftsInfo>>() {
                });

                // beans is updated only when present, so a response without it keeps the old
                // balance both here and on the activity.
                if (jObj.containsKey("beans")) {
                    beans = jObj.getIntValue("beans");
                    ((TimestampHolder) getActivity()).setTimestamp(beans);
                }

                if (jObj.containsKey("annce")) {
                    annce = jObj.getIntValue("annce");
                }
                adapter.setData(giftList);
            }

            @Override
            public void onFail(JSONObject jObj, int status, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useLoading(useLoading).useDependContext(true, this));
    }

    private void showSendDialog(final SendVgiftsInfo info) {
        sendGiftDialog = new SendGiftDialog(mActivity);

        SendVgiftDialogParams params = new SendVgiftDialogParams();
        params.setNoticeBean(annce);
        params.setSendVgiftType(sendGiftType);
        params.setImgUrl(info.getImg_url());
        params.setTitle(info.getVg_name());
        params.setCostType(info.getCost_type());
        params.setPrice(info.getPrice());
        params.setSysGiftAmount(info.getAmount());

        sendGiftDialog.setData(params);
        sendGiftDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View v, int whichType, int noticeType, String noticeUid, int noticeBean) {
                if (sendGiftDialog != null)
                    sendGiftDialog.dismiss();
                if (whichType > 0) {
                    // whichType is the count picked in the dialog. For example, price 20 and count
                    // 3 give a total of 60: a stored balance of 50 opens the top-up dialog, while
                    // 60 or more sends. A total of 0 or less does nothing.
                    int total = info.getPrice() * whichType;
                    if (total > 0) {
                        if (total > ((TimestampHolder) getActivity()).getTimestamp()) {//余额不足时弹出充值dialog
                            topupDialogHelper.show();
                        } else {
                            // buyType is sendGiftType when it exceeds GiftType.aidou.code,
                            // otherwise aidou.code, i.e. the larger of the two.
                            sendGift(info, whichType, noticeType, noticeBean, sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code);
                        }
                    }
                } else {
                    // A count of 0 or less only shows the no-count toast.
                    CommonUtils.showToastRes(R.string.sendvgift_dialog_nonum);
                }
            }
        });
        sendGiftDialog.show();
    }

    /**
     * Copies the gift, count and recipient data into SendVgiftParams; the dialog's noticeType
     * becomes annce and noticeBean becomes receiveNum.
     */
    private void sendGift(SendVgiftsInfo info, int whichType, int noticeType, int noticeBean, int buyType) {
        SendVgiftParams sendVgiftParams = new SendVgiftParams();
        sendVgiftParams.setSendVgiftsInfo(info);
        sendVgiftParams.setAnnce(noticeType);
        sendVgiftParams.setBuyType(buyType);
        sendVgiftParams.setCount(whichType);
        sendVgiftParams.setFriendUid(friendUid);
        sendVgiftParams.setSendGiftType(sendGiftType);
        sendVgiftParams.setGroupId(groupId);
        sendVgiftParams.setReceiveNum(noticeBean);
        sendVgiftParams.setSendVGiftImage(sendVGiftImage);
        sendVgiftParams.setNickName(nickName);
        sendVgiftParams.setHeadImgUrl(headImgUrl);
        sendVgiftParams.setSendGiftFrom(sendGiftFrom);
        VgiftSender.sendVgift(this, sendVgiftParams, new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long giftId, SendVgiftParams vgiftParams) {
                SendVgiftEvent sendVgiftEvent = new SendVgiftEvent();
                sendVgiftEvent.setUniqueId(giftId);
                sendVgiftEvent.setParams(vgiftParams);
                // The event carries the gift id returned on success and the params used, and it is
                // posted before the activity is finished.
                EventBus.getDefault().post(sendVgiftEvent);
                PageStack.finishByClass(mActivity);
            }

            @Override
            public void onFailure(int errCode, String errStr) {
                // Failure code 650 opens the same top-up dialog as the local balance check; any
                // other failure shows the returned error text.
                if (errCode == 650) {
                    topupDialogHelper.show();
                } else {
                    CommonUtils.showToast(errStr);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Always requests with the loading indicator enabled.
        loadGifts(true);
    }


    @Override
    public void onDestroy() {
        // VgiftSender.init() is called on every destroy, before the base fragment's own teardown.
        VgiftSender.init();
        super.onDestroy();
    }
}
