/*
 * Edits a user's card, which holds one image and one voice clip. loadCard fetches the saved card,
 * uploadImage and uploadVoice push local files through QiNiuManager and fill the draft model, and
 * submitCard checks the draft and posts it to userCard.add. Two pieces of state are shared: card,
 * the last server copy, and model, the draft that the view reads through getItemInfo. Comparing
 * the two decides both isCardChanged and whether submitCard sends anything or just closes the
 * page. Upload callbacks update a draft field first and then tell the view which part changed.
 */
package com.selvolio.needu.module.lover.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.lover.constant.ReviewStatus;
import com.selvolio.needu.module.lover.contract.ItemDetailContract.ItemDetailInfo;
import com.selvolio.needu.module.lover.contract.ItemDetailContract.ItemDetailPresenter;
import com.selvolio.needu.module.lover.contract.ItemDetailContract.ItemDetailView;
import com.selvolio.needu.module.lover.model.CardItem;

/**
 * 名片(item)弹层的内容
 */
public class UserCardPresenter implements ItemDetailView {
    /**
     * TYPE_IMAGE and TYPE_VOICE tell uploadFile which draft field to fill when an upload succeeds.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VOICE = 1;


    ItemDetailPresenter view;
    /**
     * Draft being edited. voiceTime holds the voice length in seconds.
     */
    ItemDetailInfo model = new ItemDetailInfo();
    /**
     * Last card loaded from the server. It stays null until loadCard succeeds with data, and it
     * is the baseline for change detection.
     */
    CardItem card;


    /**
     * Seconds from uploadVoice, held until the voice upload succeeds. The draft voiceTime never
     * describes a voice that has not been uploaded yet.
     */
    int pendingVoiceTime;

    public UserCardPresenter(ItemDetailPresenter view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }


    @Override
    public void destroy() {

    }

