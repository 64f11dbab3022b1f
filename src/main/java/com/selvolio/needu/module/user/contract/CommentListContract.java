/*
 * Declares a comment list keyed by row position. The view deletes a comment by id, bbs type and
 * position, and the presenter's removeComment takes a position, which is the same kind of value
 * the view's delete carries.
 */
package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.IndexComment;

public interface CommentListContract {
    interface CommentListPresenter extends BaseView<CommentListView> {
        void endRefresh(int state);

        void removeComment(int position);

        void showComments(String direction, IndexComment comment);
    }

    interface CommentListView extends LoadListener {

        void loadComments(boolean showLoading, String direction);

        void deleteComment(int commentId, String bbsType, int position);
    }
}
