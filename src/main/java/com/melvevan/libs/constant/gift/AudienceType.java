/*
 * Gives each audience type an integer code and a display label, and fromValue turns a stored code
 * back into its constant.
 */
package com.melvevan.libs.constant.gift;

/**
 * 观众类型
 * */
public enum AudienceType {
    normal(1,"围观群众"),
    singer(2,"歌手"),
    tuhao(3,"土豪");

    public Integer value;
    public String label;

    private AudienceType(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Scans values() in order and returns null for an unknown code; a null argument throws
     * NullPointerException at intValue().
     */
    public static AudienceType fromValue(Integer value){
        for(AudienceType audienceType :AudienceType.values()){
            if(audienceType.value.equals(value.intValue())) {
                return  audienceType;
            }
        }

        return null;
    }
}
