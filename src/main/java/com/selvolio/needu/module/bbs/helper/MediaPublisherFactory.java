/*
 * Chooses the media publisher for a post type. The voice key gives PublishVoiceHelper, the video
 * key gives VideoPublishHelper, and any other value gives ImagePublishHelper, the only one that
 * receives ruleFilter. The MediaPublisher interface is the common contract the publishing screen
 * uses for every media kind.
 */
package com.selvolio.needu.module.bbs.helper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.PostMediaData;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.common.ui.AlbumListActivity;

import java.util.List;

/**
 * 动态发表界面多媒体选取切换功能入口
 */
public class MediaPublisherFactory {
    /**
     * @param postType 实际上还是BBS类型 类型包括图片、语音、视频
     * @param ruleFilter 图片选择器的过滤方式
     */
    public static MediaPublisher create(String postType, AlbumListActivity.RuleFilter ruleFilter) {
        if (TextUtils.equals(postType, BbsType.voice.key))
            return new PublishVoiceHelper();
        else if (TextUtils.equals(postType, BbsType.video.key))
            return new VideoPublishHelper();
        else
            return new ImagePublishHelper(ruleFilter);
    }

    public interface MediaPublisher {
        /**
         * 绑定所属的 Activity 及容器
         */
        void attach(BaseActivity activity, View container);

        /**
         * 对外提供多媒体数据
         */
        List<PostMediaData> getMediaDatas();

        void release();

        /**
         * 触发多媒体文件上传任务：文件处理后上传七牛
         * @param callback 结果回调
         */
        void upload(MediaPublishHelper.UploadCallback callback);

        /**
         * The owning activity forwards its results here so the publisher can pick up camera or
         * picker output it started.
         */
        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }
}
