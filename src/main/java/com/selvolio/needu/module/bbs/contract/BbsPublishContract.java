package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;

import java.util.LinkedList;

/**
 * 帮CP发帖Contract
 */
public interface BbsPublishContract {

    /**
     * Presenter接口：上传后的图片地址交给它发帖
     */
    interface BbsPublishPresenter {

        void init();

        void publish(String[] imgUrls);

        void release();
    }

    /**
     * View接口：提供填写的资料，发帖结束后回调
     */
    interface BbsPublishView extends BaseView<BbsPublishPresenter> {

        String getNickname();

        String getAge();

        String getHeight();

        String getWeight();

        String getConstellation();

        String getLocation();

        String getIntroduction();

        String getDeclaration();

        LinkedList<String> getImageUrls();

        /** 发帖成功，关闭页面 */
        void goBack();

        /** 发帖结束（失败），恢复发布按钮 */
        void onPublishFinished();
    }
}
