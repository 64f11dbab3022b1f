package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.Bbs;

import java.util.List;

public interface BbsPostListContract {
    interface BbsPostListPresenter extends BaseView<BbsPostListView> {
        void setPosts(List<Bbs> mPosts);

        void loadPosts();

        /**
         * Both arguments are plain ints; the contract sets no rule for how type and id are
         * combined.
         */
        void loadPage(int type, int id);

        List<Bbs> getPosts();
    }

    interface BbsPostListView extends LoadListener {
        void init();

        void release();

        void showPostCount(int count);

        void showPostError(String errorMsg);
    }
}
