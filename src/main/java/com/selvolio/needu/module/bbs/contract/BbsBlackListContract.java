/*
 * Declares a paired contract for a blocked-post list screen. The presenter-side interface is bound
 * to the view type through PresenterBinder and holds group detail, games and blocked posts. The
 * view interface is a LoadListener and issues the loads. Games and posts are stored through
 * setters and read back through matching getters.
 */
package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.BlackPost;
import com.selvolio.needu.module.bbs.model.GameInfo;

import java.util.List;

public class BbsBlackListContract {

    public interface BbsBlackListPresenter extends PresenterBinder<BbsBlackListView> {

        boolean isLoading();

        void setGroupDetail(GroupDetailInfo groupDetail);

        void setGames(List<GameInfo> games);

        void setBlackPosts(List<BlackPost> blackPosts);

        void loadBlackList();

        void onRefresh();

        void onLoadMore();

        List<BlackPost> getBlackPosts();

        List<GameInfo> getGames();

        BaseActivity getHostActivity();

        void loadGames();
    }

    public interface BbsBlackListView extends LoadListener {

        void loadGameCards();

        void joinGame(int position);

        void loadBlackPosts(boolean loading, String mode, List<BlackPost> blackPosts, int gameId);
    }
}
