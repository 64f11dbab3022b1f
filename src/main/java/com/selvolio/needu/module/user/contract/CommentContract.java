package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;

/**
 * Presenter and view pair for loading, posting and replying to comments.
 */
public interface CommentContract {

    interface CommentPresenter extends BaseView<CommentView> {
        void loadComments(int cmd);

        /**
         * Declared again from a parent interface; here the context is typed as BaseActivity.
         */
        @Override
        BaseActivity getMContext();

        void replyComment(String data, IndexComment comment);

        void postComment(Comment comment);

        @Override
        boolean isContextFinish();

        @Override
        void hideLoading();

        @Override
        void showLoading();
    }

    interface CommentView extends LoadListener {

        void showComment(Comment comment);

        void showResult(boolean isNotReview, String ret);
    }
}
