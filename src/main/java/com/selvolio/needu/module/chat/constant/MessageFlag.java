/*
 * Delivery flags with codes 1 to 3 whose labels describe receive and notify behaviour. fromCode
 * returns the flag with an equal code, null for any other number, and throws NullPointerException
 * on null input.
 */
package com.selvolio.needu.module.chat.constant;

public enum  MessageFlag {
    MSG_FLAG_NORMAL(1, "receiver and notify all"),
    MSG_FLAG_NO_NOTIFY(2, "receiver but no notify"),
    MSG_FLAG_NONE(3,"no receiver and no notify");

    public Integer code;
    public String label;
    MessageFlag(Integer code, String labelText){
        this.code = code;
        label = labelText;
    }
    public static MessageFlag fromCode(Integer value){
        for(MessageFlag flag:values()){
            if(flag.code.equals(value.intValue())){
                return flag;
            }
        }
        return null;
    }

}