    @Override
    public void loadCard() {
        RequestParams params = new RequestParams();
        params.setPath("userCard.query");
        // The uid comes from the view, so the query is for whichever user the view names.
        params.putParam("uid", view.getUserUid());
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        card = JSONObject.parseObject(response.getString("data"),
                                CardItem.class);
                        // An unpassed card is kept in card but not copied into the draft, so
                        // editing starts from empty fields. showCard is called either way.
                        if(card!=null && card.getState()!=ReviewStatus.unpass.code) {
                            model.setImageUrl(card.getImgUrl());
                            model.setVoiceUrl(card.getVoiceUrl());
                            // The server's voice time goes through NumberParser.toInt before it
                            // enters the draft.
                            model.setVoiceTime(NumberParser.getInstance().toInt(card.getVoiceTime()));
                        }
                        view.showCard();
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                    }
                }.useLoading(true)
                .useDependContext(true, view.getItemActivity()));
    }

    @Override
    public void uploadImage(String path) {
        // An empty path is ignored without any feedback to the user.
        if (TextUtils.isEmpty(path)) return;
        uploadFile(path, TYPE_IMAGE);
    }

    @Override
    public void uploadVoice(String path, int seconds) {
        if (TextUtils.isEmpty(path)) return;
        // If a second uploadVoice starts before the first finishes, this value is overwritten, but
        // each upload has already copied its own length inside uploadFile.
        pendingVoiceTime = seconds;
        uploadFile(path, TYPE_VOICE);
    }

    @Override
    public ItemDetailInfo getItemInfo() {
        // Returns the live draft rather than a copy, so changes the view makes to it are seen by
        // validateCard, isCardChanged and submitCard.
        return model;
    }

    /**
     * Returns the message for the first missing part, checking the image before the voice, or null
     * when both URLs are set. voiceTime is not checked.
     */
    private String validateCard() {
        if (TextUtils.isEmpty(model.getImageUrl()))
            return view.getItemActivity().getString(R.string.tips_need_upload_card_image);
        if (TextUtils.isEmpty(model.getVoiceUrl()))
            return view.getItemActivity().getString(R.string.tips_need_upload_record_voice);

        return null;
    }

    @Override
    public boolean isCardChanged() {
        // With no loaded card, any non-empty draft field counts as a change. With a card, only the
        // two URLs are compared, not voiceTime.
        if (card == null && (!TextUtils.isEmpty(model.getVoiceUrl()) || !TextUtils.isEmpty(model.getImageUrl())))
            return true;
        // Example: a loaded card with the same voice URL and a new image URL gives true, while
        // identical URLs with a different voiceTime give false.
        if (card == null) return false;

        return !(TextUtils.equals(model.getVoiceUrl(), card.getVoiceUrl())
                && TextUtils.equals(model.getImageUrl(), card.getImgUrl()));
    }

    @Override
    public void submitCard() {
        // The order matters: missing parts are reported first, then a card whose state is
        // ReviewStatus.ing blocks posting, and only after that is the draft compared with the
        // saved card.
        String error = validateCard();
        if (!TextUtils.isEmpty(error)) {
            CommonUtils.showToast(error);
            return;
        }
        if(card!=null && card.getState()==ReviewStatus.ing.code)
        { CommonUtils.showToastRes(R.string.tips_after_review_then_post); return;  }

        // An unchanged draft measured against a loaded card closes the page without a request.
        // When card is null, a valid draft is always posted.
        if(card!=null && TextUtils.equals(card.getVoiceUrl(), model.getVoiceUrl())
                && TextUtils.equals(card.getImgUrl(), model.getImageUrl())) {
            //没有发生修改，取消发布
            PageStack.finish(view.getItemActivity());
        }else {
            //修改之后提交
            RequestParams params = new RequestParams();
            params.setPath("userCard.add");
            params.putParam("imgUrl", model.getImageUrl())
                    .putParam("voiceUrl", model.getVoiceUrl())
                    .putParam("voiceTime", "" + model.getVoiceTime());
            RequestManager.getInstance()
                    .send(params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response, Object obj) throws Exception {
                            // The errMsg field of the success response is passed to
                            // showSubmitResult.
                            view.showSubmitResult(response.getString("errMsg")); //展示提交后的结果
                            Bundle bundle = new Bundle();
                            // Any receiver registered for ACTION_REFRESH_MINE_CARD_STATE gets the
                            // state value 10000 in this bundle.
                            bundle.putInt("state", 10000);
                            BroadcastHelper.sendBroadcast(bundle, "ACTION_REFRESH_MINE_CARD_STATE");
                        }

                        @Override
                        public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                            CommonUtils.showToast(msg);
                        }
                    }.useLoading(true)
                            .useDependContext(true, view.getItemActivity()));
        }
    }

    @Override
    public CardItem getCardItem() {
        return card;
    }

    private void uploadFile(String uri, final int type) {
        // Paths containing ".gif" or ".webp" anywhere are skipped silently: nothing is uploaded
        // and no callback runs.
        if(!TextUtils.isEmpty(uri) && uri.indexOf(".gif") == -1 && uri.indexOf(".webp") == -1) {
            // The pending length is copied now, so the callback applies the length that belonged
            // to this upload even if uploadVoice is called again in the meantime.
            final int voiceTime = pendingVoiceTime;
            QiNiuManager.getInstance()
                    .upload(new String[]{uri}, new MainThreadUploadListener() {
                        @Override
                        public void uiThreadFailure(int errorCode, String msg) {
                            // A failed upload leaves the draft unchanged, and pendingVoiceTime
                            // keeps its value until the next voice upload.
                            CommonUtils.showToast(msg);
                        }

                        @Override
                        public void uiThreadSuccess(QiNiuResponse response) {
                            if (type == TYPE_IMAGE) {
                                // Only the first source URL is read, because exactly one file was
                                // sent.
                                model.setImageUrl(response.getSrcUrls()[0]);
                                view.showCardImage();
                            } else if (type == TYPE_VOICE) {
                                model.setVoiceUrl(response.getSrcUrls()[0]);
                                model.setVoiceTime(voiceTime);
                                // Clearing the pending length after it is applied means a later
                                // image upload cannot carry it along.
                                pendingVoiceTime = 0;
                                view.showCardVoice();
                            }
                        }

                        @Override
                        public void uiThreadProgress(String key, double percent) {

                        }
                    }, "system.get.qiniu.upload.token", null, "-user");
        }
    }

}
