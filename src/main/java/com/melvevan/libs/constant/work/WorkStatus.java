/*
 * Gives published works code 1 and works in progress code 2, and fromValue maps a code back to its
 * constant.
 */
package com.melvevan.libs.constant.work;

/**
 * 作品状态
 * */
public enum WorkStatus {
    published(1,"已发布的成品"),
    making(2,"进行中");

    public Integer value;
    public String label;

    private WorkStatus(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Returns null for an unknown code; passing null throws NullPointerException.
     */
    public static WorkStatus fromValue(Integer value){
        for(WorkStatus work :WorkStatus.values()){
            if(work.value.equals(value.intValue())) {
                return  work;
            }
        }

        return null;
    }
}
