/*
 * Sends card-matching requests for a swipe deck and passes the parsed results back to the object
 * held in view. The constructor calls start, which gives this instance to view through
 * setPresenter. loadCardList fetches a deck and clears both flags in each of its callbacks.
 * likeCard and dislikeCard report a swipe and may pass a gift reward to showGiftReward. addCard
 * puts a card saved in a Bundle back into the adapter's list, and mergeCardLists builds one list
 * from three while dropping repeated uids.
 */
package com.selvolio.needu.module.lover.presenter;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.handler2.NewMatchApproveHandler;
import com.selvolio.needu.module.lover.contract.CardContract;
import com.selvolio.needu.module.lover.model.CardItemNew;
import com.selvolio.needu.module.lover.model.CardItemNewList;
import com.selvolio.needu.module.lover.model.CardLoveMessage;
import com.selvolio.needu.module.lover.model.MsgTips;
import com.selvolio.needu.module.lover.model.VirGift;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * loading allows only one card-list request at a time. preloading only mirrors setPreloading and is
 * read back by isPreloading.
 */
public class CardMatchPresenter implements CardContract.CardView {

    /**
     * Receives every callback and supplies the activity, adapter and category that this class
     * reads. No method here checks it for null.
     */
    CardContract.CardPresenter view;
    /**
     * True while a "matchcard.card.list" request is pending. isLoading returns this flag.
     */
    boolean loading = false;
    /**
     * Both loadCardList callbacks call setPreloading(false), so a finished request clears it
     * whether it succeeded or failed.
     */
    boolean preloading = false;


