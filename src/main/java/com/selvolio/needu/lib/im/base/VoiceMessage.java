/*
 * Fills a sound message's history with its file path, duration and JSON meta; for a received
 * message it starts a download to a path built from both jids and marks it unread. It dispatches
 * through the shared helpers with item type 3.
 */
package com.selvolio.needu.lib.im.base;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSoundElem;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMVoiceMeta;
import com.selvolio.needu.module.chat.constant.ReadStatus;

public class VoiceMessage extends AbstractIMMessage {

    public static final int MSG_VERSION = 1;

    public VoiceMessage(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() {
        saveLocal();
        saveRemote();
        notifyUnread();
        updateBlock();
    }

    @Override
    public void dispatchLite() {
        saveLocal();
        notifyUnread();
    }

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public void parseContent() throws Exception {
        TIMSoundElem tmsg = (TIMSoundElem) data.elements[0];

        IMVoiceMeta metaData = new IMVoiceMeta();
        metaData.setDuration(tmsg.getDuration());
        // The meta always records the SDK path, even when content holds a different local file.
        metaData.setUrl(tmsg.getPath());
        if (!data.isOther) {
            history.setContent(tmsg.getPath());
            history.setExt(String.valueOf(tmsg.getDuration()));
        } else {
            // The path is recorded right after the download is started, without waiting for its
            // callback.
            String content = ImageUtil.getAudioFilePath(history.getMyJid(), history.getFriendJid());
            //下载语音并写入文件
            downloadSound(tmsg, content);
            history.setExt(String.valueOf(tmsg.getDuration()));
            history.setContent(content);
            history.setUnread(ReadStatus.unRead.code);
        }
        history.setMeta(JSONObject.toJSONString(metaData));
    }


    private void downloadSound(TIMSoundElem tmsg, String content) {
        tmsg.getSoundToFile(content, new SoundRetryCallback(tmsg, content));
    }

    /**
     * Retries a failed download once into the same file; success needs no action.
     */
    private class SoundRetryCallback implements TIMCallBack {

        TIMSoundElem tmsg;
        String content;
        int retryCount = 0;

        public SoundRetryCallback(TIMSoundElem tmsg, String content) {
            this.tmsg = tmsg;
            this.content = content;
        }

        @Override
        public void onError(int i, String s) {
            // The first error raises retryCount to 1 and retries; a second error raises it to 2,
            // which exceeds 1, so it stops.
            if (++retryCount > 1) {
                return;
            }
            //重试一次写入文件
            tmsg.getSoundToFile(content, this);
        }

        @Override
        public void onSuccess() {

        }
    }
}
