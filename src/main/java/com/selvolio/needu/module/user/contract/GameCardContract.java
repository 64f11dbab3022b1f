package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.UserGameCardInfo;

import java.util.List;

public class GameCardContract {
    /**
     * Shows a game card's comments; showComments takes the list together with the like and the
     * unlike count.
     */
    public interface GameCardPresenter extends BaseView<GameCardView> {

        void showComments(List<Comment> list, int likeTotal, int unlikeTotal);

        void onLoadFail();

        List<Comment> getComments();

        void onLoadError();

        UserGameCardInfo getCardInfo();

        int getCommentType();
    }

    public interface GameCardView extends LoadListener {

        void loadComments(boolean isLoading, String refreshType);
    }
}
