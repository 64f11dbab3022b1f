/*
 * Fills an image message's history: this user's own image is compressed with its size recorded as
 * meta, while a received image takes its thumbnail URL, size meta and large-image URL from the IM
 * image list. It dispatches through the shared helpers with fixed item type 4.
 */
package com.selvolio.needu.lib.im.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMImageMeta;

/**
 * 处理图片消息
 * 发送时对本地图片做二次压缩，接收时取缩略图和大图地址
 */
public class ImageMessage extends AbstractIMMessage {

    public ImageMessage(BaseMessageWrapper data) {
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
    public void parseContent() throws Exception {
        TIMImageElem imgElem = (TIMImageElem) data.elements[0];
        String localPath = imgElem.getPath();
        if (!data.isOther) {
            // An own message without a local path leaves content, big image and meta unset.
            if (TextUtils.isEmpty(localPath)) {
                return;
            }
            // The compressed copy, built with both jids, becomes the shown content while the
            // original path is kept as the big image.
            String newImgPath = ImageUtil.compressImageFile(localPath, history.getMyJid(), history.getFriendJid());
            history.setContent(newImgPath);
            history.setBigImg(localPath);
            // The returned array is read as width, height and size at indexes 0, 1 and 2.
            long[] imageMeta = ImageUtil.getImageSize(newImgPath);
            IMImageMeta metaData = new IMImageMeta();
            metaData.setWidth(imageMeta[0]);
            metaData.setHeight(imageMeta[1]);
            metaData.setSize(imageMeta[2]);
            history.setMeta(JSONObject.toJSONString(metaData));
        } else {
            // A null image list gives zero iterations, so nothing is set.
            int size = imgElem.getImageList() == null ? 0 : imgElem.getImageList().size();
            for (int i = 0; i < size; i++) {
                TIMImage ti = imgElem.getImageList().get(i);
                // Only thumbnail and large entries are used; if the list held two thumbnails, the
                // last would win.
                if (ti.getType() == TIMImageType.Thumb) {
                    String url = ti.getUrl();
                    history.setContent(url);
                    IMImageMeta metaData = new IMImageMeta();
                    metaData.setWidth(ti.getWidth());
                    metaData.setHeight(ti.getHeight());
                    metaData.setSize(ti.getSize());
                    history.setMeta(JSONObject.toJSONString(metaData));
                } else if (ti.getType() == TIMImageType.Large) {
                    history.setBigImg(ti.getUrl());
                }
            }
        }
    }

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
