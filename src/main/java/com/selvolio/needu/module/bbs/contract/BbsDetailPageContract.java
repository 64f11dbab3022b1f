package com.selvolio.needu.module.bbs.contract;

import android.view.View;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.adapter.BbsDetailPageAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;

import java.util.List;

/**
 * Bbs详情页Contract
 */
public interface BbsDetailPageContract {

    /**
     * Presenter接口
     * 继承自{@link BaseView}
     */
    interface BbsDetailPagePresenter extends BaseView<BbsDetailPageView> {

        /**
         * 评论点赞状态变化
         * @param bbsPosition       Bbs位置
         * @param commentPosition   评论位置
         * @param view              点击View
         */
        void onCommentLikeChanged(int bbsPosition, int commentPosition, View view);

        /**
         * Bbs点赞状态变化
         * @param position          Bbs位置
         * @param view              点击View
         */
        void onBbsLikeChanged(int position, View view);

        /**
         * 加载失败
         * @param errorCode         错误码
         * @param errorMsg          错误信息
         */
        void onLoadFailed(int errorCode, String errorMsg);

        /**
         * 关注状态变化
         * @param view              点击View
         * @param followState       关注状态
         */
        void onFollowStateChanged(View view, int followState);

        /**
         * 设置BBS内容
         * @param bbs               设置内容
         */
        void setBbs(Bbs bbs);

        /**
         * 设置BBS列表
         * @param bbsList           BBS列表内容
         */
        void setBbsList(List<Bbs> bbsList);

    }

    /**
     * View接口
     * 继承自{@link LoadListener}
     */
    interface BbsDetailPageView extends LoadListener {

        /**
         * 加载Bbs详情
         * @param bbsId             Bbs ID
         */
        void loadBbs(int bbsId);

        /**
         * 加载下一页
         * @param showLoading       是否显示加载
         */
        void loadNextPage(boolean showLoading);

        /**
         * 加载更多评论并追加到Holder
         * @param bbsId             Bbs ID
         * @param commentId         最后一条评论ID
         * @param holder            Holder信息
         */
        void loadMoreComments(int bbsId, String commentId, BbsDetailPageAdapter.BbsDetailHolder holder);

        /**
         * 关注或取消关注
         * @param view              点击View
         * @param uid               用户 uid
         */
        void toggleFollow(View view, int uid);

        /**
         * Bbs点赞或取消点赞
         * @param bbsItem           Bbs信息
         * @param position          位置
         * @param view              点击View
         * @param likeCode          当前点赞状态
         */
        void toggleBbsLike(Bbs bbsItem, int position, View view, int likeCode);


        /**
         * 评论点赞或取消点赞
         * @param commentItem       评论信息
         * @param bbsPosition       Bbs位置
         * @param commentPosition   评论位置
         * @param view              点击View
         * @param likeCode          当前点赞状态
         */
        void toggleCommentLike(Comment commentItem, int bbsPosition, int commentPosition, View view, int likeCode);
    }

}
