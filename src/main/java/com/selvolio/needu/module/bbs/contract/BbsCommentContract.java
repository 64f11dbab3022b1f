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
         * 匹配请求已发送
         */
        void showMatchRequested();

        /**
         * 加载失败
         */
        void onLoadFailed();

        /**
         * Bbs点赞成功
         * @param position  Bbs位置
         */
        void onBbsLiked(int position);

        /**
         * 评论删除成功
         * @param comment       评论内容
         * @param bbsPosition   Bbs位置
         * @param position      评论位置
         */
        void onCommentDeleted(Comment comment, int bbsPosition, int position);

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
         * 播放Bbs语音及语音评论
         * @param bbs                   BBS信息
         * @param firstIndex            语音开始下标
         * @param groupKey              播放键值
         */
        void playBbsVoices(Bbs bbs, int firstIndex, String groupKey);

        /**
         * 更新Bbs点赞
         * @param bbs                   BBS信息
         * @param position              设置BBS第几个
         */
        void updateBbsLike(Bbs bbs, int position);

        /**
         * 删除评论
         * @param comment                评论内容
         * @param bbsPosition            Bbs位置
         * @param commentPosition        评论位置
         */
        void deleteComment(Comment comment, int bbsPosition, int commentPosition);

        /**
         * 播放语音评论
         * @param bbs                   BBS信息
         * @param firstIndex            评论开始下标
         * @param groupKey              播放键值
         */
        void playCommentVoices(Bbs bbs, int firstIndex, String groupKey);

        /**
         * 上下拉加载Bbs
         * @param direction             "up"/"down"
         */
        void loadPosts(String direction);

        /**
         * 设置顶部Bbs ID
         * @param bbsId                 Bbs ID
         */
        void setTopBbsId(int bbsId);

        /**
         * 请求匹配
         * @param uid                   用户 uid
         * @param source                来源
         */
        void requestMatch(int uid, int source);
    }

}
