/*
 * Turns a TIMMessage into flat display fields for the chat UI. process runs the subclass
 * parseDetail first, which fills peer, sender, chatType and the names. It then runs parseMessage,
 * which depends on those values to set isOther and isSpecial and copies the ids, timestamp and
 * elements. The item and message types come from the custom element. When there is none, they come
 * from the first element's type.
 */
package com.selvolio.needu.lib.im.context;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.UserSession;

public abstract class BaseMessageWrapper implements MessageProcessor {
    public TIMMessage timMessage;
    public Message.IMMessage imMessage;

    public int chatType;//  1:单聊 2:群聊 3:核心圈聊天 4 聊天室
    public String peer;
    public String msgId;
    public long msgUniqueId;
    public String sender;
    public String nickName;
    public String avatarUrl;
    public String friendUid;
    public String friendName;
    public String title;
    public String friendHeadUrl;
    public int friendSex;
    public boolean isOther = false; // 是否是别人发出的
    public boolean isSpecial = false;

    public long timestamp;

    public String remark;
    public int groupRole;

    public int flag;

    /**
     * ConversationMessage sets this to 0 for messages whose custom int is -10.
     */
    public int visibility = 1;

    //消息类型
    public int messageType = -1;

    public int itemType = -1;

    public TIMCustomElem customElem;
    public TIMElem[] elements;


    public BaseMessageWrapper(TIMMessage msg){
        this.timMessage = msg;
    }

    @Override
    public void process(){
        parseDetail();
        parseMessage();
    }

    protected abstract void parseDetail();

    protected void parseMessage(){
        if (timMessage==null){
            return;
        }
        // A sender that parseDetail leaves null does not equal the user's uid, so the message
        // counts as from someone else.
        isOther = !TextUtils.equals(sender, UserSession.getUidString());

        msgId = timMessage.getMsgId();
        msgUniqueId = timMessage.getMsgUniqueId();
        // The SDK timestamp is multiplied by 1000, so 1700000000 becomes 1700000000000, the
        // millisecond form used across this class.
        timestamp = timMessage.timestamp()*1000;
        long cnt = timMessage.getElementCount();
        elements = new TIMElem[(int) cnt];
        for(int i = 0; i < cnt; i++){
            elements[i] = timMessage.getElement(i);
        }
        // All elements are copied first so the custom element can be searched for among them. A
        // null imMessage leads to the first-element fallback below.
        customElem = MessageUtils.getInstance().findCustomElem(elements);
        imMessage = MessageUtils.getInstance().parseIMMessage(customElem);
        if (imMessage!=null){
            // An enum value that is absent becomes -1 rather than its default number.
            itemType = imMessage.hasItemType()? imMessage.getItemType().getNumber() : -1;
            messageType = imMessage.hasMessageType()? imMessage.getMessageType().getNumber() : -1;
        }else if (elements.length > 0){
            //无自定义消息体时按首个元素类型判断
            TIMElemType type = elements[0].getType();
            // Text maps to item 0, Face to 1, Sound to 3 and Image to 4, each with message type 0.
            // Any other first-element type leaves both at -1.
            if (type == TIMElemType.Text){
                itemType = 0;
                messageType = 0;
            }else if (type == TIMElemType.Image){
                itemType = 4;
                messageType = 0;
            }else if (type == TIMElemType.Face){
                itemType = 1;
                messageType = 0;
            }else if (type == TIMElemType.Sound){
                itemType = 3;
                messageType = 0;
            }
        }
        // True when the peer matches the chat currently open for this type. Chat types 4 and 5
        // never set it.
        if (chatType == 1) {
            isSpecial = TextUtils.equals(peer, UserSession.openChatUid);
        }else if (chatType == 3){
            isSpecial = TextUtils.equals(peer,UserSession.openGroupId);
        }else if (chatType == 2){
            isSpecial = TextUtils.equals(peer,UserSession.openMucGroupId);
        }
    }
}
