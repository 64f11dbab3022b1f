/*
 * Renders a QLine chat message: its text plus, when the metadata carries a VGift, a gift card with
 * image, "name x amount" and a claim button whose state follows the stored useGift value. Tapping
 * an unclaimed gift re-reads the metadata and sends a virgift.leadline.obtain request with the
 * friendUid from the adapter's user info for that row. On success it writes the returned status
 * back into the same BaseHistory object, saves it through the DAO for its concrete type, and
 * reports to the adapter's QLine listener. Failures also go to that listener, and the listener
 * calls are skipped once the adapter is released.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.lib.im.model.IMQLineMsg;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.lover.model.VGift;

import java.util.List;

public class MessageMatchQLineHolder extends ChatItemHolder {
    @BindView(R.id.item_qline_txt)
    TextView contentView;
    @BindView(R.id.item_qline_gift_ly)
    View giftLayout;
    @BindView(R.id.item_qline_gift_icon)
    ImageView giftIconView;
    @BindView(R.id.item_qline_gift_desc)
    TextView giftDescView;
    @BindView(R.id.item_qline_gift_btn)
    TextView giftActionView;

    /**
     * Obtained from the adapter through getQLineListener; nothing is reported when that returns
     * null.
     */
    public interface GiftResultListener {
        /**
         * @param nGiftStatus 服务端返回的领取状态，-1 表示已过期
         * @param nPos        item 位置
         */
        void onGiftUpdated(int nGiftStatus, int nPos);

        /**
         * Receives the error code and message that the request's onFail is given.
         */
        void onGiftFailed(int errorCode, String errorStr);
    }
    /**
     * Both colors are resolved once per holder during construction, after the base constructor has
     * run; enabled goes on a claimable button, disabled on a claimed or expired one.
     */
    int enabledColor = ContextCompat.getColor(getAdapterContext(), R.color.text_chat_txt_qv);
    int disabledColor = ContextCompat.getColor(getAdapterContext(), R.color.text_chat_txt_qv_tr);
    public MessageMatchQLineHolder(ChatMessageAdapter adapterRef, View vItem, int nDirection) {
        super(adapterRef, vItem, nDirection);

    }

    @Override
    public void bindItem(Context context, List<BaseHistory> lstData, int position) {
        // This holder reads the item from the lstData argument and does not check whether the
        // adapter is released before binding.
        BaseHistory data = lstData.get(position);
        String meta = data.getMeta();

        IMQLineMsg qLineMsg = null;
        try {
            qLineMsg = JSONObject.parseObject(meta, IMQLineMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unparseable or null meta shows a fixed error text and hides the gift card.
        if (qLineMsg == null) {
            contentView.setText("显示错误");
            giftLayout.setVisibility(View.GONE);
            return;
        }
        contentView.setText(qLineMsg.getContent());
        VGift vGift = qLineMsg.getvGift();
        if (vGift == null) {
            giftLayout.setVisibility(View.GONE);
        } else {
            giftLayout.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(giftIconView, vGift.getVg_img_url());
            // Example: a gift named Rose with amount 3 shows "Rose x 3".
            giftDescView.setText(vGift.getVg_name() + " x " + vGift.getGift_amt());
            // 0:未领取， -1：过期，1：领取
            if (qLineMsg.getUseGift() != 0) {
                // 已经过期或者已经领取
                if (qLineMsg.getUseGift() == -1) {
                    giftActionView.setText(R.string.gift_get_expirt);

                } else {
                    giftActionView.setText(R.string.gift_get_done);

                }
                // Disabling the button and dropping its listener keeps a reused row from sending a
                // claim for a gift that is expired or already taken.
                giftActionView.setEnabled(false);

                giftActionView.setTextColor(disabledColor);
                giftActionView.setOnClickListener(null);
            } else if (qLineMsg.getUseGift() == 0) {
                // 未领取
                giftActionView.setText(R.string.gift_get_and_ths);
                giftActionView.setEnabled(true);
                giftActionView.setTextColor(enabledColor);
                // A new listener per bind captures this row's history object and position.
                giftActionView.setOnClickListener(new GiftClaimClickListener(data, position));
            }
        }
    }

    /**
     * Only the content and the gift description follow the passed color; the action button keeps
     * the color set by its claim state.
     */
    @Override
    protected void bindExtra(int color) {
        contentView.setTextColor(color);
        giftDescView.setTextColor(color);
    }

    /**
     * Holds the same BaseHistory instance as the list, so a successful claim changes the item the
     * adapter shows.
     */
    private class GiftClaimClickListener implements View.OnClickListener {
        int position;
        BaseHistory history;

        public GiftClaimClickListener(BaseHistory history, int position) {
            this.history = history;
            this.position = position;
        }

        /**
         * Parses the history's current meta at call time, so it sees a status written by an
         * earlier success; returns null on any parse failure.
         */
        private IMQLineMsg parseMessage() {
            String meta = history.getMeta();
            IMQLineMsg msg = null;
            try {
                msg = JSONObject.parseObject(meta, IMQLineMsg.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return msg;
        }

        @Override
        public void onClick(View v) {
            if (isAdapterReleased()) {
                return;
            }
            IMQLineMsg qLineMsg = parseMessage();
            if (qLineMsg == null) {
                return;
            }
            // No request is sent when there is no gift or when the stored status is above zero.
            if (qLineMsg.getvGift() == null || qLineMsg.getUseGift() > 0) {
                return;
            }
            final MessageUserInfo talkUserInfo = adapterRef.get().getUserInfo(position);
            RequestParams params = new RequestParams();
            params.setPath("virgift.leadline.obtain");
            params.putParam("uid", talkUserInfo.friendUid);
            RequestManager.getInstance().send(params, new JsonResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject, Object o) throws Exception {
                    JSONObject jDataObj = jsonObject.getJSONObject("data");
                    // A missing status counts as 1. Example: status -1 is stored as -1, while 0, 1
                    // or 2 are all stored as 1.
                    int nStatus = jDataObj.containsKey("status") ? jDataObj.getIntValue("status") : 1;

                    // Parsed again here because the meta may have changed between the click and
                    // the response.
                    IMQLineMsg qLineMsg = parseMessage();
                    if (qLineMsg == null) {
                        return;
                    }
                    qLineMsg.setUseGift(nStatus == -1 ? -1 : 1);
                    history.setMeta(JSONObject.toJSONString(qLineMsg));
                    // Only MsgHistory and GroupMsgHistory are persisted; any other history type
                    // keeps the change in memory only.
                    if (history instanceof MsgHistory) {
                        ChatDbManager.getInstance().getMsgHistoryDao().createOrUpdate((MsgHistory) history);
                    } else if (history instanceof GroupMsgHistory) {
                        ChatDbManager.getInstance().getGroupMsgHistoryDao().createOrUpdate((GroupMsgHistory) history);
                    }
                    // The database write above happens before this check, so the claim is saved
                    // even if the adapter is gone.
                    if (isAdapterReleased()) {
                        return;
                    }
                    if (adapterRef.get().getQLineListener() != null) {
                        // The listener receives the raw server status, not the normalized value: a
                        // status of 2 is saved as 1 but reported as 2.
                        adapterRef.get().getQLineListener().onGiftUpdated(nStatus, position);
                    }
                }

                @Override
                public void onFail(JSONObject jsonObj, int nErrCode, String strMsg) {
                    if (isAdapterReleased()) {
                        return;
                    }
                    if (adapterRef.get().getQLineListener() != null) {
                        adapterRef.get().getQLineListener().onGiftFailed(nErrCode, strMsg);
                    }

                }
            }.useLoading(false).useDependContext(true, getChatService()));

        }
    }

}
