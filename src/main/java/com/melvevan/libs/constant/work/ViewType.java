/*
 * Gives text view code 1 and list view code 2, and fromValue maps a code back to its constant.
 */
package com.melvevan.libs.constant.work;

/**
 * 视图类型
 * */
public enum ViewType {
    text(1,"text"),
    list(2,"list");

    public Integer value;
    public String label;

    private ViewType(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Returns null when no code matches; a null argument throws NullPointerException at
     * intValue().
     */
    public static ViewType fromValue(Integer value){
        for(ViewType viewType:ViewType.values()){
            if(viewType.value.equals(value.intValue())){
                return viewType;
            }
        }
        return null;
    }
}
