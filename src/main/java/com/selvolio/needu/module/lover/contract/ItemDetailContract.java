package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.lover.model.CardItem;

/**
 * Presenter and view interfaces for an item detail screen, plus a plain holder for the item's
 * name, description and count.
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
     * Mutable holder with package-private fields. Until they are set, count is 0 and name and
     * description are null.
     */
    public static class ItemDetailInfo {
        String name;
        String description;
        int count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
