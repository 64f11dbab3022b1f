/*
 * Read state where 1 is unread and 0 is read; unRead is declared first, so ordinal() does not
 * match code, and fromCode returns null for unknown codes.
 */
package com.selvolio.needu.module.chat.constant;

//0表示已读的消息，1表示未读的消息
public enum ReadStatus {
    unRead(1,"未读的消息"),
    read(0,"已读的消息");
    public Integer code;
    public String label;
    ReadStatus(Integer code,String label){
        this.code = code;
        this.label = label;
    }
    public static ReadStatus fromCode(Integer code){
        for(ReadStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
