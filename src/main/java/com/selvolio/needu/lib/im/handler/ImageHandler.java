/*
 * Fills history for a picture message from one of two sources. With more than one element, the
 * image element from data.elements is used. A picture not from another user passes its local path
 * through ImageUtil.compressImageFile and measures the result. A received picture takes its
 * thumbnail and large URLs from the element's image list. Otherwise the body is decoded as a flash
 * photo, which fills history only when it comes from another user. dispatch runs saveRemote,
 * saveLocal, notifyUnread and updateBlock; dispatchLite runs saveRemote and notifyUnread.
 */
package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.lib.im.model.IMImageMeta;
import com.selvolio.needu.lib.im.model.Message;

import java.util.List;

/**
 * 接收或发送的图片，包括闪照
 */

public class ImageHandler extends AbstractIMMessage {
    public ImageHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        saveRemote();
        saveLocal();
        notifyUnread();
        updateBlock();
    }

    @Override
    public void  dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        if(data.elements.length>1){
            // If findImageElem returns null, history is left unchanged.
            TIMElem elem = MessageUtils.getInstance().findImageElem(data.elements);
            if (elem == null)
                return;
            TIMImageElem elem1 = (TIMImageElem) elem;
            IMImageMeta mediaObject=new IMImageMeta();
            if (!data.isOther) { // 本机发送：压缩本地图片并记录尺寸
                String path = elem1.getPath();
                // Content gets the path returned by compressImageFile, while bigImg keeps the
                // original path.
                String newPath = ImageUtil.compressImageFile(path, history.getMyJid(), history.getFriendJid(),true);
                history.setContent(newPath);
                history.setBigImg(path);
                // The returned array is read as width at index 0, height at 1 and size at 2.
                long arr[] = ImageUtil.getImageSize(newPath);
                mediaObject.setSize(arr[2]);
                mediaObject.setHeight(arr[1]);
                mediaObject.setWidth(arr[0]);
                history.setMeta(JSONObject.toJSONString(mediaObject));
            } else {
                List<TIMImage> imageList = elem1.getImageList();
                // Thumb entries set content and dimensions, and Large entries set bigImg; other
                // types are skipped. If several Thumb entries exist, the last one wins.
                for (TIMImage elem2 : imageList)
                    if (elem2.getType() == TIMImageType.Thumb) {
                        history.setContent(elem2.getUrl());
                        mediaObject.setHeight(elem2.getHeight());
                        mediaObject.setWidth(elem2.getWidth());
                        mediaObject.setSize(elem2.getSize());
                    } else if (elem2.getType() == TIMImageType.Large) {
                        history.setBigImg(elem2.getUrl());
                    }
                // Meta is written even when no Thumb entry was found, carrying IMImageMeta with no
                // dimensions set by this code.
                history.setMeta(JSONObject.toJSONString(mediaObject));
            }
        }else {
            // An exception from parseFrom propagates out, and nothing has been set on history
            // before it.
            Message.IMFlashPhoto imFlashPhoto = Message.IMFlashPhoto.parseFrom(data.imMessage.getBody());
            // A flash photo not from another user leaves content, bigImg and meta as they were.
            if (data.isOther){
                history.setContent(imFlashPhoto.getThumbUrl());
                history.setBigImg(imFlashPhoto.getLargeUrl());
                IMImageMeta mediaObject=new IMImageMeta();
                mediaObject.setSize(imFlashPhoto.getSize());
                mediaObject.setHeight(imFlashPhoto.getHeight());
                mediaObject.setWidth(imFlashPhoto.getWidth());
                history.setMeta(JSONObject.toJSONString(mediaObject));
            }
        }
    }

}
