/*
 * Separates one-to-one chats (code 0) from group chats (code 1) and maps a code back to its type.
 */
package com.selvolio.needu.module.lover.constant;

public enum  ChatType {
    /** 个人 */
    c2c(0, "个人"),
    /** 群聊 */
    group(1, "群聊"),
    ;

    public Integer code;

    public String label;
    private ChatType(Integer code, String label){
        this.code = code;
        this.label = label;
    }
    public static ChatType fromCode(Integer code){
        ChatType[] values = values();
        for (ChatType value : values) {
            // Unmatched codes give null, so callers must check the result before use; a null input
            // throws.
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }

}
