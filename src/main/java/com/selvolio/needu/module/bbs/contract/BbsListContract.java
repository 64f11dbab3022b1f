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
         * 提交事件
         * @param tagType           具体事件描述
         * @param content           更新内容
         */
        void onSubmit(String tagType, String content);

        /**
         * Comment点击事件
         * @param position          位置信息
         * @param comment           评论内容
         */
        void onCommentClick(int position, Comment comment);

        /**
         * 设置Bbs状态
         * @param position          位置信息
         * @param isSelected        是否被选中
         * @param count             数量
         */
        void setSelected(int position, boolean isSelected, int count);

        /**
         * 获取加载页面
         * @return  页面信息
         */
        int getPage();

        /**
         * 设置加载页面
         * @param   page    页面信息
         */
        void setPage(int page);

        /**
         * 获取列表标识
         * @return  列表标识
         */
        String getType();

        /**
         * 获取ID
         * @return  ID
         */
        String getTopicId();

        /**
         * 获取关键字
         * @return  关键字内容
         */
        String getKeyword();

        /**
         * 获取适配器
         * @return  适配器
         */
        BbsRecyclerAdapter getAdapter();

        /**
         * 获取count
         * @return count
         */
        int getUid();

        /**
         * 获取排序
         * @return 排序
         */
        String getSortOrder();

        /**
         * 获取标签
         * @return 标签
         */
        String getSubject();

        /**
         * 获取名称
         * @return 名称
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
         * 更新评论
         * @param position          位置信息
         * @param content           评论内容
         */
        void updateComment(int position, Comment content);

        /**
         * 更新Bbs
         * @param content           更新内容
         * @param position          位置信息
         */
        void updateBbs(Bbs content, int position);

        /**
         * 显示Toast
         * @param content           显示内容
         */
        void showToast(String content);

        /**
         * 显示Notice
         * @param tagType           具体事件描述
         * @param content           显示内容
         */
        void showNotice(String tagType, String content);

        /**
         * 显示点赞
         * @param tagType           具体事件描述
         * @param isPraise          是否点赞
         * @param content           显示内容
         */
        void showPraise(String tagType, boolean isPraise, String content);

        /**
         * 显示COUNT
         * @param tagType           具体事件描述
         * @param count             COUNT数量
         */
        void showCount(String tagType, int count);

        /**
         * 显示回复
         * @param tagType           具体事件描述
         * @param problem           回复问题
         * @param content           回复内容
         */
        void showReply(String tagType, int problem, String content);

        /**
         * 移除bbs
         * @param bbs               bbs内容
         * @param position          bbs位置
         */
        void removeBbs(Bbs bbs, int position);

        /**
         * 显示Empty
         * @param tagType           具体事件描述
         */
        void showEmpty(String tagType);

        /**
         * 显示错误信息
         * @param tagType           具体事件描述
         * @param info              错误信息
         */
        void showError(String tagType, String info);

        /**
         * 设置bbs状态
         * @param bbs               bbs内容
         * @param state             状态值
         */
        void setBbsStatus(Bbs bbs, int state);

        /**
         * 显示加载失败
         * @param tagType           具体事件描述
         */
        void showLoadFailed(String tagType);

        /**
         * 显示分享
         * @param platform      平台
         * @param result        结果
         */
        void showShare(String platform, String result);

        /**
         * 显示信息
         * @param tagType           具体事件描述
         * @param content           信息内容
         */
        void showDialog(String tagType, String content);

        /**
         * 显示图片
         * @param url               url地址
         * @param content           显示内容
         */
        void showImage(String url, String content);

        /**
         * 显示链接
         * @param tagType           具体事件描述
         * @param url               url地址
         */
        void showLink(String tagType, String url);

    }

}
