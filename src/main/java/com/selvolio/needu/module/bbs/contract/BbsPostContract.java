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

/**
 * Post detail contract: the presenter owns the post and its comment list, and the view reports
 * user actions back to it.
 */
public class BbsPostContract {

    public interface BbsPostPresenter extends PresenterBinder<BbsPostView> {

        void setAvatar(Bitmap bitmap);

        String getBbsId();

        void setBbs(Bbs bbs, boolean isPush);

        void refreshPage();

        /**
         * totalComment is passed separately, so it need not equal comments.size().
         */
        void setComments(List<Comment> comments, List<String> emotions, int totalComment);

        void loadMore();

        void loadComments();

        void loadBbs();

        Bbs getBbs();

        int getCommentCount();

        List<Comment> getCommentList();

        void collectBbs();

        void cancelCollect();

        void likeBbs();

        boolean isLiked();

        void sendComment();

        void reportBbs();

        void deleteBbs();

        /**
         * Takes the post id as an int, while getBbsId returns it as a String.
         */
        void updateLikes(int type, int bbsId, boolean isPush);

        BaseActivity getHostActivity();
    }

    /**
     * Extends LoadListener, so the post screen also receives the shared loading callbacks.
     */
    public interface BbsPostView extends LoadListener {

        void onEventDeleteBbsComment(Comment info);

        void onEventItemPhonetic(View view);

        void onTagClick(View view, int pos, int flag);

        void onShare();

        void onDelete();

        void onBack();

        void onRefreshComments();

        void onFollow();

        void onReport();

        void onPrivacyChanged(int privacy, BbsPrivacy tag);

        void setLikeState(boolean isPush, int bbsId);

        void setLoading(boolean isPush);

        void showShareResult(boolean isSuccess, String platform, String content);

        boolean canShowMore();
    }
}
