package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.UserGameCardInfo;

import java.util.List;

public class GameCardContract {
    /**
     * Loads a game card with its comments; showComments takes the list together with a share flag
     * and a total count.
     */
    public interface GameCardPresenter extends PresenterBinder<GameCardView> {

        void showComments(List<Comment> list, int shareFlag, int total);

        void loadCard();

        List<Comment> getComments();

        BaseActivity getActivity();

        void save();

        UserGameCardInfo getCardInfo();

        void showEmpty();

        void refresh();

        int getGameId();

        boolean isEditable();
    }

    public interface GameCardView extends LoadListener {

        void onSubmitResult(boolean isNotReview, String ret);
    }
}
