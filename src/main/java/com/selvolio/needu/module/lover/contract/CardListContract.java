/*
 * Pairs interfaces for a card list screen. CardListPresenter holds the list, refreshes it,
 * supplies a submit path and reacts to failure and submission. CardListView loads cards and
 * submits one.
 */
package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.lover.model.CardItemNew;

import java.util.List;

public class CardListContract {

    public interface CardListPresenter extends BaseView<CardListView> {

        void onCardListFailed();

        void refreshCardList();

        List<CardItemNew> getCardList();

        void setCardList(List<CardItemNew> list);

        String getSubmitPath();

        void onCardSubmitted();
    }

    public interface CardListView extends LoadListener {

        /**
         * A submission carries a category id, a duration and a URL.
         */
        void submitCard(int categoryId, int duration, String url);

        void loadCards(boolean showLoading);
    }
}
