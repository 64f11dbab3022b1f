/*
 * Menu actions keyed by integer code, each with a display label. The codes skip 2, so fromCode(2)
 * returns null, as does any code outside 0 to 7; online and voiceOnline share a label but have
 * distinct codes.
 */
package com.selvolio.needu.module.chat.constant;

public enum ChatMenuAction {
    online(0,"在线列表"),
    ccp(1,"发现好友"),
    sendVgift(3,"送指定对象"),
    holdUpMirco(4,"抱人上麦"),
    voiceOnline(5,"在线列表"),
    inviteUpMirco(6,"邀请ta参与游戏"),
    atUser(7,"@用户");

    public Integer code;
    public String label;

    ChatMenuAction(Integer code,String labelText) {
        this.code = code;
        this.label = labelText;
    }

    public static ChatMenuAction fromCode(Integer code){
        for(ChatMenuAction value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
