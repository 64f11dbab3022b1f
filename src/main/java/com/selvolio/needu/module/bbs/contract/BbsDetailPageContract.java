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
         * 页面点击事件
         * @param position          页面位置
         * @param pageNum           页面号码
         * @param view              点击View
         */
        void onPageClick(int position, int pageNum, View view);

        /**
         * 点击头像
         * @param position          点击位置
         * @param id                点击View
         */
        void onIconClick(int position, View id);

        /**
         * 评论点击
         * @param position          评论位置
         * @param id                ID信息
         */
        void onTextClick(int position, String id);

        /**
         * 位置点击
         * @param followState       关注状态
         * @param view              点击View
         */
        void onViewClick(View view, int followState);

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
         * 显示视图需要的页面
         * @param need              需要查看的页面
         */
        void showPage(int need);

        /**
         * 设置加载状态
         * @param isLoad            是否加载
         */
        void setLoading(boolean isLoad);

        /**
         * 绑定Bbs信息
         * @param position          位置信息
         * @param bbsInfo           Bbs信息
         * @param holder            Holder信息
         */
        void bindHolder(int position, String bbsInfo, BbsDetailPageAdapter.BbsDetailHolder holder);

        /**
         * View点击事件
         * @param view              点击View
         * @param uid               用户 uid
         */
        void onItemClick(View view, int uid);

        /**
         * Item点击
         * @param bbsItem           Bbs信息
         * @param position          位置
         * @param view              点击View
         * @param itemType          点击类型
         */
        void onBbsItemClick(Bbs bbsItem, int position, View view, int itemType);


        /**
         * 评论点击
         * @param commentItem       评论信息
         * @param globalPosition    全局位置
         * @param position          内部位置
         * @param view              点击View
         * @param itemType          点击Item类型
         */
        void onCommentItemClick(Comment commentItem, int globalPosition, int position, View view, int itemType);
    }

}
