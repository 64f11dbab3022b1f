/*
 * Public screen states, -1 to close and 1 to reopen; fromCode scans values() for an equal code,
 * returns null when none matches and throws on null input.
 */
package com.selvolio.needu.module.chat.constant;

//-1:禁屏 1：解封公屏
public enum PublicTextStatus {
    closeText(-1,"禁公屏"),
    openText(1,"解封公屏");
    public Integer code;
    public String label;
    PublicTextStatus(Integer code,String label){
        this.code = code;
        this.label = label;
    }

    public static PublicTextStatus fromCode(Integer code){
        for(PublicTextStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
