package com.selvolio.needu.module.bbs.contract;

import android.view.View;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.IndexComment;

import java.util.List;

/**
 * Bbs索引Contract
 */
public interface BbsIndexContract {

    /**
     * Presenter接口
     * 继承自{@link BaseView}
     */
    interface BbsIndexPresenter extends BaseView<BbsIndexView> {

        /**
         * 加载失败
         */
        void onLoadFailed();

        /**
         * 获取语音播放键值
         * @return      播放键值
         */
        String getPhoneticKey();

        /**
         * 获取评论列表
         * @return      评论列表
         */
        List<Comment> getComments();

        /**
         * 设置索引
         * @param mIndexComment         索引评论
         */
        void setIndex(IndexComment mIndexComment);
    }

    /**
     * View接口
     * 继承自{@link LoadListener}
     */
    interface BbsIndexView extends LoadListener {

        /**
         * 上下拉加载评论
         * @param loading               是否显示加载
         * @param type                  "up"/"down"
         */
        void loadComments(boolean loading, String type);

        /**
         * 条目语音点击事件
         * @param view                  点击view
         */
        void onEventItemPhonetic(View view);

    }

}
