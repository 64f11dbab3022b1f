package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.IndexComment;

/**
 * Presenter and view pair for a comment list; the presenter reports back through CommentListView.
 */
public interface CommentListContract {
    interface CommentListPresenter extends BaseView<CommentListView> {
        void loadComments(int cmd);

        void deleteComment(int position);

        void replyComment(String data, IndexComment comment);
    }

    interface CommentListView extends LoadListener {

        void showSendResult(boolean isNotReview, String ret);

        void showCommentAdded(int anInt, String message, int position);
    }
}
