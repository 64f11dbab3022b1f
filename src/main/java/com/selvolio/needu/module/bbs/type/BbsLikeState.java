/*
 * Two like states, unlike coded 0 and like coded 1, each with a label. fromCode returns the
 * matching constant or null.
 */
package com.selvolio.needu.module.bbs.type;

public enum BbsLikeState {

    unlike(0,"未知"),like(1,"赞")
    ;
    public Integer code;

    public String label;
    private BbsLikeState(Integer code,String label){
        this.code=code;
        this.label=label;
    }
    public static BbsLikeState fromCode(Integer code){
        BbsLikeState[] types  = values();
        for (BbsLikeState type : types) {
            // A null argument throws on intValue. Otherwise the int is boxed again, so equals
            // compares values, not Integer identity.
            if (type.code.equals(code.intValue())) return type;
        }
        return null;
    }
}
