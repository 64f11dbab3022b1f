package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;

import java.util.List;

/**
 * Bbs细节内容Contract
 */
public interface BbsCommentContract {

    /**
     * Presenter接口
     * 继承自{@link BaseView}
     */
    interface BbsCommentPresenter extends BaseView<BbsCommentView> {

        /**
         * 刷新
         */
        void refresh();

        /**
         * 加载评论列表
         */
        void loadComments();

        /**
         * 加载指定页面Bbs
         * @param page  页面值
         */
        void loadPage(int page);

        /**
         * 评论点赞
         * @param comment       评论内容
         * @param position      评论位置
         * @param praiseCount   点赞数量
         */
        void onCommentLike(Comment comment, int position, int praiseCount);

        /**
         * 设置BBS列表项
         * @param bbsList                   BBS列表项
         */
        void setBbsList(List<Bbs> bbsList);
    }

    /**
     * View接口
     * 继承自{@link LoadListener}
     */
    interface BbsCommentView extends LoadListener {

        /**
         * 显示Bbs回复
         * @param bbs                   BBS信息
         * @param position              设置BBS第几个
         * @param content               回复内容
         */
        void showBbsReply(Bbs bbs, int position, String content);

        /**
         * 更新Bbs点赞
         * @param bbs                   BBS信息
         * @param position              设置BBS第几个
         */
        void updateBbsLike(Bbs bbs, int position);

        /**
         * 更新评论
         * @param comment                评论内容
         * @param position               评论时是第几个
         * @param likeCount              评论点赞总数
         */
        void updateCommentLike(Comment comment, int position, int likeCount);

        /**
         * 分享Bbs
         * @param bbs                   分享的Bbs
         * @param position              分享哪个BBS
         * @param url                   分享url地址
         */
        void showBbsShare(Bbs bbs, int position, String url);

        /**
         * 显示消息内容
         * @param message               显示消息
         */
        void showMessage(String message);

        /**
         * 设置评论数量
         * @param commentCount          评论数量
         */
        void setCommentCount(int commentCount);

        /**
         * 设置点赞数量
         * @param position              用来定位第几个BBS
         * @param likeCount             点赞总量
         */
        void setLikeState(int position, int likeCount);
    }

}
