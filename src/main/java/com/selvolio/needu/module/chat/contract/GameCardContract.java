/*
 * Ties a game-card screen to its callbacks. The view gives its host activity, its game name and
 * the card list it holds, and can redraw one card by color and index. The listener takes card
 * clicks, seat-view clicks, sends and toggles, plus the loading callbacks it inherits.
 */
package com.selvolio.needu.module.chat.contract;

import android.view.View;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.UserGameCardInfo;

import java.util.List;

public class GameCardContract {
    public interface GameCardView extends PresenterBinder<GameCardListener> {

        BaseActivity getActivity();

        String getGameName();

        void updateCardCount(int color, int index);

        void setCardState(int color, int index);

        void clearCards();

        void showCards(List<UserGameCardInfo> list, String gameName);

        boolean isRefreshing();

        List<UserGameCardInfo> getCards();

        void dismissDialog();
    }

    public interface GameCardListener extends LoadListener {

        void onCardClick(int color, int index);

        void onCardViewClick(View view, int seatNum);

        /**
         * The game name comes with each send, so the listener does not have to read it back from
         * the view.
         */
        void onCardSend(int color, int index, String gameName);

        void onCardToggle(String gameName, boolean isEnd);
    }
}
