/*
 * Gives the two work sources the codes 1 and 2 with labels, and fromValue maps a code back to its
 * constant.
 */
package com.melvevan.libs.constant.work;

/**
 * 作品来源
 * */
public enum WorkSource {
    pretenddub(1,"假装配音"),
    mydubworks(2,"我的作品");

    public Integer value;
    public String label;

    private WorkSource(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Returns null for an unknown code; passing null throws NullPointerException.
     */
    public static WorkSource fromValue(Integer value){
        for(WorkSource work :WorkSource.values()){
            if(work.value.equals(value.intValue())) {
                return  work;
            }
        }
        return null;
    }
}
