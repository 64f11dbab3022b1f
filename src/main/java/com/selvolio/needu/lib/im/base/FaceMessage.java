/*
 * Handles a TIMFaceElem message: its data bytes become the history content and its index picks the
 * item type, with the same dispatch steps as the other message types.
 */
package com.selvolio.needu.lib.im.base;

import com.tencent.imsdk.TIMFaceElem;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;

public class FaceMessage extends AbstractIMMessage {

    /**
     * Assigned by parseContent during the super constructor; having no initializer, it keeps that
     * value afterwards.
     */
    private TIMFaceElem face;


    public FaceMessage(BaseMessageWrapper data) {
        // 基本数据的处理
        super(data);
    }

    /**
     * 聊天数据后处理操作，和chat.getItemType无关
     */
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
        face = (TIMFaceElem) data.elements[0];
        String content = new String(face.getData());
        history.setContent(content);
    }

    @Override
    public int getItemType() {
        // Index 1 gives item type 1, any other index 2, and 0 when parsing never set the element.
        if (face == null) {
            return 0;
        } else {
            if (face.getIndex() == 1) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public int getMsgType() {
        return 0;
    }
}
