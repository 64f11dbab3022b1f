/*
 * Room management actions keyed by codes 0 to 6 with labels. Codes follow declaration order, so
 * fromCode(5) returns allSilent; any other number returns null, and a null argument throws on
 * unboxing.
 */
package com.selvolio.needu.module.chat.constant;

public enum ManageAction {
    kick(0,"踢人"),
    black(1,"拉黑并踢出"),
    relieveSilent(2,"解禁"),
    silent(3,"禁言"),
    relieveAllSilent(4,"全员解禁"),
    allSilent(5,"全员禁言"),
    cancelBlack(6,"取消拉黑");
    public Integer code;
    public String label;
    ManageAction(Integer code, String label){
        this.code = code;
        this.label = label;
    }
    public static ManageAction fromCode(Integer code){
        for(ManageAction value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
