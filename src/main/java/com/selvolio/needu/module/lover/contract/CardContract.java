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
 * Groups the card screen's presenter and view interfaces. The presenter drives loading, selection
 * and submission, and the view reports its state.
 */
public class CardContract {

    public interface CardPresenter extends PresenterBinder<CardView> {

        BaseActivity getBaseActivity();

        void loadCards();

        void onCardRefresh();

        void onCardSubmit();

        void onCardSelected(int position, String cardId, boolean isSelected);

        void onCardToggled(String cardId, boolean shouldPlay);

        /**
         * The tab index, the category id and the tabChanged flag arrive together with each loaded
         * list.
         */
        void onCardListLoaded(CardItemNewList cardItemNewList, int tabIndex, String cId, boolean tabChanged);

        void onCardBound();

        void onVirGiftSent(VirGift virGift, String targetUid, int amount);

        CardCategory getCardCategory();

        CardAdapter getCardAdapter();

        void onCardCancel();

        boolean isCardSelectable();

        void onCardDetached();
    }

    public interface CardView extends LoadListener {

        void showMessage(String message);

        void updateCardState(boolean isSelectable, int tabIndex, boolean isSelected);

        void setLoading(boolean show);

        boolean isCardListEmpty();

        void showCardError(String errorMessage);

        /**
         * The view merges three card lists into one result. The argument order is new, match, then
         * organized.
         */
        List<CardItemNew> mergeCardLists(List<CardItemNew> newList, List<CardItemNew> matchList, List<CardItemNew> organizedList);

        boolean isVisible();

        /**
         * Restores view state from a Bundle, as Android hands back after the screen is recreated.
         */
        void restoreState(Bundle state);
    }
}
