package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.lover.model.CardItem;

/**
 * Presenter and view interfaces for an item detail screen, plus a plain holder for the card's
 * image URL, voice URL and voice time.
 */
public class ItemDetailContract {

    public interface ItemDetailPresenter extends PresenterBinder<ItemDetailView> {

        void showLoading();

        void hideLoading();

        void showCardImage();

        void showCardVoice();

        void showCard();

        void showSubmitResult(String message);

        String getUserUid();

        boolean isPageFinished();

        BaseActivity getItemActivity();
    }

    public interface ItemDetailView extends LoadListener {

        void submitCard();

        void uploadImage(String path);

        void uploadVoice(String path, int seconds);

        void loadCard();

        boolean isCardChanged();

        ItemDetailInfo getItemInfo();

        CardItem getCardItem();
    }

    /**
     * Mutable holder with package-private fields. Until they are set, voiceTime is 0 and imageUrl
     * and voiceUrl are null.
     */
    public static class ItemDetailInfo {
        String imageUrl;
        String voiceUrl;
        int voiceTime;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public int getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(int voiceTime) {
            this.voiceTime = voiceTime;
        }
    }
}
