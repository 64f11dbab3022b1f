/*
 * Lists special-effect gifts and sends a chosen one, with an optional message, to the friend or
 * group named in the fragment arguments. onCreate reads the arguments, and onCreateView inflates
 * and wires the list once. loadData requests the list; the response fills giftList and writes the
 * balance to the host activity through TimestampHolder. A tap on an item image opens a
 * SendGiftDialog whose right button checks the cost against that balance and calls sendGift, which
 * hands a SendVgiftParams to VgiftSender. On success a SendVgiftEvent is posted on the default
 * EventBus and the page is finished.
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
import com.selvolio.needu.module.lover.adapter.gift.SpecialGiftAdapter;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.helper.TopupDialogHelper;
import com.selvolio.needu.module.lover.helper.VgiftSender;
import com.selvolio.needu.module.lover.model.SendVgiftDialogParams;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SpecialGiftFragment extends BaseFragment {
    private SpecialGiftAdapter adapter;
    private TopupDialogHelper topupHelper;

    private SendGiftDialog sendGiftDialog;
    private ListView listView;
    /**
     * Each successful response replaces this list. Item taps index it by adapter position, so it
     * must match the adapter's data.
     */
    private List<SendVgiftsInfo> giftList = new ArrayList<SendVgiftsInfo>();
    private int beans, sendGiftType;
    private String friendUid, groupId;
    private String friendNickname;
    private String friendHeadImgUrl;
    /**
     * Each item tap writes this, and sendGift reads it.
     */
    private Drawable giftDrawable;
    private int sendFrom;

    /**
     * Uses the same argument keys as the other gift tabs. Missing int arguments read as 0 and
     * missing strings as null.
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
        // The layout is inflated only once per fragment instance. Later calls reuse the cached
        // view after detaching it from any earlier parent, because a view can have only one
        // parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_special_gift, container, false);

            initView();
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    protected void loadData() {
        // Unlike the ordinary grid, this tab requests its list from loadData, not from
        // onCreateView.
        loadGiftList(true);
    }

    private void initView() {
        topupHelper = new TopupDialogHelper(mActivity);
        listView = (ListView) contentView.findViewById(R.id.lv_special_gift);

        adapter = new SpecialGiftAdapter(mActivity);
        // initView runs after onCreate has loaded the arguments, so the adapter receives the
        // sendGiftType scope taken from them.
        adapter.setScope(sendGiftType);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                // Negative positions are ignored; any other position selects the entry in
                // giftList.
                if (position < 0) {
                    return;
                }

                // The listener's view is cast straight to ImageView, so the adapter must report
                // the image view itself.
                giftDrawable = ((ImageView) view).getDrawable();
                SendVgiftsInfo info = giftList.get(position);
                showSendDialog(info);

            }
        });
        listView.setAdapter(adapter);
    }

    private void loadGiftList(boolean isShowDialog) {
        RequestParams params = new RequestParams();
        params.setPath("virgift.specialEffects.list");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {

                // fastjson parses the "list" array into gift models, and the TypeReference keeps
                // the element type.
                giftList = JSONObject.parseObject(response.getString("list"), new TypeReference<List<SendVgiftsInfo>>() {
                });

                // When the response has no "beans" field, the activity's balance is left as it
                // was.
                if (response.containsKey("beans")) {
                    beans = response.getIntValue("beans");
                    ((TimestampHolder) getActivity()).setTimestamp(beans);
                }

                adapter.setData(giftList);

            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMsg) throws Exception {
                // On failure only the message is shown; the list keeps its previous content.
                CommonUtils.showToast(errorMsg);

            }

        }.useLoading(isShowDialog).useDependContext(true, SpecialGiftFragment.this));
    }

    private void showSendDialog(final SendVgiftsInfo info) {
        sendGiftDialog = new SendGiftDialog(mActivity);
        SendVgiftDialogParams param = new SendVgiftDialogParams();
        // The special type is passed to the dialog; no notice fee or notice switch is set.
        param.setVgiftType(info.getSpecial_type());
        param.setSendVgiftType(sendGiftType);
        param.setImgUrl(info.getImg_url());
        param.setTitle(info.getVg_name());
        param.setCostType(info.getCost_type());
        param.setPrice(info.getPrice());
        param.setSysGiftAmount(info.getAmount());
        sendGiftDialog.setData(param);
        // The send is triggered by the right button, labelled with the confession string, and its
        // callback supplies the typed message.
        sendGiftDialog.setRightButton(mActivity.getString(R.string.confession), new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int gitNum, int annce, String message, int receiveUserNum) {
                if (sendGiftDialog != null) {
                    sendGiftDialog.dismiss();
                }

                // Every positive count is priced here; there is no stock branch. For example,
                // price 20 and count 2 gives 40: a balance of 30 opens top-up, while a balance of
                // 40 sends. A cost of 0 or less sends nothing.
                if (gitNum > 0) {

                    int needKB = info.getPrice() * gitNum;
                    if (needKB > 0) {
                        if (needKB > ((TimestampHolder) getActivity()).getTimestamp()) {
                            topupHelper.show();
                        } else {
                            // A sendGiftType above aidou's code is passed through as the buy type;
                            // otherwise aidou's code is used.
                            sendGift(info, gitNum, annce, (sendGiftType > GiftType.aidou.code ? sendGiftType : GiftType.aidou.code), message);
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
     * The sendGiftType parameter shadows the field: the parameter becomes the buy type, while
     * this.sendGiftType is sent as the send-gift type. No receiver count is set.
     */
    private void sendGift(final SendVgiftsInfo info, final int count, final int annce, final int sendGiftType, String message) {
        SendVgiftParams params = new SendVgiftParams();
        params.setSendVgiftsInfo(info);
        params.setAnnce(annce);
        params.setBuyType(sendGiftType);
        params.setCount(count);
        params.setFriendUid(friendUid);
        params.setSendVGiftImage(giftDrawable);
        params.setSendGiftType(this.sendGiftType);
        params.setGroupId(groupId);
        // The message typed in the dialog is sent along with the gift.
        params.setMessage(message);
        params.setNickName(friendNickname);
        params.setHeadImgUrl(friendHeadImgUrl);
        params.setSendGiftFrom(sendFrom);
        VgiftSender.sendVgift(this, params, new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long uniqueId, SendVgiftParams params) {
                SendVgiftEvent event = new SendVgiftEvent();
                event.setUniqueId(uniqueId);
                event.setParams(params);
                EventBus.getDefault().post(event);
                PageStack.finishPage(mActivity);
            }

            @Override
            public void onFailure(int code, String message) {
                // Code 650 opens the top-up dialog. Other codes show the server message and keep
                // the page open.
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
        VgiftSender.init();
        super.onDestroy();
    }
}
