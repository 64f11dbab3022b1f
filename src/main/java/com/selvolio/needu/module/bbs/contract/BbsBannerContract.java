package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.BBSBanner;
import com.selvolio.needu.module.bbs.model.RecommendSubjectInfo;

import java.util.List;

/**
 * Bbs轮播Contract
 * 处理推荐bbs以及轮播图
 */
public class BbsBannerContract {

    /**
     * Callback接口
     */
    public interface BbsBannerCallback {

        /**
         * 轮播图加载回调
         * @param bannerList        轮播图信息
         */
        void onBannerLoaded(List<BBSBanner> bannerList);

        /**
         * 推荐bbs加载回调
         * @param info              推荐信息
         */
        void onRecommendLoaded(RecommendSubjectInfo info);

        /**
         * 获取加载监听
         * @return  加载监听
         */
        HttpHost getLoadListener();

    }

    /**
     * View接口
     * 继承自{@link LoadListener}
     */
    public interface BbsBannerView extends LoadListener {

        void onStart();

        void onStop();

        /**
         * 加载轮播图
         * @param showCache     是否先显示缓存
         */
        void loadBanners(boolean showCache);

        /**
         * 加载推荐话题
         * @param showCache     是否先显示缓存
         */
        void loadRecommendSubjects(boolean showCache);

    }

}
