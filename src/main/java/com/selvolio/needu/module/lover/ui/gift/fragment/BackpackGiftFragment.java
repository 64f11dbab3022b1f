/*
 * Shows the user's backpack gifts in a grid and lets the user send one of them. Recipient and
 * send-mode values come from the fragment arguments in onCreate. On first setup the grid is built
 * and the list is fetched from virgift.luckdraw.list; the beans and annce values in the same
 * response are kept in fields. A grid click takes the gift from vgiftList and opens a
 * SendGiftDialog. Its confirm handler checks the chosen count against the owned amount, then
 * builds SendVgiftParams for VgiftSender, which on success posts a SendVgiftEvent on the default
 * EventBus and calls PageStack.finishByClass with the host activity.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.contract2.TimestampHolder;
import com.selvolio.needu.module.common.model.event.SendVgiftEvent;
import com.selvolio.needu.module.common.widget.SendGiftDialog;
import com.selvolio.needu.module.lover.adapter.gift.BackpackGiftAdapter;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.helper.VgiftSender;
import com.selvolio.needu.module.lover.model.SendVgiftDialogParams;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BackpackGiftFragment extends SmartBaseFragment {

    @BindView(R.id.gv_backpack_gift)
    GridView gridView;

    @BindView(R.id.tv_backpack_gift_tips)
    TextView tvTips;

    private BackpackGiftAdapter adapter;
    private SendGiftDialog sendGiftDialog;

    /**
     * Replaced wholesale by each successful load. The click handler indexes it by item id, so it
     * must stay the same list that was last passed to the adapter.
     */
    private List<SendVgiftsInfo> vgiftList = new ArrayList<>();

    private String friendUid,groupId,nickName,headImgUrl;
    /**
     * annce and beans are filled from the list response. annce later seeds the dialog's notice
     * value; sendGiftType decides the all-recipients rule and the buy type.
     */
    private int sendGiftType,sendGiftFrom,annce,beans;
    /**
     * Holds the drawable of the last clicked grid cell, so that sendVgift can attach it to the
     * send parameters.
     */
    private Drawable sendVGiftImage;


    /**
     * With no arguments bundle, every field keeps its default: null strings and zero ints. The
     * keys use mixed naming styles, and each must match what the caller put into the bundle.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        friendUid = bundle.getString("friendUid");
        groupId = bundle.getString("group_id");
        sendGiftType = bundle.getInt("group_sendgift");
        nickName = bundle.getString("INTENT_FRIEND_NICKNAME");
        headImgUrl = bundle.getString("INTENT_FRIEND_HEADIMGURL");
        sendGiftFrom = bundle.getInt("INTENT_SENDVGIFT_FROM");
    }

    @Override
    protected void setupOnFirstCreate() {

        initGridView(contentView);

        loadBackpackGifts(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the recipient and send-mode fields from the arguments before any send can read
        // them.
        readArguments();
    }

    private void initGridView(View view) {
        adapter = new BackpackGiftAdapter(mActivity);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A negative id means the click has no matching data row, so it is ignored rather
                // than used as a list index.
                if (id < 0) {
                    return;
                }

                sendVGiftImage = ((ImageView)view.findViewById(R.id.item_sendgifts_img)).getDrawable();

                // Uses the item id, not the position, as the index; this relies on the adapter's
                // ids being positions within vgiftList.
                final SendVgiftsInfo info = vgiftList.get((int) id);
                // Gifts of type 2 may not be sent when the send mode targets everyone (see
                // isAllGiftType), so a tip toast is shown in place of the dialog.
                if (info.getType() == 2 && isAllGiftType()) {
                    CommonUtils.showToastRes(R.string.gift_send_backpack_sgift_to_all_tips);
                } else {
                    showSendGiftDialog(info);
                }

            }
        });
    }

    private void loadBackpackGifts(final boolean firstLoad) {
        final RequestParams requestParams = new RequestParams();
        requestParams.setPath("virgift.luckdraw.list");

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                JSONObject data = response.getJSONObject("data");
                // The parsed list may be null if the response has no virgift_list; the visibility
                // check below treats null the same as empty.
                vgiftList = JSONObject.parseArray(data.getString("virgift_list"), SendVgiftsInfo.class);
                if (data.containsKey("beans")) {
                    beans = data.getIntValue("beans");
                    ((TimestampHolder)getActivity()).setTimestamp(beans);
                }
                if (data.containsKey("annce")) {
                    annce = data.getIntValue("annce");
                }
                // The empty-state tip is visible only when there is nothing to show.
                tvTips.setVisibility(vgiftList != null && !vgiftList.isEmpty() ? View.GONE : View.VISIBLE);
                adapter.setData(vgiftList);

            }

            @Override
            public void onFail(JSONObject response, int errorNo, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
            }
        }.useLoading(firstLoad).useDependContext(true, this));

    }

    /**
     * Each call builds a new dialog and stores it in sendGiftDialog, so the confirm handler and
     * onDestroy can dismiss it.
     */
    private void showSendGiftDialog(final SendVgiftsInfo info) {
        sendGiftDialog = new SendGiftDialog(mActivity);

        SendVgiftDialogParams params = new SendVgiftDialogParams();
        params.setNoticeBean(annce);
        params.setSendVgiftType(sendGiftType);
        params.setVgiftType(info.getSpecial_type());
        params.setImgUrl(info.getImg_url());
        params.setTitle(info.getVg_name());
        params.setCostType(info.getCost_type());
        params.setPrice(info.getPrice());
        params.setSysGiftAmount(info.getAmount());

        sendGiftDialog.setData(params);

        sendGiftDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View v, int vgiftCount, int annouceDate, final String message, int needRecord) {

                // The dialog is dismissed first, so it closes even when the count check below
                // rejects the send.
                if (sendGiftDialog != null) {
                    sendGiftDialog.dismiss();
                }

                if (vgiftCount > 0) {

                    // A positive owned amount caps the count. For example, amount 3 and count 5
                    // gives 3 - 5 = -2, so a toast with the owned amount and the gift name is
                    // shown and nothing is sent. An amount of 0 or less skips this check.
                    if (info.getAmount() > 0 && !(info.getAmount() - vgiftCount >= 0)) {
                        CommonUtils.showToast("你当前只有" + info.getAmount() + "个" + info.getVg_name());
                        return;
                    }

                    // Takes the larger of sendGiftType and the aidou code, so any send type at or
                    // below aidou is bought as aidou.
                    int buyType = sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code;

                    // Arguments are positional: the dialog's annouceDate becomes the annce
                    // parameter and needRecord becomes receiveNum.
                    sendVgift(info, message, vgiftCount, annouceDate, needRecord, buyType);
                } else {
                    CommonUtils.showToastRes(R.string.sendvgift_dialog_nonum);
                }
            }
        });

        sendGiftDialog.show();
    }

    /**
     * Copies the gift, the dialog choices and the recipient fields read from the arguments into
     * one SendVgiftParams. It also attaches the image captured at click time.
     */
    private void sendVgift(SendVgiftsInfo info, String message, int count, int annce, int receiveNum, int buyType) {
        SendVgiftParams params = new SendVgiftParams();
        params.setSendVgiftsInfo(info);
        params.setAnnce(annce);
        params.setBuyType(buyType);
        params.setCount(count);
        params.setFriendUid(friendUid);
        params.setSendGiftType(sendGiftType);
        params.setGroupId(groupId);
        params.setReceiveNum(receiveNum);

        params.setSendVGiftImage(sendVGiftImage);

        params.setNickName(nickName);
        params.setHeadImgUrl(headImgUrl);
        params.setMessage(message);

        params.setSendGiftFrom(sendGiftFrom);

        VgiftSender.sendVgift(this, params, new VgiftSender.SendCallback(){
            @Override
            public void onSuccess(long uniqueId, SendVgiftParams params) {
                SendVgiftEvent event = new SendVgiftEvent();
                event.setUniqueId(uniqueId);
                event.setParams(params);
                EventBus.getDefault().post(event);
                PageStack.finishByClass(mActivity);
            }

            @Override
            public void onFailure(int errorNo, String errorMessage) {
                CommonUtils.showToast(errorMessage);
            }
        });
    }

    @Override
    public void onDestroy() {

        // Dismisses any dialog still open and drops the reference before the fragment goes away.
        if (sendGiftDialog != null) {
            sendGiftDialog.dismiss();
            sendGiftDialog = null;
        }

        VgiftSender.init();

        super.onDestroy();
    }

    // 是否为送所有人的类型
    public boolean isAllGiftType() {
        // True for either the all or the roomAll send type.
        return sendGiftType == GiftType.all.code || sendGiftType == GiftType.roomAll.code;
    }

    @Override
    protected void initViews() {

    }

    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_backpack_gift;
    }
}
