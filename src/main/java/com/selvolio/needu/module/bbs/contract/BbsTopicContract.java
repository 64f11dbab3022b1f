package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.TopicInfo;
import com.selvolio.needu.module.bbs.model.UserGameInfo;

import java.util.List;

/**
 * 话题Contract
 */
public class BbsTopicContract {

    /**
     * View接口
     * 继承自{@link LoadListener}
     */
    public interface BbsTopicView extends LoadListener {

        /**
         * 刷新页面
         */
        void onRefresh();

        /**
         * 加载更多
         */
        void onLoadMore();

        /**
         * 重试
         */
        void onRetry();

        /**
         * 空白页
         */
        void onEmpty();

        /**
         * 登录
         */
        void onLoginRequired();

    }

    /**
     * Presenter接口
     */
    public interface BbsTopicPresenter extends PresenterBinder<BbsTopicView> {

        /**
         * 设置游戏列表
         *
         * @param userGames 游戏信息
         */
        void setUserGames(List<UserGameInfo> userGames);

        /**
         * 获取用户游戏
         *
         * @return 游戏信息
         */
        List<UserGameInfo> getUserGames();

        /**
         * 游戏列表
         */
        void loadUserGames();

        /**
         * 加载话题
         */
        void loadTopic();

        /**
         * 获取主持Activity
         *
         * @return Activity信息
         */
        BaseActivity getHostActivity();

        /**
         * 已关注
         *
         * @return True 已关注 False 未关注
         */
        boolean isFollowed();

        /**
         * 获取话题信息
         *
         * @return 话题信息
         */
        TopicInfo getTopicInfo();

    }

}
