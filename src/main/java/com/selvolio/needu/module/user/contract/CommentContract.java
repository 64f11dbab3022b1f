/*
 * Declares the two halves of a comment screen. CommentView loads comments in a direction and
 * deletes a Comment. CommentPresenter receives the loaded IndexComment with its direction, removes
 * a Comment, and ends the refresh with an int state.
 */
package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;

/**
 * Presenter and view pair for loading and deleting comments.
 */
public interface CommentContract {

    interface CommentPresenter extends BaseView<CommentView> {
        void endRefresh(int state);

        /**
         * These are redeclared from BaseView; getMContext here is declared to return a
         * BaseActivity.
         */
        @Override
        BaseActivity getMContext();

        void showComments(String direction, IndexComment comment);

        void removeComment(Comment comment);

        @Override
        boolean isContextFinish();

        @Override
        void hideLoading();

        @Override
        void showLoading();
    }

    interface CommentView extends LoadListener {

        void deleteComment(Comment comment);

        void loadComments(boolean showLoading, String direction);
    }
}
