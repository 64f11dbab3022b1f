/*
 * Turns a guess-draw IM message into a chat history record. parseContent decodes the protobuf body
 * into a LoversDraw, stores it as JSON meta, and fills content and bigImg with a thumbnail and a
 * large image. Where those images come from depends on how many SDK elements arrived and on the
 * record's direction. dispatch then runs saveRemote, saveLocal, notifyUnread and updateBlock in
 * that order, while dispatchLite runs only saveRemote and notifyUnread.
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
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.LoversDraw;

public class GuessDrawHandler extends AbstractIMMessage {

    public GuessDrawHandler(BaseMessageWrapper data) {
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
    public void dispatchLite() throws Exception {
        // The lite path leaves out saveLocal and updateBlock.
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        // With more than one element, the images come from the attached SDK image element and the
        // record's direction. With one element or none, both URLs are read from the protobuf body
        // in the else branch.
        if (data.elements.length > 1) {
            TIMElem elem = MessageUtils.getInstance().findImageElem(data.elements);
            // If there are several elements but none is an image, the method returns with no meta,
            // content or bigImg set on the record.
            if (elem == null) {
                return;
            }
            TIMImageElem imgElem = (TIMImageElem) elem;
            Message.IMGuessDraw guess = Message.IMGuessDraw.parseFrom(data.imMessage.getBody());
            LoversDraw loversDraw = new LoversDraw();
            loversDraw.setTask_id(guess.getTaskID());
            loversDraw.setTask_name(guess.getTaskName());
            loversDraw.setTip1(guess.getTip1());
            loversDraw.setTip2(guess.getTip2());
            loversDraw.setDesc(guess.getDesc());
            // Relies on the direction already stored in history: any value other than isReceive
            // takes the local-file branch.
            if (history.getIsOut() != MessageDirection.isReceive.code) {// 非接收的消息使用本地图片
                String path = imgElem.getPath();
                // content gets the path returned for the compressed copy, while bigImg keeps the
                // original local path, so the thumbnail and the full image are different files.
                String compressPath = ImageUtil.compressImageFile(path, history.getMyJid(), history.getFriendJid());
                history.setContent(compressPath);
                history.setBigImg(path);
            } else {
                // Each image in the list is checked: Thumb fills content, Large fills bigImg, and
                // other types are ignored. If a type appears twice the last one wins, and if
                // neither appears both fields keep their earlier values.
                for (TIMImage image : imgElem.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) {
                        history.setContent(image.getUrl());
                    } else if (image.getType() == TIMImageType.Large) {
                        history.setBigImg(image.getUrl());
                    }
                }
            }
            history.setMeta(JSONObject.toJSONString(loversDraw));
        } else {
            Message.IMGuessDraw guess = Message.IMGuessDraw.parseFrom(data.imMessage.getBody());
            LoversDraw loversDraw = new LoversDraw();
            loversDraw.setTask_id(guess.getTaskID());
            loversDraw.setTask_name(guess.getTaskName());
            loversDraw.setTip1(guess.getTip1());
            loversDraw.setTip2(guess.getTip2());
            loversDraw.setDesc(guess.getDesc());
            // URLs carried in the body are stored as they are, with no local compression on this
            // path.
            history.setContent(guess.getThumbUrl());
            history.setBigImg(guess.getLargeUrl());
            history.setMeta(JSONObject.toJSONString(loversDraw));
        }
    }


}
