/*
 * Pairs a single post's view with a presenter-side interface for that post and its comments. The
 * view interface is a LoadListener: it loads the post, comments and replies, and handles likes,
 * deletion, sharing, reporting and privacy changes. The presenter side receives results through
 * setBbs and setComments, exposes the post, its id and the comment list, and takes failure and
 * deletion callbacks.
 */
package com.selvolio.needu.module.bbs.contract;

import android.graphics.Bitmap;
import android.view.View;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.Comment;

import java.util.List;

public class BbsPostContract {

    public interface BbsPostPresenter extends PresenterBinder<BbsPostView> {

        void setAvatar(Bitmap bitmap);

        String getVoiceCode();

        void setBbs(Bbs bbs, boolean isPush);

        void refreshPage();

        /**
         * Receives the liker avatar URLs and the follow state in the same call as the comments.
         */
        void setComments(List<Comment> comments, List<String> likeAvatarUrls, int followState);

        void loadMore();

        void hideLoading();

        void showLoading();

        Bbs getBbs();

        int getBbsId();

        List<Comment> getCommentList();

        void onCommentsLoadFailed();

        void onLikeChanged();

        void showBbsDeleted();

        boolean isPageFinished();

        void sendComment();

        void onBbsDeleted();

        void onPrivacyChangeFailed();

        void onCommentDeleted(int parentCommentId, int commentId, boolean isReply);

        BaseActivity getHostActivity();
    }

    public interface BbsPostView extends LoadListener {

        void onEventDeleteBbsComment(Comment info);

        void onEventItemPhonetic(View view);

        void onTagClick(View view, int pos, int flag);

        void onShare();

        void deleteBbs();

        void toggleLike();

        void openAuthorPage();

        void openLikers();

        void onReport();

        void onPrivacyChanged(int bbsId, BbsPrivacy privacy);

        void loadMoreReplies(boolean loading, int position);

        void loadBbs(boolean loading);

        /**
         * Takes a direction and a comment id, so a page of comments can be requested relative to
         * that comment.
         */
        void loadComments(boolean loading, String direction, String commentId);

        boolean isLoadingComments();
    }
}
