/*
 * Pairs a post list view, which loads posts by direction and toggles likes by position, with a
 * presenter-side interface that holds the post list and receives like changes and load failures.
 */
package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.Bbs;

import java.util.List;

public interface BbsPostListContract {
    interface BbsPostListPresenter extends BaseView<BbsPostListView> {
        void setPosts(List<Bbs> mPosts);

        void onLoadPostsFailed();

        void onLikeChanged(int position, int isLike);

        List<Bbs> getPosts();
    }

    interface BbsPostListView extends LoadListener {
        void init();

        void release();

        void toggleLike(int position);

        void loadPosts(String direction);
    }
}
