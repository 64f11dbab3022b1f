package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;

import java.util.List;

/**
 * Bbs列表Contract
 */
public class BbsListContract {

    /**
     * Presenter接口
     * 继承自{@link BaseView}
     */
    public interface BbsListPresenter extends BaseView<BbsListView> {

        /**
         * 刷新Bbs
         * @param oldBbs        Bbs列表
         * @param content       内容
         */
        void refreshBbs(List<Bbs> oldBbs, String content);

        /**
         * 添加Bbs
         * @param oldBbs        Bbs列表
         * @param content       内容
         * @param isForce       是否强制
         */
        void appendBbs(List<Bbs> oldBbs, String content, boolean isForce);

        /**
         * 加载失败
         * @param errorInfo         错误信息
         * @param type              加载方向
         */
        void onLoadFailed(String errorInfo, String type);

        /**
         * 评论删除成功
         * @param position          位置信息
         * @param comment           评论内容
         */
        void onCommentDeleted(int position, Comment comment);

        /**
         * 显示点赞状态
         * @param position          位置信息
         * @param isLike            是否点赞
         * @param likeCount         点赞数量
         */
        void showLikeState(int position, boolean isLike, int likeCount);

        /**
         * 获取最后一条Bbs的ID
         * @return  Bbs ID
         */
        int getLastBbsId();

        /**
         * 刷新指定位置
         * @param   position    位置信息
         */
        void refreshItem(int position);

        /**
         * 获取列表标识
         * @return  列表标识
         */
        String getType();

        /**
         * 获取最后一条Bbs的发布时间
         * @return  发布时间
         */
        String getLastCreatedAt();

        /**
         * 获取最后一条Bbs的评论时间
         * @return  评论时间
         */
        String getLastCommentAt();

        /**
         * 获取适配器
         * @return  适配器
         */
        BbsRecyclerAdapter getAdapter();

        /**
         * 获取用户 uid
         * @return 用户 uid
         */
        int getUid();

        /**
         * 获取圈子ID
         * @return 圈子ID
         */
        String getGroupId();

        /**
         * 获取标签
         * @return 标签
         */
        String getSubject();

        /**
         * 获取城市
         * @return 城市
         */
        String getCity();

    }

    /**
     * View接口
     * 继承自{@link LoadListener}
     */
    public interface BbsListView extends LoadListener {

        void initCallbacks();

        void onDestroy();

        /**
         * 删除评论
         * @param position          位置信息
         * @param comment           评论内容
         */
        void deleteComment(int position, Comment comment);

        /**
         * 以管理员身份删除Bbs
         * @param bbs               bbs内容
         * @param position          位置信息
         */
        void adminDeleteBbs(Bbs bbs, int position);

        /**
         * 加载关注用户的Bbs
         * @param type              加载方向
         */
        void loadFollowedUserPosts(String type);

        /**
         * 加载热门Bbs
         * @param type              加载方向
         * @param trendId           话题ID
         */
        void loadHotPosts(String type, String trendId);

        /**
         * 按列表标识加载Bbs
         * @param type              加载方向
         * @param update            是否先显示缓存
         * @param source            来源
         */
        void loadPosts(String type, boolean update, String source);

        /**
         * 加载用户的Bbs
         * @param type              加载方向
         * @param uid               用户 uid
         */
        void loadUserPosts(String type, int uid);

        /**
         * 加载标签的Bbs
         * @param type              加载方向
         * @param sort              排序
         * @param subjectId         标签ID
         */
        void loadSubjectPosts(String type, int sort, String subjectId);

        /**
         * 点赞或取消点赞
         * @param bbs               bbs内容
         * @param position          bbs位置
         */
        void toggleLike(Bbs bbs, int position);

        /**
         * 加载自己的Bbs
         * @param type              加载方向
         */
        void loadMyPosts(String type);

        /**
         * 加载最新Bbs
         * @param type              加载方向
         * @param trendId           话题ID
         */
        void loadNewPosts(String type, String trendId);

        /**
         * 删除bbs
         * @param bbs               bbs内容
         * @param position          bbs位置
         */
        void deleteBbs(Bbs bbs, int position);

        /**
         * 加载推荐Bbs
         * @param type              加载方向
         */
        void loadRecommendPosts(String type);

        /**
         * 加载话题下标签的Bbs
         * @param type              加载方向
         * @param trendId           话题ID
         */
        void loadTopicSubjectPosts(String type, String trendId);

        /**
         * 加载圈子的Bbs
         * @param type              加载方向
         * @param groupId           圈子ID
         */
        void loadGroupPosts(String type, String groupId);

        /**
         * 加载城市的Bbs
         * @param type              加载方向
         * @param city              城市
         */
        void loadCityPosts(String type, String city);

        /**
         * 加载关注标签的Bbs
         * @param type              加载方向
         * @param source            来源
         */
        void loadFollowedSubjectPosts(String type, String source);

    }

}