    public CardMatchPresenter(CardContract.CardPresenter view) {
        this.view = view;
        // view gets this presenter through setPresenter before the constructor returns.
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void stop() {
    }

    @Override
    public void loadCardList(boolean showLoading, final int second_cate, final boolean refresh) {
        // A call made while a request is pending returns at once. Its category and refresh values
        // are dropped, not queued.
        if (loading) {
            return;
        }
        // The flag is set before sending, so a second call made before the response arrives is
        // blocked. Both callbacks reset it.
        loading = true;
        // clearVoiceQueue runs before the request is sent, even if that request later fails.
        view.clearVoiceQueue();
        RequestParams cardParams = new RequestParams();
        cardParams.setPath("matchcard.card.list");
        // The category id is sent as its decimal text, e.g. 12 becomes "12".
        cardParams.putParam("category_id", second_cate + "");
        RequestManager.getInstance().send(cardParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object handlerMsg) throws Exception {
                // The flags are reset before parsing. A body that fails to parse still frees the
                // next request, but the exception is only printed and onCardListLoaded is not
                // called.
                loading = false;
                setPreloading(false);
                try {
                    String result = response.getString("data");
                    CardItemNewList list = JSONObject.parseObject(result, new TypeReference<CardItemNewList>() {
                    });
                    // errCode and errMsg are read from the success body. refresh is handed back
                    // unchanged.
                    view.onCardListLoaded(list, response.getIntValue("errCode"), response.getString("errMsg"), refresh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
                loading = false;
                setPreloading(false);
                // The server's errMsg is not passed on. The view gets the text of a fixed string
                // resource instead, with the real errCode.
                view.onCardListFailed(errCode, view.getBaseActivity().getString(R.string.tips_data_error), refresh);
            }
        }.useLoading(showLoading).useDependContext(true, view.getBaseActivity()));
    }

    @Override
    public void likeCard(String uid) {
        RequestParams params = new RequestParams();
        params.setPath("matchcard.right.slide");
        params.putParam("to_uid", uid);
        // category_id is sent as an empty string when getCardCategory returns null.
        params.putParam("category_id", (view.getCardCategory() != null ? view.getCardCategory().getCid() + "" : ""));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object handlerMsg) throws Exception {
                JSONObject result = response.getJSONObject("data");
                // A missing or empty data object ends the callback with no friend saved and no
                // gift shown.
                if (result == null || result.isEmpty()) {
                    return;
                }

                CardLoveMessage loveMsg = JSONObject.parseObject(result.toJSONString(), CardLoveMessage.class);
                WELoversUserInfo friend = JSONObject.parseObject(result.getString("friendUserInfo"), WELoversUserInfo.class);
                // The friend is saved only when friendUserInfo parses to an object. The love
                // message is serialized again into a tip of type "card", and setInitiative(1) is
                // applied before saving.
                if (friend != null) {
                    MsgTips msgTips = new MsgTips();
                    msgTips.setType("card");
                    msgTips.setData(JSONObject.toJSONString(loveMsg));
                    friend.setInitiative(1);
                    NewMatchApproveHandler.saveLoversInfo(friend, 4, 0, msgTips, false);
                }

                VirGift photo = JSONObject.parseObject(result.getString("virGift"), VirGift.class);
                String tips = result.getString("tips");
                int giftCount = result.getIntValue("giftCount");
                // The gift is shown only when virGift is present. giftCount is 0 when the key is
                // absent, because getIntValue is used.
                if (photo == null) {
                    return;
                }
                view.showGiftReward(photo, tips, giftCount);
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
                // errCode 1400 also calls restorePendingCard. The toast shows for every failure.
                if (errCode == 1400) {
                    view.restorePendingCard();
                }
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true, view.getBaseActivity()));
    }

    @Override
    public void dislikeCard(String uid) {
        RequestParams params = new RequestParams();
        params.setPath("matchcard.left.slide");
        // Builds the same two parameters as likeCard, chained on one line.
        params.putParam("to_uid", uid).putParam("category_id", (view.getCardCategory() != null ? view.getCardCategory().getCid() + "" : ""));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object handlerMsg) throws Exception {
                // Unlike likeCard, this saves no friend info. Only a possible gift reward is
                // handled.
                JSONObject result = response.getJSONObject("data");
                if (result == null || result.isEmpty()) {
                    return;
                }

                VirGift photo = JSONObject.parseObject(result.getString("virGift"), VirGift.class);
                String tips = result.getString("tips");
                int giftCount = result.getIntValue("giftCount");
                if (photo == null) {
                    return;
                }
                view.showGiftReward(photo, tips, giftCount);
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
                // As in likeCard, errCode 1400 also calls restorePendingCard before the toast.
                if (errCode == 1400) {
                    view.restorePendingCard();
                }
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true, view.getBaseActivity()));
    }

    @Override
    public void addCard(Bundle bundle) {
        // A null bundle returns without calling onCardAdded.
        if (bundle == null) {
            return;
        }
        // Restores the card saved under "cardItem". Without it, nothing changes and onCardAdded is
        // not called.
        CardItemNew savedItem = (CardItemNew) bundle.getSerializable("cardItem");
        if (savedItem == null) {
            return;
        }
        // With an empty adapter, the saved card becomes the only card in a new LinkedList.
        if (view.getCardAdapter().getItemCount() == 0) {
            List<CardItemNew> cardList = new LinkedList<>();
            cardList.add(savedItem);
            view.getCardAdapter().setCards(cardList);

            view.getCardAdapter().notifyDataSetChanged();
        } else {
            List<CardItemNew> cardList = view.getCardAdapter().getCards();
            // Cards are matched by uid, using indexOfUser.
            int index = indexOfUser(cardList, savedItem);
            if (index != -1) {
                CardItemNew item = cardList.get(index);
                // 状态已经改变
                if (item.getIsLikeMe() != savedItem.getIsLikeMe()) {
                    // When isLikeMe differs, the old entry is removed and the saved one is put
                    // back at position 1. Example: [A,B,C] with a changed B gives [A,C] and then
                    // [A,B',C]. If the removal left the list empty it goes at 0, because add(1, …)
                    // fails on an empty list. When isLikeMe is equal, nothing moves and no notify
                    // is sent.
                    cardList.remove(index);
                    if (cardList.isEmpty()) {
                        cardList.add(savedItem);
                    } else {
                        cardList.add(1, savedItem);
                    }
                    view.getCardAdapter().notifyDataSetChanged();
                }
            } else { // 将用户加入到缓存列表
                // A card whose uid is not in the list is inserted at position 1, behind the first
                // card.
                cardList.add(1, savedItem);
                view.getCardAdapter().notifyDataSetChanged();
            }
        }
        // Runs on every path past the two null checks, even when the list was left unchanged.
        view.onCardAdded();
    }

    /**
     * Returns the first index whose uid equals the user's uid, compared with ==. Null entries are
     * skipped, and a null or empty list gives -1.
     */
    private int indexOfUser(List<CardItemNew> list, CardItemNew user) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0, size = list.size(); i < size; i++) {
                CardItemNew item = list.get(i);
                if (item != null && item.getUid() == user.getUid()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isPreloading() {
        return preloading;
    }

    @Override
    public void setPreloading(boolean flag) {
        this.preloading = flag;
    }

    @Override
    public List<CardItemNew> mergeCardLists(List<CardItemNew> listSource, List<CardItemNew> listTarget, List<CardItemNew> listBottom) {
        List<CardItemNew> target = new ArrayList<>();
        Set<Object> sourceIds = new HashSet<>();
        int i, size;
        if (listBottom != null && !listBottom.isEmpty()) {
            for (i = 0, size = listBottom.size(); i < size; i++) {
                CardItemNew item = listBottom.get(i);
                if (item.getUser() != null) {
                    sourceIds.add(listBottom.get(i).getUid());
                }
            }
        }

        if (listSource != null && !listSource.isEmpty()) {
            for (i = 0, size = listSource.size(); i < size; i++) {
                CardItemNew item = listSource.get(i);
                if (item.getUser() != null) {
                    sourceIds.add(item.getUid());
                }
                target.add(item);
            }
        }

        if (listTarget != null && !listTarget.isEmpty()) {
            for (i = 0, size = listTarget.size(); i < size; i++) {
                CardItemNew item = listTarget.get(i);
                if (item.getUser() != null) {
                    // The uid is recorded here, so a later duplicate inside listTarget is skipped
                    // too.
                    if (!sourceIds.contains(item.getUid())) {
                        sourceIds.add(item.getUid());
                    } else {
                        continue;
                    }
                }
                target.add(item);
            }
        }

        sourceIds.clear();
        return target;
    }
}
