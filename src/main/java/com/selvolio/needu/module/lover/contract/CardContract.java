package com.selvolio.needu.module.lover.contract;

import android.os.Bundle;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.lover.adapter.CardAdapter;
import com.selvolio.needu.module.lover.model.CardCategory;
import com.selvolio.needu.module.lover.model.CardItemNew;
import com.selvolio.needu.module.lover.model.CardItemNewList;
import com.selvolio.needu.module.lover.model.VirGift;

import java.util.List;

/**
 * Groups the card screen's presenter and view interfaces. The presenter shows the card list with
 * its empty and loading states, and the view loads cards and sends likes and dislikes.
 */
public class CardContract {

    public interface CardPresenter extends PresenterBinder<CardView> {

        BaseActivity getBaseActivity();

        void showLoading();

        void hideLoading();

        void hideEmptyView();

        void onCardListFailed(int listType, String message, boolean clear);

        void showEmptyView(String message, boolean showButton);

        /**
         * The response's errCode, used as the list type, and its errMsg arrive together with each
         * loaded list. reset replaces the list instead of merging it.
         */
        void onCardListLoaded(CardItemNewList cardItemNewList, int listType, String message, boolean reset);

        void onCardAdded();

        void showGiftReward(VirGift virGift, String tips, int giftCount);

        CardCategory getCardCategory();

        CardAdapter getCardAdapter();

        void clearVoiceQueue();

        boolean isViewDestroyed();

        void restorePendingCard();
    }

    public interface CardView extends LoadListener {

        void dislikeCard(String uid);

        void loadCardList(boolean showLoading, int categoryId, boolean reset);

        void setPreloading(boolean preloading);

        boolean isLoading();

        void likeCard(String uid);

        /**
         * The view merges three card lists into one result. The argument order is new, match, then
         * organized.
         */
        List<CardItemNew> mergeCardLists(List<CardItemNew> newList, List<CardItemNew> matchList, List<CardItemNew> organizedList);

        boolean isPreloading();

        /**
         * Adds the card that an ACTION_CARD_ADD broadcast carries under "cardItem".
         */
        void addCard(Bundle extras);
    }
}
